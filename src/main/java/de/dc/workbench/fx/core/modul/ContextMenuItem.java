/*
 * A context-menu entry that links a command to the class URI of the objects it is offered for.
 */
package de.dc.workbench.fx.core.modul;

public class ContextMenuItem extends ModulElement {

	public Command getCommand() {
		return get("command");
	}

	public String getVisibleForClassUri() {
		return get("visibleForClassUri");
	}
}
