/*
 * Guice module that maps each UI service interface to its implementation, so injecting
 * IEmfService, IWorkbenchService, IInitializerService or IAnimationService yields one shared
 * instance.
 */
package de.dc.workbench.fx.ui.di;

import com.google.inject.AbstractModule;

import de.dc.workbench.fx.ui.service.AnimationService;
import de.dc.workbench.fx.ui.service.EmfService;
import de.dc.workbench.fx.ui.service.IAnimationService;
import de.dc.workbench.fx.ui.service.IEmfService;
import de.dc.workbench.fx.ui.service.IInitializerService;
import de.dc.workbench.fx.ui.service.IWorkbenchService;
import de.dc.workbench.fx.ui.service.InitializerService;
import de.dc.workbench.fx.ui.service.WorkbenchService;

public class EmfUIModule extends AbstractModule{
	@Override
	protected void configure() {
		// bind your FX services
		bind(IEmfService.class).to(EmfService.class).asEagerSingleton();
		// Eager singletons are built as soon as the injector is created, not on first use, so
		// their construction and injection failures surface at startup.
		bind(IWorkbenchService.class).to(WorkbenchService.class).asEagerSingleton();
		bind(IInitializerService.class).to(InitializerService.class).asEagerSingleton();
		bind(IAnimationService.class).to(AnimationService.class).asEagerSingleton();
	}
}
