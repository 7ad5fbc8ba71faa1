// Stand-in for e(fx)clipse, which is not served by any registry here.
package org.eclipse.fx.ui.controls.tree;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.scene.control.TreeItem;

/** getChildren() shows the internal children that match the predicate or still have visible children. */
public class FilterableTreeItem<T> extends TreeItem<T> {

	private final ObservableList<TreeItem<T>> source = FXCollections.observableArrayList();
	private final FilteredList<TreeItem<T>> filtered;
	private final ObjectProperty<TreeItemPredicate<T>> predicate = new SimpleObjectProperty<>(this, "predicate");
	private FilterableTreeItem<T> owner;
	private boolean updating;

	public FilterableTreeItem(T value) {
		super(value);
		// registered before the filter, so a new child gets the predicate before it is tested
		source.addListener((ListChangeListener<TreeItem<T>>) c -> {
			updating = true;
			while (c.next()) {
				c.getAddedSubList().forEach(this::adopt);
			}
			updating = false;
		});
		filtered = new FilteredList<>(source);
		predicate.addListener(o -> {
			updating = true;
			source.forEach(this::adopt);
			updating = false;
			refilter();
		});
		getChildren().addListener((ListChangeListener<TreeItem<T>>) c -> {
			if (owner != null && !owner.updating) {
				owner.refilter();
			}
		});
		// Refilters the parent when this item's value changes, unlike e(fx)clipse's item, which
		// re-tests children only when the predicate changes.
		addEventHandler(valueChangedEvent(), e -> {
			if (e.getTreeItem() == this && owner != null) {
				owner.refilter();
			}
		});
		Bindings.bindContent(getChildren(), filtered);
	}

	private void adopt(TreeItem<T> child) {
		if (child instanceof FilterableTreeItem<T> f) {
			f.owner = this;
			f.predicate.set(predicate.get());
		}
	}

	private void refilter() {
		TreeItemPredicate<T> p = predicate.get();
		filtered.setPredicate(p == null ? null : c -> !c.getChildren().isEmpty() || p.test(this, c.getValue()));
	}

	public ObservableList<TreeItem<T>> getInternalChildren() {
		return source;
	}

	public ObjectProperty<TreeItemPredicate<T>> predicateProperty() {
		return predicate;
	}
}
