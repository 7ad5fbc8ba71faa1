/*
 * Shows each History entry as a row with a history icon, its date and time, the file name as a
 * hyperlink and the file path in grey.
 */
package de.dc.workbench.fx.ui.cell;

import de.dc.workbench.fx.core.properties.History;
import de.dc.workbench.fx.ui.UIConstants;

import java.io.File;

import javafx.geometry.Pos;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;

public class EmfHistoryListCell extends ListCell<History>{
	@Override
		protected void updateItem(History item, boolean empty) {
			super.updateItem(item, empty);
			if( item!= null && !empty) {
				HBox parent = new HBox(5);
				parent.setAlignment(Pos.CENTER_LEFT);
				// The icon is read from a classpath resource on every update of a non-empty cell
				// and scaled to 16 by 16.
				Image image = new Image(this.getClass().getResourceAsStream(UIConstants.ICON_HISTORY_VIEW));
				ImageView imageView = new ImageView(image);
				imageView.setFitWidth(16);
				imageView.setFitHeight(16);
				parent.getChildren().add(imageView);
				parent.getChildren().add(new Label(item.getDate().toString()));
				parent.getChildren().add(new Label(item.getTime().toString()));
				parent.getChildren().add(new Hyperlink(item.getFileName()));
				Label labelPath = new Label(item.getFilepath());
				labelPath.setStyle("-fx-text-fill: gray;");
				parent.getChildren().add(labelPath);
				// A row whose file no longer exists on disk is shown disabled; the check runs each
				// time the cell is updated.
				parent.setDisable(!new File(item.getFilepath()).exists());
				setGraphic(parent);
				setStyle("-fx-padding: 1px;");
			} else {
			setText(null);
			setGraphic(null);
		}
	}
}
