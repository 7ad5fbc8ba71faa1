/*
 * A module-file element that groups the units a module contributes.
 */
package de.dc.workbench.fx.core.modul;

import org.eclipse.emf.common.util.EList;

public class ExtensionPoint extends ModulElement {

	public EList<Unit> getUnits() {
		return get("units");
	}
}
