package de.dc.workbench.fx.core.event;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * The object and the reference whose values are chosen in a feature pane.
 */
public class EmfFeatureEvent {

	private EObject eObject;
	private EReference reference;

	public EmfFeatureEvent(EObject eObject, EReference reference) {
		this.eObject = eObject;
		this.reference = reference;
	}

	public EObject geteObject() {
		return eObject;
	}

	public EReference getReference() {
		return reference;
	}
}
