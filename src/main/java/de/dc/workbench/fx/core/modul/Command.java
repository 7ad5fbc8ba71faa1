package de.dc.workbench.fx.core.modul;

/**
 * A command; its uri names a class implementing core.model.EmfCommand.
 */
public class Command extends Unit {

	public String getIcons() {
		return get("icons");
	}
}
