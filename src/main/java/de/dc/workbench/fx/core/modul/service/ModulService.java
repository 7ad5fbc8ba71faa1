/*
 * Loads every .modul file in ./plugins, sorted by path. injectModulServices passes the Guice
 * module of each Service unit to EmfFXPlatform.add, so it must run before EmfFXPlatform.init
 * builds the injector. Context-menu commands are kept in lists keyed by the class URI they apply
 * to.
 */
package de.dc.workbench.fx.core.modul.service;

import com.google.inject.Module;

import de.dc.workbench.fx.core.command.di.EmfFXPlatform;
import de.dc.workbench.fx.core.modul.Command;
import de.dc.workbench.fx.core.modul.Modul;
import de.dc.workbench.fx.core.modul.Service;
import de.dc.workbench.fx.core.modul.file.ModuleFile;
import de.dc.workbench.fx.core.modul.model.CommandDetails;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Loads the module files of ./plugins and keeps the context-menu commands by class.
 */
public class ModulService implements IModulService {

	private static final Logger LOGGER = Logger.getLogger(ModulService.class);

	private Map<String, List<CommandDetails>> commands = new HashMap<>();

	@Override
	public List<Modul> loadPlugins() {
		List<Modul> modules = new ArrayList<>();
		// If the folder is missing or unreadable, listFiles returns null and the result is an
		// empty list.
		File[] files = new File("./plugins").listFiles((dir, name) -> name.endsWith(".modul"));
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				try {
					modules.add(new ModuleFile().load(file.getPath()));
				} catch (RuntimeException e) {
					LOGGER.error("Cannot load module " + file, e);
				}
			}
		}
		return modules;
	}

	@Override
	public void injectModulServices() {
		// Reads the files again on every call, so each call adds the service modules again.
		loadPlugins().stream()
				.flatMap(m -> m.getExtensionPoints().stream())
				.flatMap(e -> e.getUnits().stream())
				.filter(Service.class::isInstance)
				.forEach(service -> {
					try {
						// A uri whose class cannot be loaded or constructed stops the walk with
						// IllegalStateException, and the remaining services are not added.
						EmfFXPlatform.add((Module) Class.forName(service.getUri()).getDeclaredConstructor().newInstance());
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException("Cannot create service " + service.getUri(), e);
					}
				});
	}

	@Override
	public void register(Command command, String visibleForClassUri, String icon) {
		commands.computeIfAbsent(visibleForClassUri, k -> new ArrayList<>()).add(new CommandDetails(command, icon));
	}

	@Override
	public List<CommandDetails> findAllCommandsForClassUri(String classUri) {
		// A known URI returns its stored list itself, so changes to it show in later lookups. An
		// unknown URI returns an immutable empty list.
		return commands.getOrDefault(classUri, List.of());
	}
}
