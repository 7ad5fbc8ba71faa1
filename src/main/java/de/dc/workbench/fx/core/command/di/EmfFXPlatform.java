package de.dc.workbench.fx.core.command.di;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the one Guice injector of the workbench.
 * Modules are collected with {@link #add(Module)} and go into the injector made by {@link #init()}.
 */
public class EmfFXPlatform {

	private static final List<Module> MODULES = new ArrayList<>();

	private static Injector injector;

	private EmfFXPlatform() {
	}

	public static void add(Module module) {
		MODULES.add(module);
	}

	public static void init() {
		injector = Guice.createInjector(MODULES);
		MODULES.clear();
	}

	public static void inject(Object instance) {
		injector.injectMembers(instance);
	}

	public static <T> T getInstance(Class<T> type) {
		return injector.getInstance(type);
	}
}
