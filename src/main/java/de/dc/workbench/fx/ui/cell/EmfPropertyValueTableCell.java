/*
 * Table cell for a feature's value that edits attributes in place and hands references off. An
 * attribute's cell swaps its text for a text field that commits on Enter. A reference cancels the
 * edit at once and posts PREPARE_FEATURE_SELECTION with the feature on the event broker.
 * Cancelling or updating the item always restores plain text with no graphic.
 */
package de.dc.workbench.fx.ui.cell;

import de.dc.workbench.fx.core.command.di.EmfFXPlatform;
import de.dc.workbench.fx.core.event.IEventBroker;
import de.dc.workbench.fx.ui.event.EmfUiEventTopic;

import javafx.scene.control.TableCell;
import javafx.scene.control.TextField;

import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * The value cell of the Properties view: a text field edits an attribute, a reference opens the feature selection.
 */
public class EmfPropertyValueTableCell extends TableCell<EStructuralFeature, String> {

	@Override
	public void startEdit() {
		super.startEdit();
		// The base startEdit may refuse, for example when the table or cell is not editable; then
		// nothing else happens.
		if (!isEditing()) {
			return;
		}
		// The row's item is the feature, while the cell's own item is its value text.
		EStructuralFeature feature = getTableRow().getItem();
		if (feature instanceof EReference) {
			cancelEdit();
			EmfFXPlatform.getInstance(IEventBroker.class).post(EmfUiEventTopic.PREPARE_FEATURE_SELECTION, feature);
			return;
		}
		getTableView().getSelectionModel().select(getIndex());
		TextField textField = new TextField(getItem());
		textField.setOnAction(event -> commitEdit(textField.getText()));
		// The text is hidden so that only the text field shows while editing.
		setText(null);
		setGraphic(textField);
		textField.requestFocus();
	}

	@Override
	public void cancelEdit() {
		super.cancelEdit();
		setText(getItem());
		setGraphic(null);
	}

	@Override
	protected void updateItem(String item, boolean empty) {
		super.updateItem(item, empty);
		setText(empty ? null : item);
		setGraphic(null);
	}
}
