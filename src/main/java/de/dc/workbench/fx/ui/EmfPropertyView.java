/*
 * Shows the structural features of the EObject selected in a tree as a name/value table, and lets
 * the user filter rows by name and edit attribute values. changed receives selections from the
 * selection service and sets the property list and editing domain. The value column reads live
 * from currentSelection. onColumnValueEditCommit writes back through an undoable SetCommand, then
 * posts events so the undo/redo state and the editor's dirty flag follow.
 */
package de.dc.workbench.fx.ui;

import com.google.inject.Inject;

import de.dc.workbench.fx.core.command.EmfCommand;
import de.dc.workbench.fx.core.event.EventContext;
import de.dc.workbench.fx.core.event.IEventBroker;
import de.dc.workbench.fx.core.service.ISelectionService;
import de.dc.workbench.fx.ui.cell.EmfPropertyValueTableCell;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeItem;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

public class EmfPropertyView extends EmfFxmlView implements ChangeListener<Object> {
    @FXML
    TextField textPropertyValueSearch;
    @FXML
    TableView<EStructuralFeature> tableView;
    @FXML
    TableColumn<EStructuralFeature, String> columnProperty;
    @FXML
    TableColumn<EStructuralFeature, String> columnValue;
    @Inject
    ISelectionService selectionService;
    @Inject
    IEventBroker eventBroker;
    private ObservableList<EStructuralFeature> properties = FXCollections.observableArrayList();
    /**
     * The table shows this filtered view; properties is the backing list, refilled on each
     * selection.
     */
    private FilteredList<EStructuralFeature> filteredProperties = new FilteredList<>(properties);
    private EObject currentSelection;
    private EditingDomain currentEditingDomain;

    public EmfPropertyView() {
        super("Properties", UIConstants.FXML_PROPERTY_VIEW);
        // selectionService is used right away, so it has to be set by the time the super
        // constructor returns.
        selectionService.addListener(this);
        columnProperty
                .setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getName()));
        columnProperty.setPrefWidth(200);
        columnValue.setCellFactory(column -> new EmfPropertyValueTableCell());
        columnValue.setCellValueFactory(cellData -> {
            if (currentSelection == null || cellData.getValue() == null) {
                return new SimpleStringProperty("");
            }
            // Concatenating with an empty string turns a null feature value into the text null.
            return new SimpleStringProperty(currentSelection.eGet(cellData.getValue()) + "");
        });
        tableView.setItems(filteredProperties);
        textPropertyValueSearch.textProperty()
                .addListener((observable, oldValue, newValue) -> onTextPropertyValueSearchChanged(observable, oldValue, newValue));
    }

    private void onTextPropertyValueSearchChanged(ObservableValue<? extends String> obs, String oldValue,
                                                  String newValue) {
        if (newValue != null) {
            // Matches a case-insensitive substring of the feature name. For example, the search NA
            // keeps name and rename. An empty search keeps every row, because every string
            // contains the empty string. Features with an empty name always pass.
            filteredProperties.setPredicate(p -> {
                                                var isEmpty = p.getName().isEmpty();
                                                var nameMatches = p.getName().toLowerCase().contains(newValue.toLowerCase());
                                                if (isEmpty || nameMatches) {
                                                    return true;
                                                }
                                                return false;
                                            }
            );
        }
    }

    @FXML
    public void onColumnValueEditCommit(TableColumn.CellEditEvent<EStructuralFeature, String> evt) {
        if (currentEditingDomain != null) {
            // The edited feature is taken from the table selection, not from the event's row;
            // features that are not attributes, such as references, are ignored.
            EStructuralFeature selectedAttribute = tableView.getSelectionModel().getSelectedItem();
            if (selectedAttribute instanceof EAttribute) {
                EAttribute attribute = (EAttribute) selectedAttribute;
                // The typed text is parsed with the attribute's data type, so for an integer
                // attribute the text 42 becomes the number 42.
                Object value = EcoreUtil.createFromString(attribute.getEAttributeType(), evt.getNewValue());
                SetCommand command = new SetCommand(currentEditingDomain, currentSelection, selectedAttribute, value);
                // Executing on the command stack makes the change undoable; the two posts then let
                // listeners refresh the undo/redo state and mark the editor dirty.
                currentEditingDomain.getCommandStack().execute(command);
                eventBroker.post(new EventContext<EmfCommand>("/history/undo/redo/update", new EmfCommand(command)));
                eventBroker.post(new EventContext<EmfCommand>("/set/active/editor/dirty", new EmfCommand(command)));

            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {
        // Only tree items holding an EObject change the view; other selections leave the previous
        // object and table in place.
        if (newValue instanceof TreeItem) {
            TreeItem<Object> item = (TreeItem<Object>) newValue;
            Object object = item.getValue();
            if (object instanceof EObject) {
                this.currentSelection = (EObject) object;
                this.currentEditingDomain = selectionService.getEmfManager().getEditingDomain();
                // The list is cleared, then refilled with all features, inherited ones included.
                this.properties.clear();
                // update model
                this.properties.addAll(currentSelection.eClass().getEAllStructuralFeatures());
            }
        }
    }

}
