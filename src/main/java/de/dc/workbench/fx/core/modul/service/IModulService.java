/*
 * Contract for loading module files, passing their service modules to the platform, and keeping
 * context-menu commands keyed by the class URI they apply to.
 */
package de.dc.workbench.fx.core.modul.service;

import de.dc.workbench.fx.core.modul.Command;
import de.dc.workbench.fx.core.modul.Modul;
import de.dc.workbench.fx.core.modul.model.CommandDetails;

import java.util.List;

public interface IModulService {

	List<Modul> loadPlugins();

	void injectModulServices();

	void register(Command command, String visibleForClassUri, String icon);

	List<CommandDetails> findAllCommandsForClassUri(String classUri);
}
