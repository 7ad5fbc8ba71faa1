package de.dc.workbench.fx.ui.greeting;

import com.google.inject.Inject;

import de.dc.workbench.fx.core.event.IEventBroker;
import de.dc.workbench.fx.core.model.EmfCommand;
import de.dc.workbench.fx.core.model.EmfPrint;

/** The Command unit of greeting.modul: prints what the module's service says on the console. */
public class GreetCommand implements EmfCommand {

	/**
	 * Set by Guice field injection; if the command is built with new, both fields stay null and
	 * execute throws.
	 */
	@Inject
	IGreetingService greetingService;

	@Inject
	IEventBroker eventBroker;

	@Override
	public void execute(Object input) {
		// The input argument is ignored.
		eventBroker.post("/print/console", new EmfPrint(greetingService.greet()));
	}
}
