// Stand-in for e(fx)clipse, which is not served by any registry here.
package org.eclipse.fx.emf.edit.ui;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeView;
import javafx.util.Callback;

import org.eclipse.emf.common.notify.AdapterFactory;

public class AdapterFactoryTreeCellFactory<T> extends AdapterFactoryCellFactory implements Callback<TreeView<T>, TreeCell<T>> {

	private final List<ICellEditHandler> editHandlers = new ArrayList<>();

	public AdapterFactoryTreeCellFactory(AdapterFactory adapterFactory) {
		super(adapterFactory);
	}

	public void addCellEditHandler(ICellEditHandler handler) {
		editHandlers.add(handler);
	}

	@Override
	public TreeCell<T> call(TreeView<T> treeView) {
		return created(new TreeCell<T>() {
			private ICellEditHandler handler;
			private Node editor;

			@Override
			protected void updateItem(T item, boolean empty) {
				super.updateItem(item, empty);
				if (!isEditing()) {
					showLabel(this, item, empty);
				}
			}

			@Override
			public void startEdit() {
				handler = editHandlers.stream().filter(h -> h.canEdit(getItem())).findFirst().orElse(null);
				if (handler == null || isEmpty()) {
					return;
				}
				super.startEdit();
				if (isEditing()) {
					editor = handler.createEditor(getItem());
					setText(null);
					setGraphic(editor);
				}
			}

			/** Commits the editor's content; the given value is not used. */
			@Override
			public void commitEdit(T newValue) {
				if (isEditing()) {
					handler.commitEdit(getItem(), editor);
					super.commitEdit(getItem());
				}
			}

			@Override
			public void cancelEdit() {
				super.cancelEdit();
				showLabel(this, getItem(), isEmpty());
			}
		});
	}
}
