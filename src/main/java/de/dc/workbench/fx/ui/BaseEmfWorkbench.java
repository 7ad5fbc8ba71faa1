/*
 * Abstract main workbench layout. The constructor loads the workbench FXML with this object as
 * root and controller, then wires two searchable list views, one of EMF child models and one of
 * commands. Each list shows a FilteredList wrapped around a master ObservableList that subclasses
 * fill. Text typed in the matching search field sets a case-insensitive substring predicate on
 * that filter. Custom cells draw each entry as a small vertical tile of wrapped label and icon,
 * and every toolbar, menu and list action named in the layout is delegated to an abstract handler.
 */
package de.dc.workbench.fx.ui;

import de.dc.workbench.fx.core.modul.Command;
import de.dc.workbench.fx.ui.model.EmfChildModel;

import java.io.IOException;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.SplitMenuButton;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;

import org.apache.commons.lang.StringUtils;

public abstract class BaseEmfWorkbench extends BorderPane implements IEmfWorkbench
{

	@FXML
	protected BorderPane root;

	@FXML
	protected SplitMenuButton splitMenuButtonRecentOpenFiles;

	@FXML
	protected MenuBar menubar;

	@FXML
	protected TabPane toolbar;

	@FXML
	protected ToolBar toolbarPerspective;

	@FXML
	protected ToolBar paneStatus;
	
	@FXML
	protected ToolBar toolbarEmfChildren;

	@FXML
	protected Menu menuRecentFiles;

	@FXML
	protected Hyperlink labelOpenedFile;
	
	@FXML
	protected Label labelActivePerspective;
	
	@FXML
	protected ProgressBar progressBar;
	
	@FXML
	protected TextField textSearchEmfChild;
	
	@FXML
	protected TextField textSearchCommand;
	
	@FXML
	protected ListView<EmfChildModel> listViewEmfChild;
	
	@FXML
	protected ListView<Command> listViewCommand;
	
	@FXML
	protected Label labelMessage;
	
	/**
	 * Subclasses add or replace children here, and listViewEmfChild shows them through
	 * filteredEmfChild, so changes appear without setting the items again.
	 */
	protected ObservableList<EmfChildModel> masterDataEmfChild = FXCollections.observableArrayList();
	/**
	 * A FilteredList with no predicate shows every element, so all children are visible until text
	 * is typed in textSearchEmfChild.
	 */
	private FilteredList<EmfChildModel> filteredEmfChild = new FilteredList<>(masterDataEmfChild);
	
	protected ObservableList<Command> masterDataCommand = FXCollections.observableArrayList();
	/**
	 * Commands use the same arrangement as children: masterDataCommand holds all of them, and this
	 * filtered view is what listViewCommand displays.
	 */
	private FilteredList<Command> filteredCommand = new FilteredList<>(masterDataCommand);
	
	public BaseEmfWorkbench()
	{
		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource(UIConstants.FXML_WORKBENCH));
		fxmlLoader.setRoot(this);
		fxmlLoader.setController(this);

		try
		{
			fxmlLoader.load();
		} catch (IOException exception)
		{
			exception.printStackTrace();
		}

		// Runs after load(), which is what injects listViewEmfChild and textSearchEmfChild.
		listViewEmfChild.setItems(filteredEmfChild);
		textSearchEmfChild.textProperty().addListener((observable, oldValue, newValue) -> 
		{
        	if(newValue != null)
        	{
	            // Both sides are lower-cased, so typing "ADD" matches a child named "addChild"
	            // because "addchild" contains "add". An empty text matches every name, which
	            // restores the full list.
	            filteredEmfChild.setPredicate(p -> p.getName().toLowerCase().contains(newValue.toLowerCase()));
        	}
		});
		listViewEmfChild.setCellFactory(listView -> new ListCell<EmfChildModel>() {
            @Override
            protected void updateItem(EmfChildModel item, boolean empty) {
                super.updateItem(item, empty);
                // Cells are reused as the list scrolls, so the else branch clears the graphic for
                // empty cells; without it, a reused cell would keep showing an old tile.
                if (item != null && !empty) { 

                	VBox parent = new VBox(5);
                	parent.setAlignment(Pos.TOP_CENTER);
                	parent.setPrefWidth(100);
                	parent.setPrefHeight(40);
                	// An empty icon URL gives an ImageView with no image, so the tile still builds
                	// and only the label is visible.
                	parent.getChildren().add(new ImageView(item.getIconUrl().isEmpty() ? null : new Image(item.getIconUrl())));
                    Label label = new Label(item.getName());
                    label.setStyle("-fx-font-size: 10");
                    label.setAlignment(Pos.TOP_CENTER);
                    label.setWrapText(true);
                    label.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
                    parent.getChildren().add(label);

        			setGraphic(parent);
                } else {
                    setText(null);
                    setGraphic(null);
                }
            }
        });
		
		listViewCommand.setCellFactory(listView -> new ListCell<Command>() {
            @Override
            protected void updateItem(Command item, boolean empty) {
                super.updateItem(item, empty);
                if (item != null && !empty) { 

                	VBox parent = new VBox(5);
                	parent.setAlignment(Pos.TOP_CENTER);
                	parent.setPrefWidth(100);
                	
                    Label label = new Label(item.getName());
                    label.setStyle("-fx-font-size: 10; -fx-text-alignment: center;");
                    label.setWrapText(true);
                    label.setAlignment(Pos.TOP_CENTER);
                    label.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
                    parent.getChildren().add(label);
                    
                    // Unlike the child tile, the icon goes below the label and is added only when
                    // the icons string is non-empty; StringUtils.isNotEmpty also treats null as
                    // empty. The image is scaled to 32 by 32.
                    if(StringUtils.isNotEmpty(item.getIcons()))
                    {
                    	ImageView image = new ImageView(item.getIcons());
                    	image.setFitHeight(32);
                    	image.setFitWidth(32);
                    	parent.getChildren().add(image);
                    }

        			setGraphic(parent);
                } else {
                    setText(null);
                    setGraphic(null);
                }
            }
        });

		textSearchCommand.textProperty().addListener((observable, oldValue, newValue) -> 
		{
        	if(newValue != null)
        	{
	        	// Applies the same case-insensitive name filter as for children, this time to
	        	// command names.
	        	filteredCommand.setPredicate(p -> p.getName().toLowerCase().contains(newValue.toLowerCase()));
        	}
		});
			
		listViewCommand.setItems(filteredCommand);
		
	}

	/**
	 * Handlers for the buttons and menu items declared in the workbench FXML; subclasses decide
	 * what each action does.
	 */
	@FXML
	protected abstract void onButtonShowHideEditorAreaAction(ActionEvent e);
	
	@FXML
	protected abstract void onButtonShowHideTopPanelAction(ActionEvent e);
	
	@FXML
	protected abstract void onButtonShowHideBottomPanelAction(ActionEvent e);
	
	@FXML
	protected abstract void onListViewEmfChildMouseClicked(MouseEvent e);
	
	@FXML
	protected abstract void onListViewCommandMouseClicked(MouseEvent e);
	
	@FXML
	protected abstract void onButtonResetEmfChildTextSearchAction(ActionEvent e);
	
	@FXML
	protected abstract void onButtonCopyAction(ActionEvent e);
		
	@FXML
	protected abstract void onButtonDeleteAction(ActionEvent e);
	
	@FXML 
	protected abstract void onButtonDuplicateAction(ActionEvent e);
	
	@FXML 
	protected abstract void onButtonNewModelAction(ActionEvent e);
	
	@FXML
	protected abstract void onButtonPasteAction(ActionEvent e);
		
	@FXML
	protected abstract void onButtonRedoAction(ActionEvent e);
	
	@FXML
	protected abstract void onButtonSaveAsModelAction(ActionEvent e);
	
	@FXML
	protected abstract void onButtonSaveModelAction(ActionEvent e);
	
	@FXML
	protected abstract void onButtonUndoAction(ActionEvent e);
	
	@FXML 
	protected abstract void onButtonOpenSelectedFileAction(ActionEvent e);
	
	@FXML 
	protected abstract void onMenuItemSplitMenuButtonRecentOpenFIlesAction(ActionEvent e);
	
	@FXML
	protected abstract void onLabelOpenedFileAction(ActionEvent e);

}
