/*
 * The root object of a module file, holding its extension points.
 */
package de.dc.workbench.fx.core.modul;

import org.eclipse.emf.common.util.EList;

public class Modul extends ModulElement {

	public EList<ExtensionPoint> getExtensionPoints() {
		return get("extensionPoints");
	}
}
