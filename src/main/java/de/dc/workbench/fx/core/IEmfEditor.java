/*
 * An editor whose model is held by an IEmfManager, which is created through initEmfManager.
 */
package de.dc.workbench.fx.core;

public interface IEmfEditor<T> extends IEditor<T> {

	IEmfManager<T> getEmfManager();

	IEmfManager<T> initEmfManager();
}
