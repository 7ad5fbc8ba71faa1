package de.dc.workbench.fx.core.model;

/**
 * What the class of a module's command implements.
 */
public interface EmfCommand {

	void execute(Object input);
}
