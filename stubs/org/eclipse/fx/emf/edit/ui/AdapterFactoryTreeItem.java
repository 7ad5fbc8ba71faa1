// Stand-in for e(fx)clipse, which is not served by any registry here.
package org.eclipse.fx.emf.edit.ui;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javafx.event.Event;
import javafx.scene.control.TreeItem;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.provider.IChangeNotifier;
import org.eclipse.emf.edit.provider.INotifyChangedListener;
import org.eclipse.emf.edit.provider.ITreeItemContentProvider;
import org.eclipse.emf.edit.provider.IViewerNotification;
import org.eclipse.fx.ui.controls.tree.FilterableTreeItem;

/** Children come from the tree content provider and follow the model's notifications. */
public class AdapterFactoryTreeItem<T> extends FilterableTreeItem<T> {

	private final AdapterFactory adapterFactory;
	private final ITreeItemContentProvider provider;
	private final IChangeNotifier notifier;
	private final INotifyChangedListener listener = n -> {
		if (n.getNotifier() == getValue()) {
			update();
			if (!(n instanceof IViewerNotification v) || v.isLabelUpdate()) {
				Event.fireEvent(this, new TreeModificationEvent<>(valueChangedEvent(), this, getValue()));
			}
		}
	};

	@SuppressWarnings("unchecked")
	public AdapterFactoryTreeItem(Object value, AdapterFactory adapterFactory) {
		super((T) value);
		this.adapterFactory = adapterFactory;
		provider = (ITreeItemContentProvider) adapterFactory.adapt(value, ITreeItemContentProvider.class);
		notifier = AdapterFactoryObservableList.notifier(adapterFactory, provider);
		if (notifier != null) {
			notifier.addListener(listener);
		}
		update();
	}

	private void update() {
		Map<Object, TreeItem<T>> old = new IdentityHashMap<>();
		getInternalChildren().forEach(i -> old.put(i.getValue(), i));
		List<TreeItem<T>> items = new ArrayList<>();
		if (provider != null) {
			for (Object child : provider.getChildren(getValue())) {
				TreeItem<T> item = old.remove(child);
				items.add(item != null ? item : new AdapterFactoryTreeItem<>(child, adapterFactory));
			}
		}
		old.values().forEach(AdapterFactoryTreeItem::dispose);
		AdapterFactoryObservableList.sync(getInternalChildren(), items);
	}

	private static void dispose(TreeItem<?> item) {
		if (item instanceof AdapterFactoryTreeItem<?> a) {
			if (a.notifier != null) {
				a.notifier.removeListener(a.listener);
			}
			a.getInternalChildren().forEach(AdapterFactoryTreeItem::dispose);
		}
	}
}
