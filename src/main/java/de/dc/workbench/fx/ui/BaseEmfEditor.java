/*
 * Abstract base for editor views. The constructor loads the editor FXML layout with this object as
 * both root and controller, so the @FXML fields below are filled by that load. It then hooks tree
 * selection so that the value of each newly selected tree item is stored in lastSelectionProperty.
 * Menu actions declared in the layout are routed to the abstract handlers that subclasses
 * implement.
 */
package de.dc.workbench.fx.ui;

import de.dc.workbench.fx.core.IEmfEditor;

import java.io.IOException;
import java.util.logging.Logger;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;

public abstract class BaseEmfEditor<T> extends EmfView implements IEmfEditor<T>
{

	protected Logger log = Logger.getLogger(this.getClass().getSimpleName());

	@FXML
	protected Tab root;

	@FXML
	protected TextField textSearch;
	
	@FXML
	protected TreeView<Object> treeView;

	@FXML
	protected ContextMenu contextMenu;
	
	@FXML
	protected Menu newMenu;

	@FXML
	protected Menu openWithMenu;
	
	@FXML
	protected Menu executeMenu;

	@FXML
	protected TabPane tabPane;
	
	/**
	 * Holds the value of the most recently selected tree item, and keeps it when the selection is
	 * cleared, because null selections are ignored below.
	 */
	protected ObjectProperty<Object> lastSelectionProperty = new SimpleObjectProperty<>();
	
	protected BooleanProperty isDirtyProperty = new SimpleBooleanProperty();
	
	public BaseEmfEditor()
	{
		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource(UIConstants.FXML_EDITOR));
		fxmlLoader.setRoot(this);
		fxmlLoader.setController(this);

		try
		{
			fxmlLoader.load();
		} catch (IOException exception)
		{
			exception.printStackTrace();
		}
		// This listener must be added after fxmlLoader.load(), since treeView is only set once the
		// loader has injected the @FXML fields.
		treeView.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> onTreeViewSelectedItemChanged(observable, oldValue, newValue));
	}

	public void setDirty(boolean isDirty)
	{
		isDirtyProperty.set(isDirty);
	}
	
	protected void addTabs(TabPane tabPane)
	{
		
	}

	/**
	 * A tree item was selected<br>
	 * <br>
	 * [x] Get the TreeObject<br>
	 * 
	 */
	protected void onTreeViewSelectedItemChanged(ObservableValue<? extends TreeItem<Object>> observable, TreeItem<Object> oldValue, TreeItem<Object> newValue)
	{
		// Clearing the selection passes null here, and skipping that case leaves
		// lastSelectionProperty at the previous value instead of wiping it.
		if(newValue != null)
		{
			lastSelectionProperty.set(newValue.getValue());
		}
	}

	/**
	 * These handlers are bound by name to menu items in the editor FXML, and each subclass decides
	 * what the action does.
	 */
	@FXML
	protected abstract void onMenuItemEditClicked(ActionEvent e);
	
	@FXML 
	protected abstract void onMenuItemUndoClicked(ActionEvent e);
	
	@FXML 
	protected abstract void onMenuItemRedoClicked(ActionEvent e);
	
	@FXML
	protected abstract void onMenuItemCopyClicked(ActionEvent e);
	
	@FXML
	protected abstract void onMenuItemPasteClicked(ActionEvent e);
	
	@FXML
	protected abstract void onMenuItemDuplciateClicked(ActionEvent e);
	
	@FXML
	protected abstract void onMenuItemDeleteClicked(ActionEvent e);
	
}
