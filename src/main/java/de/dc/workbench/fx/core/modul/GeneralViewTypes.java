/*
 * These names must match the module's enum literal names exactly, because GeneralView.getType
 * converts them with valueOf.
 */
package de.dc.workbench.fx.core.modul;

public enum GeneralViewTypes {
	PROPERTIES, PROPERTIES_FORM, HISTORY
}
