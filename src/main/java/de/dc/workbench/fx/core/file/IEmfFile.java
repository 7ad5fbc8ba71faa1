/*
 * Contract for a model file type: its extension, its package and factory, and reading or writing a
 * root by path.
 */
package de.dc.workbench.fx.core.file;

import org.eclipse.emf.ecore.EFactory;
import org.eclipse.emf.ecore.EPackage;

public interface IEmfFile<T> {

	T load(String path);

	void write(T root, String path);

	String getExtension();

	EPackage getEPackageEInstance();

	EFactory getEFactoryEInstance();
}
