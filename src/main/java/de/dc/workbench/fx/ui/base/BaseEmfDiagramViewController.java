/*
 * Declares the diagram view's injected controls and the mouse and drag handlers that concrete
 * subclasses must supply. The superclass constructor receives a title and an FXML path, and the
 * general titled pane is then expanded. initialize is an empty hook for subclasses to fill with
 * their wiring.
 */
package de.dc.workbench.fx.ui.base;

import de.dc.workbench.fx.ui.EmfFxmlView;
import de.dc.workbench.fx.ui.model.EmfChildModel;

import javafx.fxml.FXML;
import javafx.scene.control.Accordion;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.input.DragEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;

public abstract class BaseEmfDiagramViewController extends EmfFxmlView {

	@FXML
	protected BorderPane root;

	@FXML
	protected Pane editorArea;

	@FXML
	protected Accordion accordion;

	@FXML
	protected AnchorPane paneGeneral;

	@FXML
	protected TextField textFieldSearchGeneral;

	@FXML
	protected ListView<EmfChildModel> listViewGeneral;

	@FXML
	protected Label labelX;

	@FXML
	protected Label labelY;

	@FXML
	protected TitledPane titledPaneGeneral;
	
	public BaseEmfDiagramViewController() {
		// This path lies outside UIConstants.BASE_PATH. The meaning of the null third argument
		// depends on EmfFxmlView.
		super("General Diagram", "/de/dc/emf/fx/workbench/jmetro/ui/EmfDiagramView.fxml", null);
		// This needs accordion and titledPaneGeneral to be injected by the time the super call
		// returns. Otherwise they are still null here.
		accordion.setExpandedPane(titledPaneGeneral);
	}

 	@FXML
	public void initialize() {
		// This will be overwritten by subclasses.
	}

	/*
	 * PaneGeneral handlers
	 */

	@FXML
	protected abstract void onListViewGeneralMouseClicked(MouseEvent event);

	@FXML
	protected abstract void onEditorAreaMouseMoved(MouseEvent event);

	@FXML
	protected abstract void onListViewDragDetected(MouseEvent event);

	@FXML
	protected abstract void onEditorAreaDragEntered(DragEvent event);

	@FXML
	protected abstract void onEditorAreaDragExited(DragEvent event);

	@FXML
	protected abstract void onEditorAreaDragOver(DragEvent event);

	@FXML
	protected abstract void onEditorAreaDragDropped(DragEvent event);
}
