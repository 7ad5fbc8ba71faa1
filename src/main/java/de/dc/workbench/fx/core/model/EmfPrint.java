package de.dc.workbench.fx.core.model;

/**
 * A line for the console.
 */
public class EmfPrint {

	private String message;

	public EmfPrint(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
