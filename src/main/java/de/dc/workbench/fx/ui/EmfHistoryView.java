/*
 * A list of recent-file History entries, taken from the property service at startup and extended
 * by events posted on "/add/history". The entries are shown through a FilteredList that works in
 * one of two modes chosen by a checkbox: a file-name text search or an exact date match.
 * Double-clicking an entry whose file still exists opens it either in an editor that the editor
 * service finds by file name or through the "/open/monaco/editor" event. The label shows the total
 * number of entries.
 */
package de.dc.workbench.fx.ui;

import com.google.common.eventbus.Subscribe;
import com.google.inject.Inject;

import de.dc.workbench.fx.core.IEditor;
import de.dc.workbench.fx.core.event.EventContext;
import de.dc.workbench.fx.core.event.IEventBroker;
import de.dc.workbench.fx.core.modul.service.IEditorService;
import de.dc.workbench.fx.core.modul.service.IPerspectiveService;
import de.dc.workbench.fx.core.properties.History;
import de.dc.workbench.fx.core.properties.service.IPropertyService;
import de.dc.workbench.fx.ui.cell.EmfHistoryListCell;

import java.io.File;
import java.time.LocalDate;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;

public class EmfHistoryView extends EmfFxmlView {

	@FXML
	protected DatePicker datePicker;
	@FXML
	protected CheckBox checkFilterByDate;
	@FXML
	protected TextField textHistorySearch;
	@FXML
	protected ListView<History> listViewHistory;
	@FXML
	protected Label labelHistoryEntries;
	// Injected Services
	@Inject
	IPropertyService propertyService;
	@Inject
	IEventBroker eventBroker;
	@Inject
	IEditorService editorService;
	@Inject
	IPerspectiveService perspectiveService;

	// Lists
	private ObservableList<History> masterHistory = FXCollections.observableArrayList();
	/**
	 * Wraps masterHistory, so entries added to the master list appear when the current predicate
	 * accepts them.
	 */
	private FilteredList<History> filteredHistory = new FilteredList<>(masterHistory);

	public EmfHistoryView() {
		super("History", UIConstants.FXML_HISTORY_VIEW);
		// Registration lets the broker deliver events to subscribeAddNewHistoryitem; eventBroker
		// must already be injected at this point.
		eventBroker.register(this);
		try {
			ImageView icon = new ImageView(new Image(getClass().getResourceAsStream(UIConstants.ICON_HISTORY_VIEW)));
			icon.setFitHeight(16);
			icon.setFitWidth(16);
			setGraphic(icon);
		} catch (Exception e) {
			e.printStackTrace();
		}

		listViewHistory.setItems(filteredHistory);
		listViewHistory.setCellFactory(listView -> new EmfHistoryListCell());
		masterHistory.addAll(propertyService.getHistories());
		// These bindings keep the two filter modes apart: a ticked checkbox enables the date
		// picker and disables the text field, and an unticked one does the opposite.
		datePicker.disableProperty().bind(checkFilterByDate.selectedProperty().not());
		textHistorySearch.disableProperty().bind(checkFilterByDate.selectedProperty());
		textHistorySearch.textProperty()
				.addListener((observable, oldValue, newValue) -> onTextSearchChanged(observable, oldValue, newValue));

		// Counts the master list, so filtering does not change the number shown.
		labelHistoryEntries.textProperty().bind(Bindings.size(masterHistory).asString());
	}

	@Subscribe
	public void subscribeAddNewHistoryitem(EventContext<History> context) {
		if (context.match("/add/history")) {
			masterHistory.add(context.getInput());
		}
	}

	/**
	 * Matching is a case-insensitive substring test on the file name. An empty text matches every
	 * entry, because contains("") is true.
	 */
	private void onTextSearchChanged(ObservableValue<? extends String> observable, String oldValue, String newValue) {
		if (newValue != null) {
			filteredHistory.setPredicate(p -> p.getFileName().toLowerCase().contains(newValue.toLowerCase()));
		}
	}

	@FXML
	protected void onDatePickerAction(ActionEvent e) {
		// Keeps only the entries whose date equals the picked date.
		filteredHistory.setPredicate(p -> p.getDate().equals(datePicker.getValue()));
	}

	/**
	 * When ticked, a missing date defaults to today and the date filter is applied. When unticked,
	 * the current search text is applied again, or every entry is shown if the text is null.
	 */
	@FXML
	protected void onCheckFilterByDateAction(ActionEvent e) {
		boolean selected = checkFilterByDate.isSelected();
		if (selected) {
			if (datePicker.getValue() == null) {
				datePicker.setValue(LocalDate.now());
			}
			onDatePickerAction(e);
		} else {
			String searchText = textHistorySearch.getText();
			if (searchText != null) {
				filteredHistory.setPredicate(p -> p.getFileName().toLowerCase().contains(searchText.toLowerCase()));
			} else {
				filteredHistory.setPredicate(p -> true);
			}
		}
	}

	/**
	 * Acts only on a double-click with a selection and only if the file still exists; otherwise
	 * nothing happens.
	 */
	@FXML
	protected void onListViewHistoryMouseClicked(MouseEvent event) {
		if (event.getClickCount() == 2) {
			History selection = listViewHistory.getSelectionModel().getSelectedItem();
			if (selection != null) {
				String filename = selection.getFileName();
				IEditor<?> editor = editorService.findByFilename(filename);
				File file = new File(selection.getFilepath());
				if (file.exists()) {
					if (editor == null) {
						eventBroker.post("/open/monaco/editor", file);
					} else {
						openEditor(editor, file);
					}
				}
			}
		}
	}

	/**
	 * Loads the file into the existing editor, then opens that editor in the active perspective.
	 */
	private void openEditor(IEditor<?> editor, File file) {
		editor.load(file);
		perspectiveService.getActivePerspective().openEditor(editor);
	}
}
