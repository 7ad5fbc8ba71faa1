package de.dc.workbench.fx.core.modul;

/**
 * A service; its uri names a Guice module class.
 */
public class Service extends Unit {
}
