/*
 * Prints the display text of the tree-selected model object on the console. The text is posted on
 * the /print/console topic and the input argument is ignored. The broker, selection service and
 * EMF service are set by Guice, because CommandService creates the command through the injector.
 */
package de.dc.workbench.fx.example;

import com.google.inject.Inject;

import de.dc.workbench.fx.core.event.IEventBroker;
import de.dc.workbench.fx.core.model.EmfCommand;
import de.dc.workbench.fx.core.model.EmfPrint;
import de.dc.workbench.fx.core.service.ISelectionService;
import de.dc.workbench.fx.ui.service.IEmfService;

import org.eclipse.emf.ecore.EObject;

/**
 * Example command: prints the label of the selected element on the console.
 */
public class PrintLabelCommand implements EmfCommand {

	@Inject
	IEventBroker eventBroker;

	@Inject
	ISelectionService selectionService;

	@Inject
	IEmfService emfService;

	@Override
	public void execute(Object input) {
		// If the tree selection is empty or is not a model object, nothing is posted.
		if (selectionService.getTreeSelection() instanceof EObject eObject) {
			eventBroker.post("/print/console", new EmfPrint(emfService.getObjectText(eObject)));
		}
	}
}
