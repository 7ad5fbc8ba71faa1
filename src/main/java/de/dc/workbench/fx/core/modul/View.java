/*
 * A module-file unit for a view; it adds nothing to Unit, and GeneralView extends it.
 */
package de.dc.workbench.fx.core.modul;

public class View extends Unit {
}
