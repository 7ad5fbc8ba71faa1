/*
 * Marker type for anything a perspective can place in its side or bottom panels.
 */
package de.dc.workbench.fx.core;

public interface IView {
}
