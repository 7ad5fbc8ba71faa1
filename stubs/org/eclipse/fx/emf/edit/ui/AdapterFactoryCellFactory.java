// Stand-in for e(fx)clipse, which is not served by any registry here.
package org.eclipse.fx.emf.edit.ui;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.Node;
import javafx.scene.control.Cell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.edit.provider.IItemLabelProvider;

/** What the tree and list cell factories share: creation listeners and the label provider's text and image. */
public abstract class AdapterFactoryCellFactory {

	/** Gets every cell the factory creates. */
	public interface ICellCreationListener {
		void cellCreated(Cell<?> cell);
	}

	/** Edits the items it can edit: its editor is the cell's graphic while editing. */
	public interface ICellEditHandler {
		boolean canEdit(Object item);

		Node createEditor(Object item);

		void commitEdit(Object item, Node editor);
	}

	protected final AdapterFactory adapterFactory;
	private final List<ICellCreationListener> creationListeners = new ArrayList<>();
	private final Map<String, Image> images = new HashMap<>();

	protected AdapterFactoryCellFactory(AdapterFactory adapterFactory) {
		this.adapterFactory = adapterFactory;
	}

	public void addCellCreationListener(ICellCreationListener listener) {
		creationListeners.add(listener);
	}

	protected <C extends Cell<?>> C created(C cell) {
		creationListeners.forEach(l -> l.cellCreated(cell));
		return cell;
	}

	protected void showLabel(Cell<?> cell, Object item, boolean empty) {
		IItemLabelProvider provider = empty || item == null ? null : (IItemLabelProvider) adapterFactory.adapt(item, IItemLabelProvider.class);
		cell.setText(empty || item == null ? null : provider == null ? item.toString() : provider.getText(item));
		Object image = provider == null ? null : provider.getImage(item);
		Image fx = image instanceof URL || image instanceof URI ? images.computeIfAbsent(image.toString(), s -> {
			try {
				return new Image(s);
			} catch (RuntimeException e) {
				return null;
			}
		}) : null;
		cell.setGraphic(fx == null || fx.isError() ? null : new ImageView(fx));
	}
}
