/*
 * Entry points for registering perspectives and commands, which EmfWorkbench overrides.
 */
package de.dc.workbench.fx.ui;

import de.dc.workbench.fx.core.IPerspective;
import de.dc.workbench.fx.core.modul.Command;

public interface IEmfWorkbench {

	void registrate(IPerspective perspective);
	
	void register(Command command);
}
