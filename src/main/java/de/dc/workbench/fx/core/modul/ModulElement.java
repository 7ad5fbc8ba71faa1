package de.dc.workbench.fx.core.modul;

import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

/**
 * An object of a module file; its getters read the features of its class in modul.ecore.
 */
public abstract class ModulElement extends DynamicEObjectImpl {

	@SuppressWarnings("unchecked")
	protected <T> T get(String feature) {
		return (T) eGet(eClass().getEStructuralFeature(feature));
	}
}
