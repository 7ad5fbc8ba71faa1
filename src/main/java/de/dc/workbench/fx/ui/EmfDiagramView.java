/*
 * Shows the child types that can be added under the tree object clicked last, filtered by the
 * search field, and draws selected tree items onto the editor area through the subclass's
 * renderSelection. A "/emf/tree/click" event on the event bus sets the current object and reloads
 * the master list, which the list view shows through a filtered view. A double-click in the list,
 * or a drop on the editor area, runs an add command on the current object and passes the new
 * element to the onAddCommand hook. Selection changes reported by the selection service add one
 * rendered node per EObject, tracked in nodeRegistry.
 */
package de.dc.workbench.fx.ui;

import com.google.common.eventbus.Subscribe;
import com.google.inject.Inject;

import de.dc.workbench.fx.core.event.EventContext;
import de.dc.workbench.fx.core.event.IEventBroker;
import de.dc.workbench.fx.core.modul.service.IEditorService;
import de.dc.workbench.fx.core.service.ISelectionService;
import de.dc.workbench.fx.ui.base.BaseBindingEmfDiagramViewController;
import de.dc.workbench.fx.ui.cell.EmfChildModelListCell;
import de.dc.workbench.fx.ui.model.EmfChildModel;
import de.dc.workbench.fx.ui.service.IEmfService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.scene.Node;
import javafx.scene.control.TreeItem;
import javafx.scene.input.DragEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;

import org.eclipse.emf.ecore.EObject;

public abstract class EmfDiagramView extends BaseBindingEmfDiagramViewController implements ChangeListener<Object> {

	@Inject
	IEventBroker eventBroker;
	@Inject
	IEmfService emfService;
	@Inject
	IEditorService editorService;
	@Inject
	ISelectionService selectionService;

	private ObservableList<EmfChildModel> masterDataChildren = FXCollections.observableArrayList();
	/**
	 * A live filtered view over masterDataChildren, so setAll on the master list refreshes the
	 * list view; until a predicate is set, every entry is shown.
	 */
	private FilteredList<EmfChildModel> filteredChildren = new FilteredList<EmfChildModel>(masterDataChildren);

	/**
	 * Maps each rendered EObject to its node so that changed() draws a value at most once; this
	 * class never removes entries.
	 */
	private Map<EObject, Node> nodeRegistry = new HashMap<EObject, Node>();
	private EObject currentTreeObject;

	public EmfDiagramView() {
		setText(getViewName());
		listViewGeneral.setItems(filteredChildren);
		listViewGeneral.setCellFactory(param -> new EmfChildModelListCell());
		textFieldSearchGeneral.textProperty()
				.addListener((obs, oldValue, newValue) -> onTextFieldSearchGeneralChanged(obs, oldValue, newValue));

		// These registrations are what route selection changes into changed() and bus events into
		// the @Subscribe method.
		selectionService.addListener(this);
		eventBroker.register(this);
	}

	@Subscribe
	public void subscribeUpdateEmfChildren(EventContext<EObject> context) {
		// Other topics, such as the double-click topic, are ignored and leave the list and current
		// object untouched.
		if (context.match("/emf/tree/click")) {
			currentTreeObject = context.getInput();
			List<EmfChildModel> childs = emfService.getEmfChildModels(currentTreeObject);
			masterDataChildren.setAll(childs);
		}
	}

	@Override
	protected void onEditorAreaDragEntered(DragEvent event) {
		editorArea.setStyle("-fx-background-color: aqua;");

	}

	@Override
	protected void onEditorAreaDragExited(DragEvent event) {
		editorArea.setStyle("");
	}

	@Override
	protected void onEditorAreaDragOver(DragEvent event) {
		// Accepting a transfer mode here is what lets the drop be delivered to
		// onEditorAreaDragDropped.
		event.acceptTransferModes(TransferMode.COPY_OR_MOVE);
		event.consume();
	}

	@Override
	protected void onEditorAreaDragDropped(DragEvent event) {
		// The drop ignores the dragboard contents and adds whatever is currently selected in the
		// list.
		addSelectionToEditorArea();
		event.setDropCompleted(true);
		event.consume();
	}

	private void onTextFieldSearchGeneralChanged(ObservableValue<? extends String> obs, String oldValue,
			String newValue) {
		// A null text keeps the previous predicate; an empty text matches every name because
		// contains("") is true. The match ignores case, so "cha" keeps an entry named "Chart".
		if (newValue != null) {
			filteredChildren.setPredicate(e -> e.getName().toLowerCase().contains(newValue.toLowerCase()));
		}
	}

	private String getViewName() {
		return "General Diagram";
	}

	@Override
	public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {
		if (newValue instanceof TreeItem<?> item) {
			Object value = item.getValue();
			// Selecting the same item twice finds it in the registry and adds nothing the second
			// time; whenever a node is returned, the cast below requires the value to be an
			// EObject.
			if (nodeRegistry.get(value) == null) {
				Node node = renderSelection(item.getValue());
				if (node != null) {
					editorArea.getChildren().add(node);
					nodeRegistry.put((EObject) value, node);
				}
			}
		}

	}

	@Override
	protected void onListViewGeneralMouseClicked(MouseEvent event) {
		if (event.getClickCount() == 2) {
			addSelectionToEditorArea();
		}
	}

	private void addSelectionToEditorArea() {
		EmfChildModel selection = listViewGeneral.getSelectionModel().getSelectedItem();
		if (selection != null) {
			// Nothing is added until a tree click has set currentTreeObject.
			if (currentTreeObject != null) {
				String name = selection.getName();
				onAddCommand(emfService.executeAddCommand(currentTreeObject, name));
			}
		}
	}

	/**
	 * Empty hook that receives the element returned by executeAddCommand.
	 */
	protected void onAddCommand(EObject newElement) {

	};

	/**
	 * A null result means nothing is added to the editor area or the registry.
	 */
	protected abstract Node renderSelection(Object item);

}
