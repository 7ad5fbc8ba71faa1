package de.dc.workbench.fx.core;

import org.eclipse.emf.ecore.EPackage;

public class EmfUtil {

	private EmfUtil() {
	}

	/**
	 * @return the classifier ID of the class with that name in the package
	 */
	public static int getValueByName(EPackage ePackage, String className) {
		return ePackage.getEClassifier(className).getClassifierID();
	}
}
