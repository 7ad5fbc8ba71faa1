/*
 * Provides a generic table view that can be filtered and sorted, with an optional toolbar, filter
 * field and status line of counts. Rows flow from masterData through filteredData to sortedData,
 * and the table shows either the sorted or the filtered list. Subclasses shape the view by
 * overriding the boolean hooks, which the constructor reads once, and supply matching by
 * overriding filterData. Columns are added with createColumn, whose cells highlight the current
 * search text.
 */
package de.dc.workbench.fx.ui;

import com.google.inject.Inject;

import de.dc.workbench.fx.core.command.di.EmfFXPlatform;
import de.dc.workbench.fx.core.service.ISelectionService;
import de.dc.workbench.fx.ui.cell.HighlightingTableCell;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class EmfTableView<T> extends EmfView {
    @Inject
    protected ISelectionService selectionService;
    protected HBox toolbar = new HBox(5);
    protected TableView<T> tableView = new TableView<>();
    /**
     * The source list; the filtered and sorted lists are views over it, so rows are changed only
     * here.
     */
    protected ObservableList<T> masterData = FXCollections.observableArrayList();
    protected FilteredList<T> filteredData = new FilteredList<>(masterData);
    protected SortedList<T> sortedData = new SortedList<>(filteredData);
    protected HBox statusline;
    protected Label labelEntrySize = new Label("0");
    protected Label labelSelectionSize = new Label("0");
    protected Label labelFilteredSize = new Label("0");
    /**
     * Columns keyed by header name; a repeated name replaces the map entry, but both columns stay
     * in the table.
     */
    private Map<String, TableColumn> columns = new HashMap<>();
    protected TextField textSearch = new TextField();

    public EmfTableView(String name) {
        super(name);
        var parent = new VBox(5);
        // The hooks are overridable calls made from the constructor, so overrides run before the
        // subclass's own fields are set and must not depend on them.
        if (showToolbar()) {
            parent.getChildren().add(toolbar);
        }
        if (showFilterTextfield()) {
            textSearch.setPromptText(getTextFilterPromptText());
            textSearch.textProperty().addListener(
                    (obs, oldVal, newVal) -> onTextSearchChanged(obs, oldVal, newVal));
            parent.getChildren().add(textSearch);
        }
        if (useSortedList()) {
            // Binding to the table's comparator makes clicks on column headers sort sortedData
            // while the order of masterData stays untouched.
            sortedData.comparatorProperty().bind(tableView.comparatorProperty());
            tableView.setItems(sortedData);
        } else {
            tableView.setItems(filteredData);
        }
        if (registerTableSelection()) {
            // Injection happens only on this path, so selectionService is set only when this hook
            // returns true; the table's selected item then feeds the selection service.
            EmfFXPlatform.inject(this);
            selectionService.registerProvider(tableView.getSelectionModel().selectedItemProperty());
        }
        // Counts update live: entries from masterData, filtered from the rows that pass the
        // predicate, and selection from the selected rows.
        labelEntrySize.textProperty().bind(Bindings.size(masterData).asString());
        labelFilteredSize.textProperty().bind(Bindings.size(filteredData).asString());
        labelSelectionSize.textProperty().bind(
                Bindings.size(tableView.getSelectionModel().getSelectedItems()).asString());
        VBox.setVgrow(tableView, Priority.ALWAYS);
        parent.getChildren().add(tableView);

        if (showStatusline()) {
            statusline = new HBox(5);
            statusline.setPrefHeight(Region.USE_COMPUTED_SIZE);
            statusline.getChildren().add(new Label("Entries:"));
            statusline.getChildren().add(labelEntrySize);
            statusline.getChildren().add(new Label("Selection(s):"));
            statusline.getChildren().add(labelSelectionSize);
            statusline.getChildren().add(new Label("Filtered:"));
            statusline.getChildren().add(labelFilteredSize);
            parent.getChildren().add(statusline);
        }
        setContent(parent);
    }

    protected boolean registerTableSelection() {
        return true;
    }

    protected void onTextSearchChanged(ObservableValue<? extends String> obs, String oldVal, String newVal) {
        if (newVal != null) {
            // The text is lowercased once and passed to filterData for every row; a null text
            // leaves the current predicate in place.
            filteredData.setPredicate(p -> filterData(p, newVal.toLowerCase()));
        }
    }

    protected boolean filterData(T p, String newVal) {
        // The default keeps every row; subclasses decide how rows match.
        return true;
    }

    @SuppressWarnings("unchecked")
    public TableColumn<T, String> createColumn(String name, String property, Function<Object, String> function) {
        // Delegates to the two-argument version, which registers the column, then replaces its
        // property-based values with the function's result for the whole row object.
        var column = createColumn(name, property);
        column.setCellValueFactory(cell -> new SimpleStringProperty(function.apply(cell.getValue())));
        column.setCellFactory(tableColumn -> {
            return new HighlightingTableCell<T>(textSearch.textProperty());
        });
        return column;
    }

    @SuppressWarnings("unchecked")
    public TableColumn<T, String> createColumn(String name, String property) {
        var column = new TableColumn<T, String>(name);
        // Values are read reflectively from the row's property with the given name.
        column.setCellValueFactory(new PropertyValueFactory<>(property));
        column.setCellFactory(tableColumn -> {
            return new HighlightingTableCell<T>(textSearch.textProperty());
        });
        columns.put(name, column);
        tableView.getColumns().add(column);
        return column;
    }

    public TableView<T> getTabelView() {
        return tableView;
    }

    public void setItems(List<T> items) {
        // Replaces all rows; filter and sort apply to the new content automatically.
        this.masterData.setAll(items);
    }

    public ObservableList<T> getMasterData() {
        return masterData;
    }

    public FilteredList<T> getFilteredList() {
        return filteredData;
    }

    public SortedList<T> getSortedList() {
        return sortedData;
    }

    protected boolean useSortedList() {
        return true;
    }

    protected boolean showStatusline() {
        return true;
    }

    protected String getTextFilterPromptText() {
        return "Filter";
    }

    protected boolean showFilterTextfield() {
        return true;
    }

    protected boolean showToolbar() {
        return true;
    }

}
