/*
 * Answers every greet call with the same fixed greeting text.
 */
package de.dc.workbench.fx.ui.greeting;

public class GreetingService implements IGreetingService {

	@Override
	public String greet() {
		return "Hello from the module's service";
	}
}
