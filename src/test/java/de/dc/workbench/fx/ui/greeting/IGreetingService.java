package de.dc.workbench.fx.ui.greeting;

/** A module author's service, bound by the module's Service unit ({@link de.dc.workbench.fx.ui.greeting.di.GreetingModule}). */
public interface IGreetingService {

	/**
	 * GreetCommand posts the result as-is as console output.
	 */
	String greet();
}
