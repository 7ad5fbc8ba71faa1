// Stand-in for e(fx)clipse, which is not served by any registry here.
package org.eclipse.fx.emf.edit.ui.dnd;

import java.util.List;
import java.util.Objects;

import javafx.scene.control.Cell;
import javafx.scene.control.ListCell;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;

import org.eclipse.fx.emf.edit.ui.AdapterFactoryCellFactory;

/** Drags the selected objects of a cell's view (or the cell's object) within this JVM. */
public class CellDragAdapter implements AdapterFactoryCellFactory.ICellCreationListener {

	/** The objects being dragged, for the drop adapter. */
	static List<?> dragged = List.of();

	@Override
	public void cellCreated(Cell<?> cell) {
		cell.addEventHandler(MouseEvent.DRAG_DETECTED, e -> {
			if (cell.isEmpty()) {
				return;
			}
			List<?> selection = cell instanceof TreeCell<?> t && t.getTreeView() != null
					? t.getTreeView().getSelectionModel().getSelectedItems().stream().filter(Objects::nonNull).map(TreeItem::getValue).toList()
					: cell instanceof ListCell<?> l && l.getListView() != null ? l.getListView().getSelectionModel().getSelectedItems() : List.of();
			dragged = selection.contains(cell.getItem()) ? List.copyOf(selection) : List.of(cell.getItem());
			ClipboardContent content = new ClipboardContent();
			content.putString(dragged.toString());
			cell.startDragAndDrop(TransferMode.COPY_OR_MOVE).setContent(content);
			e.consume();
		});
		cell.addEventHandler(DragEvent.DRAG_DONE, e -> dragged = List.of());
	}
}
