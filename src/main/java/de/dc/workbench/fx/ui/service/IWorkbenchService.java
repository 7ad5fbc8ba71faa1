/*
 * Contract for starting the workbench, registering the contents of one module with it, and posting
 * status bar messages.
 */
package de.dc.workbench.fx.ui.service;

import de.dc.workbench.fx.core.modul.Modul;
import de.dc.workbench.fx.ui.IEmfWorkbench;
import de.dc.workbench.fx.ui.model.StatusBarMessage;

public interface IWorkbenchService {

	public void init(IEmfWorkbench workbench);

	public void registrateModul(IEmfWorkbench workbench, Modul modul);

	public void updateStatusMessage(StatusBarMessage.Status status, String message);
	
}
