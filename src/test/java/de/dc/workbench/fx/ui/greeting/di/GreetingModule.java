package de.dc.workbench.fx.ui.greeting.di;

import com.google.inject.AbstractModule;

import de.dc.workbench.fx.ui.greeting.GreetingService;
import de.dc.workbench.fx.ui.greeting.IGreetingService;

/** The Guice module named by the Service unit of greeting.modul. */
public class GreetingModule extends AbstractModule {

	@Override
	protected void configure() {
		// Guice cannot build an interface on its own, so injecting IGreetingService fails without
		// this binding.
		bind(IGreetingService.class).to(GreetingService.class);
	}
}
