/*
 * Contract for a registry of perspectives by id with one current perspective, which is also
 * reported as the active and the last one.
 */
package de.dc.workbench.fx.core.modul.service;

import de.dc.workbench.fx.core.IPerspective;

public interface IPerspectiveService {

	void registrate(String id, IPerspective perspective);

	IPerspective findBy(String id);

	void setCurrentPerspective(IPerspective perspective);

	IPerspective getActivePerspective();

	IPerspective getLastPerspective();
}
