/*
 * Contract for collecting selections from observable providers, optionally paired with their
 * model's EMF manager, and for notifying listeners of the latest selection.
 */
package de.dc.workbench.fx.core.service;

import de.dc.workbench.fx.core.IEmfManager;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

public interface ISelectionService {

	void registerProvider(ObservableValue<?> selection, IEmfManager<?> manager);

	void registerProvider(ObservableValue<?> selection);

	void addListener(ChangeListener<Object> listener);

	Object getSelection();

	Object getTreeSelection();

	IEmfManager<?> getEmfManager();
}
