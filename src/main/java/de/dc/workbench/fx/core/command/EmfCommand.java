package de.dc.workbench.fx.core.command;

import org.eclipse.emf.common.command.Command;

/**
 * An executed EMF command, as the undo/redo history hears of it.
 */
public class EmfCommand {

	private Command command;
	private String action;
	private String description;

	public EmfCommand(Command command) {
		this(command, command.getLabel(), command.getDescription());
	}

	public EmfCommand(Command command, String action, String description) {
		this.command = command;
		this.action = action;
		this.description = description;
	}
}
