// Stand-in for e(fx)clipse, which is not served by any registry here.
package org.eclipse.fx.emf.edit.ui;

import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.util.Callback;

import org.eclipse.emf.common.notify.AdapterFactory;

public class AdapterFactoryListCellFactory<T> extends AdapterFactoryCellFactory implements Callback<ListView<T>, ListCell<T>> {

	public AdapterFactoryListCellFactory(AdapterFactory adapterFactory) {
		super(adapterFactory);
	}

	@Override
	public ListCell<T> call(ListView<T> listView) {
		return created(new ListCell<T>() {
			@Override
			protected void updateItem(T item, boolean empty) {
				super.updateItem(item, empty);
				// Unlike e(fx)clipse, this stub applies no item font or colour providers.
				showLabel(this, item, empty);
			}
		});
	}
}
