/*
 * Generic two-list picker. Items start in a searchable source list and move between source and
 * destination by buttons or by double-click, and OK stores the destination list as the result.
 * masterDataSource and masterDataDestination own the items, and filteredSource is a live filtered
 * view that the source list displays. Every transfer goes through move.
 */
package de.dc.workbench.fx.ui.dialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;

public class EmfSelectionDialog<T> extends Dialog<List<T>>{

	@FXML
	protected Label labelTitle;
	@FXML
	protected TextField textSearch;
	@FXML
	protected ListView<T> listViewSource;
	@FXML
	protected ListView<T> listViewDestination;
	@FXML
	protected Button buttonCancel, buttonOk, buttonAdd, buttonAddAll, buttonRemove, buttonRemoveAll;

	/**
	 * Changes go to these backing lists and not through listViewSource, whose items are the
	 * read-only FilteredList view.
	 */
	private ObservableList<T> masterDataSource = FXCollections.observableArrayList();
	private ObservableList<T> masterDataDestination = FXCollections.observableArrayList();
	private FilteredList<T> filteredSource = new FilteredList<>(masterDataSource);
	
	public EmfSelectionDialog(Collection<T> choiceOfValues, Function<T, String> showItemTextFunction) {
		// Loads the same FXML resource as EmfFeatureDialog, so the fx:id fields and handler names
		// here must match those the layout references.
		FXMLLoader loader = new FXMLLoader(getClass().getResource("/de/dc/emf/fx/workbench/jmetro/ui/EmfFeatureDialog.fxml"));
		loader.setController(this);
		try {
			Node parent = loader.load();
			getDialogPane().setContent(parent);
			getDialogPane().setStyle("-fx-base: #3f474f;");
			listViewSource.setItems(filteredSource);
			listViewSource.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
			listViewDestination.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
			listViewDestination.setItems(masterDataDestination);
			// Both cell factories render text through showItemTextFunction and clear the text of
			// empty cells, because cells are reused while scrolling.
			listViewDestination.setCellFactory(listView -> {
				return new ListCell<T>() {
					@Override
					protected void updateItem(T item, boolean empty) {
						super.updateItem(item, empty);
						if(item != null && !empty) {
							setText(showItemTextFunction.apply(item));
						} else {
							setText(null);
						}
					}
				};
			}); 
			listViewSource.setCellFactory(listView -> {
				return new ListCell<T>() {
					@Override
					protected void updateItem(T item, boolean empty) {
						super.updateItem(item, empty);
						if(item != null && !empty) {
							setText(showItemTextFunction.apply(item));
						} else {
							setText(null);
						}
					}
				};
			});
			// Filling the master list after setItems works because filteredSource tracks it live;
			// until a predicate is set, every item is shown.
			masterDataSource.addAll(choiceOfValues);
			textSearch.textProperty().addListener((observable, oldValue, newValue) -> {
				if(newValue != null) {
					// Case-insensitive substring match on the displayed text, so typing "Ab" keeps
					// an item shown as "label". Each change of the search text replaces the
					// predicate.
					filteredSource.setPredicate(p -> showItemTextFunction.apply(p).toLowerCase().contains(newValue.toLowerCase()));
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@FXML
	protected void onButtonAction(ActionEvent event) {
		if(event.getSource() == buttonOk) {
			// The result is the live destination list itself, not a copy.
			setResult(listViewDestination.getItems());
		} else if(event.getSource() == buttonCancel) {
			// Cancel empties both lists before hiding, so the destination list, and any result
			// already taken from it, ends up empty.
			masterDataSource.clear();
			masterDataDestination.clear();
			buttonOk.getScene().getWindow().hide();
		} else if(event.getSource() == buttonAdd) {
			move(listViewSource.getSelectionModel().getSelectedItems(), masterDataSource, masterDataDestination);
		} else if(event.getSource() == buttonAddAll) {
			move(masterDataSource, masterDataSource, masterDataDestination);
		} else if(event.getSource() == buttonRemove) {
			move(listViewDestination.getSelectionModel().getSelectedItems(), masterDataDestination, masterDataSource);
		} else if(event.getSource() == buttonRemoveAll) {
			move(masterDataDestination, masterDataDestination, masterDataSource);
		}
	}

	@FXML
	protected void onListViewMouseClicked(MouseEvent event) {
		if(event.getClickCount() == 2) {
			if(event.getSource() == listViewSource) {
				move(listViewSource.getSelectionModel().getSelectedItems(), masterDataSource, masterDataDestination);
			} else if(event.getSource() == listViewDestination) {
				move(listViewDestination.getSelectionModel().getSelectedItems(), masterDataDestination, masterDataSource);
			}
		}
	}

	private void move(List<T> items, List<T> from, List<T> to) {
		// Copying first is required because the selected-items list is live and shrinks as items
		// leave from. In add-all and remove-all, items is from itself. Adding before removing
		// keeps each item in at least one list.
		List<T> moved = new ArrayList<>(items);
		to.addAll(moved);
		from.removeAll(moved);
	}

}
