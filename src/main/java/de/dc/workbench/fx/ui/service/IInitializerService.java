/*
 * Collects IInitializer instances through register, exposes them as a list, and runs them with one
 * initializeAll call.
 */
package de.dc.workbench.fx.ui.service;

import de.dc.workbench.fx.core.IInitializer;

import java.util.List;

public interface IInitializerService {

	void register(IInitializer initializer);

	List<IInitializer> findAll();

	void initializeAll();

}
