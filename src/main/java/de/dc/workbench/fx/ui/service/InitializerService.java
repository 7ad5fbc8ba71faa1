/*
 * Keeps a set of initializers and runs them on request. Registrations are the keys of a hash map,
 * so registering an equal initializer again adds nothing. Iteration order is not defined.
 */
package de.dc.workbench.fx.ui.service;

import de.dc.workbench.fx.core.IInitializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InitializerService implements IInitializerService {

	private Map<IInitializer, String> initializerMap = new HashMap<>();

	@Override
	public void register(IInitializer initializer) {
		initializerMap.put(initializer, "");
	}

	@Override
	public List<IInitializer> findAll() {
		// Copies the keys into a new list, so callers can change the result without touching the
		// registry.
		return new ArrayList<>(initializerMap.keySet());
	}

	@Override
	public void initializeAll() {
		findAll().forEach(IInitializer::init);
	}

}
