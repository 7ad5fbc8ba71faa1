/*
 * Contract for the holder of one model root. It provides the editing domain whose commands change
 * the model, the composed adapter factory behind labels and property sources, and the file type
 * with its package and factory.
 */
package de.dc.workbench.fx.core;

import de.dc.workbench.fx.core.file.IEmfFile;

import org.eclipse.emf.ecore.EFactory;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.edit.provider.IItemPropertySource;

public interface IEmfManager<T> {

	T getRoot();

	void setRoot(T root);

	ComposedAdapterFactory getAdapterFactory();

	EditingDomain getEditingDomain();

	IEmfFile<T> getFile();

	EPackage getModelPackage();

	EFactory getExtendedModelFactory();

	IItemLabelProvider getLabelProvider(Object object);

	IItemPropertySource getItemPropertySource(Object object);
}
