/*
 * Renders each EMF object in a list as an icon and text, both taken from the item label provider
 * that the EMF manager supplies for that object.
 */
package de.dc.workbench.fx.ui.cell;

import de.dc.workbench.fx.core.IEmfManager;
import de.dc.workbench.fx.core.command.di.EmfFXPlatform;
import de.dc.workbench.fx.core.service.ISelectionService;

import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.provider.IItemLabelProvider;

public class EFeatureListCell<T extends EObject> extends ListCell<T>{

	private IEmfManager<?> emfManager;
	
	@Override
	protected void updateItem(T item, boolean empty) {
		super.updateItem(item, empty);
		 if(item != null && !empty) {
			 // The manager is looked up once, on the first non-empty item, and then kept for the
			 // life of the cell.
			 if(this.emfManager ==null) {
				 this.emfManager =  EmfFXPlatform.getInstance(ISelectionService.class).getEmfManager();
			 }
			 IItemLabelProvider lp =  emfManager.getLabelProvider(item);
			  
			  HBox parent = new HBox(5);
			  ImageView imageView = new ImageView(lp.getImage(item).toString());
			  parent.getChildren().add(imageView);
			  parent.getChildren().add(new Label(lp.getText(item)));
			  setGraphic(parent);
		 }else {
			 // Cells are reused, so an empty cell must drop the previous row's content.
			 setText(null);
			 setGraphic(null);
		 }
	}

}
