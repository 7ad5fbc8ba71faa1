/*
 * Each registered provider gets a listener that stores the provider's new value and manager as the
 * current selection, then notifies the added listeners in order. A provider registered without a
 * manager resets the manager to null. getTreeSelection unwraps a TreeItem to its value.
 */
package de.dc.workbench.fx.core.service;

import de.dc.workbench.fx.core.IEmfManager;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TreeItem;

/**
 * Follows the selection of every registered provider and remembers the one that changed last.
 */
public class SelectionService implements ISelectionService {

	private List<ChangeListener<Object>> listeners = new ArrayList<>();
	private Object selection;
	private IEmfManager<?> emfManager;

	@Override
	public void registerProvider(ObservableValue<?> provider, IEmfManager<?> manager) {
		provider.addListener((observable, oldValue, newValue) -> {
			selection = newValue;
			emfManager = manager;
			// The listener list is copied first, so a listener can add another listener during
			// notification without a ConcurrentModificationException.
			new ArrayList<>(listeners).forEach(l -> l.changed(observable, oldValue, newValue));
		});
	}

	@Override
	public void registerProvider(ObservableValue<?> provider) {
		registerProvider(provider, null);
	}

	@Override
	public void addListener(ChangeListener<Object> listener) {
		listeners.add(listener);
	}

	@Override
	public Object getSelection() {
		return selection;
	}

	@Override
	public Object getTreeSelection() {
		return selection instanceof TreeItem<?> item ? item.getValue() : selection;
	}

	@Override
	public IEmfManager<?> getEmfManager() {
		return emfManager;
	}
}
