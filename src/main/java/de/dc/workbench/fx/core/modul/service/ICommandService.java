/*
 * Contract for registering module commands and for looking up or running their EmfCommand
 * instances.
 */
package de.dc.workbench.fx.core.modul.service;

import de.dc.workbench.fx.core.model.EmfCommand;
import de.dc.workbench.fx.core.modul.Command;

public interface ICommandService {

	void register(Command command);

	EmfCommand findById(String id);

	void execute(Command command);
}
