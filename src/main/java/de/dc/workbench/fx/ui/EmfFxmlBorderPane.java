package de.dc.workbench.fx.ui;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.layout.BorderPane;

/**
 * A {@link BorderPane} loaded from FXML with itself as root and controller.
 */
public class EmfFxmlBorderPane extends BorderPane {

	public EmfFxmlBorderPane(String fxmlLocation) {
		FXMLLoader loader = new FXMLLoader(getClass().getResource(fxmlLocation));
		loader.setRoot(this);
		loader.setController(this);
		try {
			loader.load();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
