/*
 * Dialog that shows the given EObjects in a source list and, when OK is pressed, returns the
 * destination list's items cast to structural features. The constructor loads the FXML with this
 * object as controller and fills and decorates the source list. Button events then arrive through
 * onButtonAction.
 */
package de.dc.workbench.fx.ui.dialog;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.util.Callback;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

public class EmfFeatureDialog extends Dialog<List<EStructuralFeature>>{

	@FXML
	protected Label labelTitle;
	@FXML
	protected TextField textSearch;
	@FXML
	protected ListView<EObject> listViewSource;
	@FXML
	protected ListView<EObject> listViewDestination;
	@FXML
	protected Button buttonCancel, buttonOk, buttonAdd, buttonAddAll, buttonRemove, buttonRemoveAll;
	
	/**
	 * choiceOfValues is copied into a new observable list, so later changes to the passed
	 * collection do not reach the list view.
	 */
	public EmfFeatureDialog(Collection<EObject> choiceOfValues) {
		FXMLLoader loader = new FXMLLoader(getClass().getResource("/de/dc/emf/fx/workbench/jmetro/ui/EmfFeatureDialog.fxml"));
		// Setting the controller before load makes FXMLLoader inject the @FXML fields and bind the
		// handlers on this instance; the fields stay null until load returns.
		loader.setController(this);
		try {
			Node parent = loader.load();
			getDialogPane().setContent(parent);
			listViewSource.setItems(FXCollections.observableArrayList(choiceOfValues));
			listViewSource.setCellFactory(new Callback<ListView<EObject>, ListCell<EObject>>() {
				@Override
				public ListCell<EObject> call(ListView<EObject> param) {
					return new ListCell<EObject>() {
						@Override
						protected void updateItem(EObject item, boolean empty) {
							super.updateItem(item, empty);
							if(item != null && !empty) {
								setText(item.toString());
							} else {
								setText(null);
							}
						}
					};
				}
			});
			
		} catch (IOException e) {
			// If loading fails, the stack trace is printed and the dialog is left without content
			// or list setup.
			e.printStackTrace();
		}
	}

	@FXML
	protected void onButtonAction(ActionEvent event) {
		if(event.getSource() == buttonOk) {
			buttonOk.getScene().getWindow().hide();
			// Every destination item must be an EStructuralFeature or the cast throws
			// ClassCastException; toList returns an unmodifiable list.
			setResult(listViewDestination.getItems().stream().map(EStructuralFeature.class::cast).toList());
		} else if(event.getSource() == buttonCancel) {
			buttonOk.getScene().getWindow().hide();
		}
	}
	
	@FXML
	protected void onListViewMouseClicked(MouseEvent event) {
		if(event.getClickCount() == 2) {
			event.getSource();
		}
	}
	
}
