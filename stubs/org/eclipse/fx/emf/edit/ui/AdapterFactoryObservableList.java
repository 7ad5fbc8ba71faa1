// Stand-in for e(fx)clipse, which is not served by any registry here.
package org.eclipse.fx.emf.edit.ui;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.ModifiableObservableListBase;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.provider.IChangeNotifier;
import org.eclipse.emf.edit.provider.ITreeItemContentProvider;

/** The root's children from the tree content provider, refreshed when the model notifies. */
public class AdapterFactoryObservableList<T> extends ModifiableObservableListBase<T> {

	private final List<T> list = new ArrayList<>();

	@SuppressWarnings("unchecked")
	public AdapterFactoryObservableList(AdapterFactory adapterFactory, Object root) {
		ITreeItemContentProvider provider = (ITreeItemContentProvider) adapterFactory.adapt(root, ITreeItemContentProvider.class);
		if (provider == null) {
			return;
		}
		list.addAll((List<T>) new ArrayList<>(provider.getChildren(root)));
		IChangeNotifier notifier = notifier(adapterFactory, provider);
		if (notifier != null) {
			notifier.addListener(n -> {
				if (n.getNotifier() == root) {
					sync(this, (List<T>) new ArrayList<>(provider.getChildren(root)));
				} else {
					int i = indexOf(n.getNotifier());
					if (i >= 0) {
						set(i, get(i)); // lets the cell show the new label
					}
				}
			});
		}
	}

	/** The adapter factory when it forwards all notifications (a ComposedAdapterFactory does), else the item provider. */
	static IChangeNotifier notifier(AdapterFactory adapterFactory, Object provider) {
		return adapterFactory instanceof IChangeNotifier n ? n : provider instanceof IChangeNotifier n ? n : null;
	}

	/** Makes target equal to wanted with few single changes, so unchanged elements keep their place. */
	static <E> void sync(List<E> target, List<E> wanted) {
		target.retainAll(wanted);
		for (int i = 0; i < wanted.size(); i++) {
			E e = wanted.get(i);
			if (i >= target.size() || target.get(i) != e) {
				target.remove(e);
				target.add(i, e);
			}
		}
	}

	@Override
	public T get(int index) {
		return list.get(index);
	}

	@Override
	public int size() {
		return list.size();
	}

	@Override
	protected void doAdd(int index, T element) {
		list.add(index, element);
	}

	@Override
	protected T doSet(int index, T element) {
		return list.set(index, element);
	}

	@Override
	protected T doRemove(int index) {
		return list.remove(index);
	}
}
