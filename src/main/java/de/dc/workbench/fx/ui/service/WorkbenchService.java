/*
 * Builds the workbench from loaded modules and sends status updates through the event broker. init
 * loads every plugin through the module service and times the load. It then hands each non-null
 * module to registrateModul. That method walks each module's extension points and units and routes
 * each unit by its type. Perspectives go to the workbench, editors and their context menu commands
 * go to the editor and module services, and commands go to both the command service and the
 * workbench. All collaborators are injected fields, so init must run only after injection.
 */
package de.dc.workbench.fx.ui.service;

import com.google.inject.Inject;

import de.dc.workbench.fx.core.event.IEventBroker;
import de.dc.workbench.fx.core.modul.Command;
import de.dc.workbench.fx.core.modul.ContextMenu;
import de.dc.workbench.fx.core.modul.ContextMenuItem;
import de.dc.workbench.fx.core.modul.Editor;
import de.dc.workbench.fx.core.modul.ExtensionPoint;
import de.dc.workbench.fx.core.modul.Modul;
import de.dc.workbench.fx.core.modul.Perspective;
import de.dc.workbench.fx.core.modul.Unit;
import de.dc.workbench.fx.core.modul.service.ICommandService;
import de.dc.workbench.fx.core.modul.service.IEditorService;
import de.dc.workbench.fx.core.modul.service.IModulService;
import de.dc.workbench.fx.core.properties.service.IPropertyService;
import de.dc.workbench.fx.ui.IEmfWorkbench;
import de.dc.workbench.fx.ui.SimpleEmfPerspective;
import de.dc.workbench.fx.ui.model.StatusBarMessage;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.EList;

public class WorkbenchService implements IWorkbenchService {

	private static final Logger LOGGER = Logger.getLogger(WorkbenchService.class);

	@Inject
	IModulService modulService;

	@Inject
	IInitializerService initializerService;

	@Inject
	IPropertyService propertyService;

	@Inject
	IEditorService editorService;

	@Inject
	ICommandService commandService;

	@Inject
	IEventBroker eventBroker;

	public void init(IEmfWorkbench workbench) {
		LOGGER.info("Initialize Workbench");

		// The start and end timestamps cover only loadPlugins, so the logged milliseconds exclude
		// the registration work that follows.
		LocalDateTime start = LocalDateTime.now();
		List<Modul> modules = modulService.loadPlugins();
		LocalDateTime end = LocalDateTime.now();

		LOGGER.info(String.valueOf(modules.size()) + " Plugin(s) initialization in "
				+ String.valueOf(Duration.between(start, end).toMillis()) + " ms");

		for (Modul modul : modules) {
			// Null entries in the loaded list are skipped instead of being registered.
			if (modul != null) {
				registrateModul(workbench, modul);
			}
		}
	}

	public void registrateModul(IEmfWorkbench workbench, Modul modul) {
		for (ExtensionPoint extension : modul.getExtensionPoints()) {
			for (Unit unit : extension.getUnits()) {
				// Units of any type other than Perspective, Editor or Command are ignored.
				if (unit instanceof Perspective perspective) {
					workbench.registrate(new SimpleEmfPerspective(perspective));
				} else if (unit instanceof Editor editor) {
					editorService.register(editor);
					ContextMenu contextMenu = editor.getContextMenu();
					if (contextMenu != null) {
						// Each menu item's command is registered with its visibility class URI and
						// the command's own icons, so the module service can decide which entries
						// to show.
						EList<ContextMenuItem> menus = contextMenu.getMenuItems();
						for (ContextMenuItem menu : menus) {
							modulService.register(menu.getCommand(), menu.getVisibleForClassUri(),
									menu.getCommand().getIcons());
						}
					}
				} else if (unit instanceof Command command) {
					// The command is registered twice: once with the command service and once with
					// the workbench.
					commandService.register(command);
					workbench.register(command);
				}
			}
		}
	}

	/**
	 * Fire a event to update the status bar message
	 */
	public void updateStatusMessage(StatusBarMessage.Status status, String message) {
		// The status and text travel as one StatusBarMessage object on a fixed topic string, so a
		// subscriber must use exactly the same string.
		eventBroker.post("/updte/status/bar/label/message", new StatusBarMessage(status, message));
	}
}
