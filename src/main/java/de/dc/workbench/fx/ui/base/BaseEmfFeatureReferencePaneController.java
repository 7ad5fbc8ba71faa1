/*
 * Builds the feature reference pane by loading its FXML with this object as both root and
 * controller. This injects the search field and feature list. The OK, Cancel and list-click
 * handlers are left abstract for subclasses. Because loading happens inside the constructor,
 * initialize runs before the subclass has finished constructing.
 */
package de.dc.workbench.fx.ui.base;

import de.dc.workbench.fx.core.IPerspective;
import de.dc.workbench.fx.ui.Perspective;
import de.dc.workbench.fx.ui.UIConstants;

import java.io.IOException;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;

import org.eclipse.emf.ecore.EStructuralFeature;

public abstract class BaseEmfFeatureReferencePaneController extends Perspective implements IPerspective {

	@FXML
	protected BorderPane root;

	@FXML
	protected TextField textFeatureSearch;

	@FXML
	protected ListView<EStructuralFeature> listViewFeatures;

	public BaseEmfFeatureReferencePaneController() {
		// Using this as root requires the FXML to declare an fx:root element. Using it as
		// controller means the @FXML fields and handlers of this object are injected and bound.
		var loader = new FXMLLoader(getClass().getResource(UIConstants.FXML_FEATURE_REFERENCE));
		loader.setRoot(this);
		loader.setController(this);
		try {
			loader.load();
		} catch (IOException e) {
			// On load failure the stack trace is only printed. The object is still constructed,
			// with its @FXML fields left null.
			e.printStackTrace();
		}
	}

 	/**
 	 * This is called from loader.load in the constructor, so overrides run before subclass field
 	 * initializers and subclass constructor bodies.
 	 */
 	@FXML
	public void initialize() {
		// This will be overwritten by subclasses.
	}

	/*
	 * main handlers
	 */

	@FXML
	protected abstract void onButtonCancelAction(ActionEvent event);

	@FXML
	protected abstract void onButtonOkAction(ActionEvent event);

	/*
	 * main sub nodes handlers
	 */

	@FXML
	protected abstract void onListViewFeaturesClicked(MouseEvent event);

}
