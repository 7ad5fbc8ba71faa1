/*
 * Guice module that binds the event broker, selection, module, command, editor and perspective
 * services to their implementations. Each binding is an eager singleton, so all six are built when
 * the injector is created. Every injection point then shares the same instance.
 */
package de.dc.workbench.fx.core.modul.di;

import com.google.inject.AbstractModule;

import de.dc.workbench.fx.core.event.EventBroker;
import de.dc.workbench.fx.core.event.IEventBroker;
import de.dc.workbench.fx.core.modul.service.CommandService;
import de.dc.workbench.fx.core.modul.service.EditorService;
import de.dc.workbench.fx.core.modul.service.ICommandService;
import de.dc.workbench.fx.core.modul.service.IEditorService;
import de.dc.workbench.fx.core.modul.service.IModulService;
import de.dc.workbench.fx.core.modul.service.IPerspectiveService;
import de.dc.workbench.fx.core.modul.service.ModulService;
import de.dc.workbench.fx.core.modul.service.PerspectiveService;
import de.dc.workbench.fx.core.service.ISelectionService;
import de.dc.workbench.fx.core.service.SelectionService;

public class PluginModul extends AbstractModule {

	@Override
	protected void configure() {
		// The perspective service injected into EditorService resolves to the same
		// PerspectiveService instance bound below.
		bind(IEventBroker.class).to(EventBroker.class).asEagerSingleton();
		bind(ISelectionService.class).to(SelectionService.class).asEagerSingleton();
		bind(IModulService.class).to(ModulService.class).asEagerSingleton();
		bind(ICommandService.class).to(CommandService.class).asEagerSingleton();
		bind(IEditorService.class).to(EditorService.class).asEagerSingleton();
		bind(IPerspectiveService.class).to(PerspectiveService.class).asEagerSingleton();
	}
}
