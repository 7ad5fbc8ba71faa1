/*
 * A single-method hook for code that needs an explicit initialisation step.
 */
package de.dc.workbench.fx.core;

public interface IInitializer {

	void init();
}
