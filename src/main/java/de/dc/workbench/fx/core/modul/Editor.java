/*
 * A module-file unit that names an editor class, the file extension it opens and its context menu.
 */
package de.dc.workbench.fx.core.modul;

public class Editor extends Unit {

	public String getExtension() {
		return get("extension");
	}

	public ContextMenu getContextMenu() {
		return get("contextMenu");
	}
}
