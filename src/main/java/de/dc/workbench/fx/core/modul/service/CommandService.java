/*
 * Registers module commands under their ids; a later command with the same id replaces the earlier
 * one. Each lookup or run loads the class named by the uri and asks the Guice injector for an
 * instance of it, so @Inject fields are filled.
 */
package de.dc.workbench.fx.core.modul.service;

import de.dc.workbench.fx.core.command.di.EmfFXPlatform;
import de.dc.workbench.fx.core.model.EmfCommand;
import de.dc.workbench.fx.core.modul.Command;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the module commands by id and makes their injected EmfCommand.
 */
public class CommandService implements ICommandService {

	private Map<String, Command> commands = new HashMap<>();

	@Override
	public void register(Command command) {
		commands.put(command.getId(), command);
	}

	@Override
	public EmfCommand findById(String id) {
		Command command = commands.get(id);
		return command == null ? null : create(command);
	}

	@Override
	public void execute(Command command) {
		// The command runs with a null input.
		create(command).execute(null);
	}

	private EmfCommand create(Command command) {
		try {
			// EmfFXPlatform.init must have run first. A class that does not implement EmfCommand
			// fails in asSubclass with ClassCastException.
			return EmfFXPlatform.getInstance(Class.forName(command.getUri()).asSubclass(EmfCommand.class));
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("Cannot find command " + command.getUri(), e);
		}
	}
}
