/*
 * Shows each EmfChildModel as an icon, its name and a small grey category label, and the
 * constructor attaches drag handlers to every cell. A drag starts only from a cell holding an
 * item, places a string on the dragboard and offers a copy. A drop reports success only while
 * dragSource holds a cell.
 */
package de.dc.workbench.fx.ui.cell;

import de.dc.workbench.fx.ui.model.EmfChildModel;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.HBox;

public class EmfChildModelListCell extends ListCell<EmfChildModel>{
	
	private final ObjectProperty<ListCell<EmfChildModel>> dragSource = new SimpleObjectProperty<>();
	
	public EmfChildModelListCell() {
		
		setOnDragDetected(event -> {
			if(!isEmpty()) {
				Dragboard db = startDragAndDrop(TransferMode.COPY);
				ClipboardContent content = new ClipboardContent();
				content.putString("Testing");
				db.setContent(content);
				event.consume();
			}
		});
		
		setOnDragOver(event -> {
			Dragboard db = event.getDragboard();
			event.acceptTransferModes(TransferMode.MOVE);
		});
		
		setOnDragDropped(event -> {
			Dragboard db = event.getDragboard();
			if(dragSource.get() != null) {
				ListCell<EmfChildModel> cell = dragSource.get();
				event.setDropCompleted(true);
				// Cleared after a successful drop so the next drop starts with no source.
				dragSource.set(null);
			}else  {
				event.setDropCompleted(false);
			}
		});
		 
	}
	
	@Override
	protected void updateItem(EmfChildModel item, boolean empty) {
		super.updateItem(item, empty);
		if(item != null && !empty) {
			HBox parent = new HBox(5);	 
			// An empty icon URL yields an ImageView with no image instead of loading one from an
			// empty address.
			parent.getChildren().add(new ImageView(item.getIconUrl().isEmpty() ? null : new Image(item.getIconUrl())));	 
			parent.getChildren().add(new Label(item.getName()));
			Label labelCategory = new Label(item.getCategory());
			// Lifts the size cap so the label is not held to its preferred size.
			labelCategory.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
			labelCategory.setStyle("-fx-font-size: 10; -fx-text-fill: gray;"); // Smaller font for category label
			parent.getChildren().add(labelCategory);
			setGraphic(parent);
		} else {
			setText(null);
			setGraphic(null);
		}
	}
	

}
