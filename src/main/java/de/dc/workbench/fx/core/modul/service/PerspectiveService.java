/*
 * Keeps perspectives by id; a later registration with the same id replaces the earlier one.
 * getActivePerspective and getLastPerspective both return the same field, which is null until
 * setCurrentPerspective is called.
 */
package de.dc.workbench.fx.core.modul.service;

import de.dc.workbench.fx.core.IPerspective;

import java.util.HashMap;
import java.util.Map;

public class PerspectiveService implements IPerspectiveService {

	private Map<String, IPerspective> perspectives = new HashMap<>();

	private IPerspective currentPerspective;

	@Override
	public void registrate(String id, IPerspective perspective) {
		perspectives.put(id, perspective);
	}

	@Override
	public IPerspective findBy(String id) {
		return perspectives.get(id);
	}

	@Override
	public void setCurrentPerspective(IPerspective perspective) {
		currentPerspective = perspective;
	}

	@Override
	public IPerspective getActivePerspective() {
		return currentPerspective;
	}

	@Override
	public IPerspective getLastPerspective() {
		return currentPerspective;
	}
}
