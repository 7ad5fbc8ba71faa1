/*
 * Guice module that binds the property service as an eager singleton, built when the injector is
 * created.
 */
package de.dc.workbench.fx.core.properties.di;

import com.google.inject.AbstractModule;

import de.dc.workbench.fx.core.properties.service.IPropertyService;
import de.dc.workbench.fx.core.properties.service.PropertyService;

public class PropertiesModule extends AbstractModule {
	@Override
	protected void configure() {
		bind(IPropertyService.class).to(PropertyService.class).asEagerSingleton();
	}
}
