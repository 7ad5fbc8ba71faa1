/*
 * A module-file element that lists the items of an editor's context menu.
 */
package de.dc.workbench.fx.core.modul;

import org.eclipse.emf.common.util.EList;

public class ContextMenu extends ModulElement {

	public EList<ContextMenuItem> getMenuItems() {
		return get("menuItems");
	}
}
