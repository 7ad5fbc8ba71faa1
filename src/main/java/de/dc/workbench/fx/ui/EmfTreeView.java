/*
 * Abstract JavaFX view that shows an EMF model as a tree and offers a context menu to create
 * children, copy, paste, delete, duplicate, undo, redo and rename in place. The constructor
 * injects services, lazily builds an EMF manager from the subclass hooks, then wires the tree with
 * adapter-factory items, drag-and-drop cell listeners and selection listeners. Each selection
 * change rebuilds the "new" submenu from the editing domain's child descriptors. Clicks are posted
 * to the event broker, and edits run through the command stack and raise the dirty flag. The
 * abstract hooks run during this class's constructor, before any subclass field initializers.
 */
package de.dc.workbench.fx.ui;

import com.google.inject.Inject;

import de.dc.workbench.fx.core.AbstractEmfManager;
import de.dc.workbench.fx.core.EmfUtil;
import de.dc.workbench.fx.core.IEmfManager;
import de.dc.workbench.fx.core.command.di.EmfFXPlatform;
import de.dc.workbench.fx.core.event.IEventBroker;
import de.dc.workbench.fx.core.file.EmfFile;
import de.dc.workbench.fx.core.file.IEmfFile;
import de.dc.workbench.fx.core.modul.service.IEditorService;
import de.dc.workbench.fx.core.service.ISelectionService;
import de.dc.workbench.fx.ui.handler.CustomFeedbackHandler;
import de.dc.workbench.fx.ui.service.IEmfService;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ItemProviderAdapter;
import org.eclipse.fx.emf.edit.ui.AdapterFactoryTreeCellFactory;
import org.eclipse.fx.emf.edit.ui.AdapterFactoryTreeItem;
import org.eclipse.fx.emf.edit.ui.EAttributeCellEditHandler;
import org.eclipse.fx.emf.edit.ui.dnd.CellDragAdapter;
import org.eclipse.fx.emf.edit.ui.dnd.EditingDomainCellDropAdapter;

public abstract class EmfTreeView <T> extends EmfFxmlView  {

	@Inject
	ISelectionService selectionService;

	@Inject
	IEventBroker eventBroker;

	@Inject
	IEmfService emfService;

	@Inject
	IEditorService editorService;

	@FXML
	protected ContextMenu contextMenu;

	/**
	 * Cleared and refilled on every non-null selection change, so it only ever lists children
	 * valid for the current selection.
	 */
	@FXML
	protected Menu newMenu;


	@FXML
	protected Menu openWithMenu;

	@FXML
	protected TreeView<T> treeView;

	/**
	 * Created lazily by getEmfManager; editingDomain is refreshed from it on each call to that
	 * method.
	 */
	protected IEmfManager<T> manager;

	protected EditingDomain editingDomain;

	protected File openedFile;

	protected AdapterFactoryTreeCellFactory<T> treeCellFactory;

	protected TreeItem<T> rootItem;

	/**
	 * Bound to the tree's selected item, so it must not be set directly.
	 */
	protected ObjectProperty<TreeItem<T>> selectedItemProperty = new SimpleObjectProperty<>();

	protected ObjectProperty<Object> lastSelectionProperty = new SimpleObjectProperty<>();

	/**
	 * Set to true after delete, duplicate, paste, undo and redo; nothing in this class resets it
	 * to false.
	 */
	protected BooleanProperty isDirtyProperty = new SimpleBooleanProperty();

	/**
	 * Only changes reach the listener, so the initial true value does not itself attach a context
	 * menu.
	 */
	protected BooleanProperty showContextMenuProperty = new SimpleBooleanProperty(true);

	/**
	 * Injection must come first because initializeEmfTreeView registers with selectionService, and
	 * getEmfManager must run before it because that method reads manager and editingDomain.
	 */
	public EmfTreeView(String viewName) {
		super(viewName, UIConstants.FXML_TREEVIEW);

		EmfFXPlatform.inject(this);

		getEmfManager();

		initializeEmfTreeView();

		setContent(treeView);

		treeView.getSelectionModel().selectedItemProperty().addListener(
				(ObservableValue<? extends TreeItem<T>> observable, TreeItem<T> oldValue,
						TreeItem<T> newValue) -> this.onTreeViewSelectedItemChanged(observable, oldValue, newValue));

		showContextMenuProperty.addListener(
				(ObservableValue<? extends Boolean> observable, Boolean oldValue,
						Boolean newValue) -> this.onShowContextMenuPropertyChanged(observable, oldValue, newValue));
	}

	private void onShowContextMenuPropertyChanged(ObservableValue<? extends Boolean> observable, Boolean oldValue,
			Boolean newValue) {
		if (newValue) {
			treeView.setContextMenu(contextMenu);
		} else {
			treeView.setContextMenu(null);
		}
	}

	/**
	 * F2 is the keyboard route into inline editing; the context menu's edit item is the other
	 * route.
	 */
	private void onTreeViewKeyPressed(KeyEvent event) {
		if (event.getCode() == KeyCode.F2) {
			activateEditModeForSelection();
		}

	}

	/**
	 * The tree stays non-editable here; editing is switched on only for one edit by
	 * activateEditModeForSelection and switched off again on the next mouse click.
	 */
	private void initializeEmfTreeView() {
		treeView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

		rootItem = new AdapterFactoryTreeItem<T>(manager.getRoot(), manager.getAdapterFactory());

		treeView.setRoot(rootItem);

		treeCellFactory = new AdapterFactoryTreeCellFactory<>(manager.getAdapterFactory());

		// Each created cell gets a drag source, and a drop adapter that applies drops as commands
		// on the manager's editing domain.
		treeCellFactory.addCellCreationListener(new CellDragAdapter());

		EditingDomainCellDropAdapter dropAdapter = new EditingDomainCellDropAdapter(manager.getEditingDomain());

		dropAdapter.setFeedbackHandler(new CustomFeedbackHandler());

		treeCellFactory.addCellCreationListener(dropAdapter);

		treeView.setCellFactory(treeCellFactory);

		rootItem.setExpanded(true);

		treeView.setEditable(false);

		treeView.setOnMouseClicked(event -> this.onTreeViewMouseClicked(event));

		treeView.setOnKeyPressed(event -> this.onTreeViewKeyPressed(event));

		selectedItemProperty.bind(treeView.getSelectionModel().selectedItemProperty());

		// Publishes the tree's selection to the selection service, along with the manager it
		// belongs to.
		selectionService.registerProvider(treeView.getSelectionModel().selectedItemProperty(), getEmfManager());

	}

	public void setShowContextMenu(boolean showContextMenu) {
		showContextMenuProperty.set(showContextMenu);
	}

	protected void expandAll() {
		expandTreeView(rootItem);
	}

	/**
	 * Recursively expands every non-leaf descendant; null items and leaves end the recursion.
	 */
	protected void expandTreeView(TreeItem<T> item) {
		if (item != null && !item.isLeaf()) {
			item.setExpanded(true);
			for (TreeItem<T> child : item.getChildren()) {
				expandTreeView(child);
			}
		}
	}

	/**
	 * A null new value, such as a cleared selection, leaves the previous "new" menu entries in
	 * place.
	 */
	protected void onTreeViewSelectedItemChanged(ObservableValue<? extends TreeItem<T>> observable,
			TreeItem<T> oldValue, TreeItem<T> newValue) {

		if (newValue instanceof TreeItem) {

			TreeItem<?> treeItem = newValue;

			Object value = treeItem.getValue();

			newMenu.getItems().clear();

			Collection<?> collection = editingDomain.getNewChildDescriptors(value, null);

			for (Object object : collection) {
				if (object instanceof CommandParameter) {
					final CommandParameter commandParameter = (CommandParameter) object;

					// The simple class name, stripped of "Impl", serves as the menu label and as
					// the EClassifier name looked up when the item runs; for example, a child of
					// class FolderImpl gives "Folder".
					String name = commandParameter.getValue().getClass().getSimpleName().replace("Impl", "");

					IItemLabelProvider lp = manager.getLabelProvider(commandParameter.getValue());

					String category = "General";

					if (lp instanceof ItemProviderAdapter) {
						List<IItemPropertyDescriptor> desriptors = ((ItemProviderAdapter) lp)
								.getPropertyDescriptors(value);
						if (!desriptors.isEmpty()) {
							category = desriptors.get(0).getCategory(value);
							category = category == null ? "General" : category;
						}
					}

					// The label provider's image may be a java.net.URL or an EMF URI; any other
					// type, or a URI that cannot form a URL, leaves iconUrl empty and the item
					// gets an ImageView with no image.
					Object icon = lp.getImage(commandParameter.getValue());
					String iconUrl = "";

					if (icon instanceof URL) {
						iconUrl = ((URL) icon).toExternalForm();
					} else if (icon instanceof org.eclipse.emf.common.util.URI) {
						org.eclipse.emf.common.util.URI uri = (org.eclipse.emf.common.util.URI) icon;
						try {
							iconUrl = new URL(uri.toString()).toExternalForm();
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}
					}

					MenuItem item = new MenuItem(name);

					item.setGraphic(new ImageView(iconUrl.isEmpty() ? null : new Image(iconUrl)));

					// The new child is created through the extended model factory and added with
					// an AddCommand on the command stack, so the creation can be undone; the
					// parent is then expanded to show it.
					item.setOnAction(event -> {
						EClassifier eClassifier = manager.getModelPackage().getEClassifier(name);
						EObject obj = manager.getExtendedModelFactory().create((EClass) eClassifier);
						int id = EmfUtil.getValueByName(manager.getModelPackage(), name);
						Command command = AddCommand.create(manager.getEditingDomain(), value, id, obj);
						editingDomain.getCommandStack().execute(command);
						treeItem.setExpanded(true);
					});
					newMenu.getItems().add(item);
				}
			}

		}
	}

	/**
	 * Puts the selected item into edit mode, then finds its cell by matching the cell index
	 * against the item's row among all ".tree-cell" nodes. If that cell's graphic is a TextField
	 * editor, Enter is hooked to commit, and the field gets focus with its text selected.
	 */
	private void activateEditModeForSelection() {

		TreeItem<T> selectedItem = treeView.getSelectionModel().getSelectedItem();

		treeView.setEditable(true);
		treeView.edit(selectedItem);

		@SuppressWarnings("unchecked")
		List<Node> cells = new ArrayList<>(treeView.lookupAll(".tree-cell"));

		int row = treeView.getRow(selectedItem);

		//get Cell with row index
		@SuppressWarnings("unchecked")
		TreeCell<Object> cell = (TreeCell<Object>) cells.stream().filter(c -> ((TreeCell<?>) c).getIndex() == row).findFirst().orElse(null);

		Node graphic = cell == null ? null : cell.getGraphic();

		if (graphic instanceof TextField) {
			TextField textfield = (TextField) graphic;
			textfield.setOnKeyPressed(e -> onHandleTextEditCommit(e, cell));

			textfield.requestFocus();
			textfield.selectAll();
		}

	}

	/**
	 * Only a click count of exactly 2 posts to the double-click topic; a triple click posts to the
	 * single-click topic. Any click also ends the inline edit mode.
	 */
	protected void onTreeViewMouseClicked(MouseEvent event) {

		TreeItem<T> selection = treeView.getSelectionModel().getSelectedItem();

		if (treeView.isEditable()) {
			treeView.setEditable(false);
		}

		if (selection != null) {
			if (event.getClickCount() == 2) {
				eventBroker.post("/emf/tree/double/click", selection.getValue());
			} else {
				eventBroker.post("/emf/tree/click", selection.getValue());
			}
		}
	}

	/**
	 * Only Enter commits, passing the selected item's current value to the cell; every other key
	 * is ignored.
	 */
	protected void onHandleTextEditCommit(KeyEvent e, TreeCell<Object> cell) {

		TreeItem<T> selectedItem = treeView.getSelectionModel().getSelectedItem();

		if (e.getCode() == KeyCode.ENTER) {

			try {

				cell.commitEdit(selectedItem.getValue());
			} catch (Exception e1) {
				//Do nothing
			}
		}
	}

	/**
	 * Lets the given attribute be edited inline through the editing domain. Call it after
	 * construction, because treeCellFactory and editingDomain are set up in the constructor.
	 */
	public void addEditableFor(EAttribute attribute) {
		treeCellFactory.addCellEditHandler(new EAttributeCellEditHandler(attribute, editingDomain));
	}

	public IEmfManager<T> getEmfManager() {

		if (manager == null) {
			manager = initEmfManager();
		}

		editingDomain = manager.getEditingDomain();
		return manager;
	}

	/**
	 * The package, factory, root model, extension and adapter factory are each read once here. The
	 * anonymous manager and file therefore return the same instances on every call.
	 */
	private IEmfManager<T> initEmfManager() {
		final EPackage ePackage = getEPackage();
		final EFactory eFactory = ePackage.getEFactoryInstance();
		final EObject rootModel = createRootModel();
		final String extension = getEFilextension();
		final AdapterFactory adapterFactory = getModelItemProviderAdapterFactory();
		return new AbstractEmfManager<T>() {

			@Override
			public IEmfFile<T> initFile() {
				return new EmfFile<T>() {

					@Override
					public EPackage getEPackageEInstance() {
						return ePackage;
					}

					@Override
					public EFactory getEFactoryEInstance() {
						return eFactory;
					}

					@Override
					public String getExtension() {
						return extension;
					}

				};
			}

			@Override
			public AdapterFactory getModelItemProviderAdapterFactory() {
				return adapterFactory;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected T initModel() {
				return (T) rootModel;
			}
		};
	}

	/**
	 * Copies only the lead selected item, even when several are selected.
	 */
	@FXML
	protected void onMenuItemCopyClicked(ActionEvent event) {
		TreeItem<T> selection = treeView.getSelectionModel().getSelectedItem();

		if (selection != null) {
			emfService.executeCopyCommand(Arrays.asList(selection.getValue()));
		}
	}

	/**
	 * All selected items are deleted in one service call.
	 */
	@FXML
	protected void onMenuItemDeleteClicked(ActionEvent event) {
		ObservableList<TreeItem<T>> selections = treeView.getSelectionModel().getSelectedItems();
		if (selections != null) {
			// Get All Selected Elements
			List<Object> toDeleteList = selections.stream().map(e -> e.getValue()).collect(Collectors.toList());

			emfService.executeDeleteCommand(toDeleteList);
			isDirtyProperty.set(true);
		}
	}

	@FXML
	protected void onMenuItemDuplciateClicked(ActionEvent event) {
		ObservableList<TreeItem<T>> selection = treeView.getSelectionModel().getSelectedItems();
		// Get All Selected Elements
		emfService.executeDuplicateCommand(selection.stream().map(e -> e.getValue()).collect(Collectors.toList()));
		isDirtyProperty.set(true);
	}

	@FXML
	protected void onMenuItemEditClicked(ActionEvent event) {
		activateEditModeForSelection();
	}

	/**
	 * Pastes into the selected item and expands it so the pasted content is visible.
	 */
	@FXML
	protected void onMenuItemPasteClicked(ActionEvent event) {
		TreeItem<T> selectedItem = treeView.getSelectionModel().getSelectedItem();
		if (selectedItem != null) {
			emfService.executePasteCommand(selectedItem.getValue());
			selectedItem.setExpanded(true);
			isDirtyProperty.set(true);
		}
	}

	@FXML
	protected void onMenuItemRedoClicked(ActionEvent event) {
		if (editingDomain.getCommandStack().canRedo()) {
			editingDomain.getCommandStack().redo();
			isDirtyProperty.set(true);
		}
	}

	/**
	 * Undo also marks the view dirty, because the model now differs from its previous state.
	 */
	@FXML
	protected void onMenuItemUndoClicked(ActionEvent event) {
		if (editingDomain.getCommandStack().canUndo()) {
			editingDomain.getCommandStack().undo();
			isDirtyProperty.set(true);
		}
	}

	/**
	 * Replaces the manager's root and rebuilds the root tree item. Unlike the first root, the new
	 * one is not expanded.
	 */
	public void setInput(T model) {

		manager.setRoot(model);

		rootItem = new AdapterFactoryTreeItem<T>(manager.getRoot(), manager.getAdapterFactory());

		treeView.setRoot(rootItem);
	}

	protected abstract AdapterFactory getModelItemProviderAdapterFactory();

	/**
	 * Defaults to the EPackage name; for example, a package named "library" gives the extension
	 * "library".
	 */
	protected String getEFilextension() {
		return getEPackage().getName();
	}

	protected abstract EObject createRootModel();

	protected abstract EPackage getEPackage();

}
