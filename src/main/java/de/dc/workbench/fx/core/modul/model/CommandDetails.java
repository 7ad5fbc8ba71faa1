package de.dc.workbench.fx.core.modul.model;

import de.dc.workbench.fx.core.modul.Command;

/**
 * A command offered in the context menu, with its icon.
 */
public class CommandDetails {

	private Command command;
	private String icon;

	public CommandDetails(Command command, String icon) {
		this.command = command;
		this.icon = icon;
	}

	public Command getCommand() {
		return command;
	}

	public String getIcon() {
		return icon;
	}
}
