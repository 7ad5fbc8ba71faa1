/*
 * Adapts the generic EMF editor to Ecore models. A new document starts as an empty EPackage,
 * EcorePackage supplies the metamodel, and reflective item providers supply labels and property
 * descriptors.
 */
package de.dc.workbench.fx.example;

import de.dc.workbench.fx.ui.SimpleEmfEditor;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;

/**
 * Example editor: edits Ecore models (*.ecore) with EMF's reflective item providers.
 */
public class EcoreEditor extends SimpleEmfEditor<EPackage> {

	public EcoreEditor() {
		// Registers the name attribute shared by every named Ecore element as an editable feature.
		addEditableFor(EcorePackage.Literals.ENAMED_ELEMENT__NAME);
	}

	@Override
	protected AdapterFactory getModelItemProviderAdapterFactory() {
		return new ReflectiveItemProviderAdapterFactory();
	}

	@Override
	protected EObject createRootModel() {
		return EcoreFactory.eINSTANCE.createEPackage();
	}

	@Override
	protected EPackage getEPackage() {
		return EcorePackage.eINSTANCE;
	}
}
