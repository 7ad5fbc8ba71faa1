/*
 * A base view that loads its layout from an FXML resource, using itself as both root and
 * controller, so the @FXML fields are set before any subclass constructor body runs. It then sets
 * the view title and, if given, a 16x16 icon.
 */
package de.dc.workbench.fx.ui;

import de.dc.workbench.fx.core.IView;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public class EmfFxmlView extends EmfView implements IView {

	public static final String BASE_URI = "/de/dc/emf/fx/workbench/jmetro/ui/";

	public EmfFxmlView(final String viewName, String fxmlLocation) {
		this(viewName, fxmlLocation, null);
	}

	public EmfFxmlView(final String viewName, final String fxmlLocation, String iconUri) {
		// The path is resolved against the runtime class. An IOException is only printed, so the
		// @FXML fields may stay null.
		FXMLLoader loader = new FXMLLoader(getClass().getResource(fxmlLocation));
		loader.setRoot(this);
		loader.setController(this);
		try {
			loader.load();
		} catch (IOException e) {
			e.printStackTrace();
		}

		setText(viewName);
		if (iconUri != null) {
			ImageView imageView = new ImageView(new Image(getClass().getResourceAsStream(iconUri)));
			imageView.setFitHeight(16);
			imageView.setFitWidth(16);
			setGraphic(imageView);
		}
	}
}
