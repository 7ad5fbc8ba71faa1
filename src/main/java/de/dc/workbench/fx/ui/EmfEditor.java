/*
 * Base editor tab that shows an EMF model as a filterable tree and edits it through the manager's
 * editing domain. The constructor injects services, takes the manager and editing domain, builds
 * the tree with drag and drop, a search filter and a selection provider, lets the subclass add
 * tabs, and ties a trailing asterisk in the title to the dirty flag. Each selection change
 * rebuilds the "new" menu from the allowed child types and the execute menu from module commands
 * for the selected class; tree clicks are posted on the event bus. load replaces the root item,
 * save writes the root and clears the dirty flag, and most menu actions set it.
 */
package de.dc.workbench.fx.ui;

import com.google.inject.Inject;

import de.dc.workbench.fx.core.IEmfManager;
import de.dc.workbench.fx.core.command.di.EmfFXPlatform;
import de.dc.workbench.fx.core.event.IEventBroker;
import de.dc.workbench.fx.core.model.EmfCommand;
import de.dc.workbench.fx.core.modul.ContextMenuItem;
import de.dc.workbench.fx.core.modul.model.CommandDetails;
import de.dc.workbench.fx.core.modul.service.ICommandService;
import de.dc.workbench.fx.core.modul.service.IModulService;
import de.dc.workbench.fx.core.service.ISelectionService;
import de.dc.workbench.fx.ui.handler.CustomFeedbackHandler;
import de.dc.workbench.fx.ui.model.EmfChildModel;
import de.dc.workbench.fx.ui.service.IEmfService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.fx.emf.edit.ui.AdapterFactoryTreeCellFactory;
import org.eclipse.fx.emf.edit.ui.AdapterFactoryTreeItem;
import org.eclipse.fx.emf.edit.ui.EAttributeCellEditHandler;
import org.eclipse.fx.emf.edit.ui.dnd.CellDragAdapter;
import org.eclipse.fx.emf.edit.ui.dnd.EditingDomainCellDropAdapter;
import org.eclipse.fx.ui.controls.tree.FilterableTreeItem;
import org.eclipse.fx.ui.controls.tree.TreeItemPredicate;

public abstract class EmfEditor<T> extends BaseEmfEditor<T> {

	@Inject
	ISelectionService selectionService;

	@Inject
	IEventBroker eventBroker;

	@Inject
	IEmfService emfService;

	@Inject
	ICommandService commandService;

	@Inject
	IModulService modulService;

	/**
	 * Filled during construction by initializeEmf from getEmfManager, which calls initEmfManager
	 * only when no manager is set yet.
	 */
	protected IEmfManager<T> manager;
	protected EditingDomain editingDomain;

	protected File openedFile;

	protected AdapterFactoryTreeCellFactory<Object> treeCellFactory;

	protected FilterableTreeItem<Object> rootItem;

	/**
	 * Bound to the tree's selection, so it mirrors it and cannot be set directly while bound.
	 */
	protected ObjectProperty<TreeItem<Object>> selectedItemProperty = new SimpleObjectProperty<>();
	/**
	 * Keyed by command id; a repeated id replaces the entry, and the map is not cleared when the
	 * execute menu is rebuilt.
	 */
	protected Map<String, MenuItem> menuItems = new HashMap<String, MenuItem>();
	protected Map<ContextMenuItem, MenuItem> visibleMenuItemsFor = new HashMap<>();

	protected String filename;

	public EmfEditor() {
		// Injection has to run first, because initializeEmfTreeView uses selectionService and the
		// menus use the other services.
		EmfFXPlatform.inject(this);
		initializeEmf(getEmfManager());
		initializeEmfTreeView();
		addTabs(tabPane);
		isDirtyProperty.addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> obs, Boolean olValue, Boolean newValue) {
				// For example, filename "model.xmi" with dirty true gives "model.xmi*"; before any
				// load or save the title is just "*".
				String title = filename != null ? filename : "";
				if (newValue) {
					setText(title + "*");
				} else {
					setText(title);
				}

			}
		});

		setOnCloseRequest(new EventHandler<Event>() {

			@Override
			public void handle(Event e) {
				// A clean editor closes without a prompt.
				if (isDirtyProperty.not().get()) {
					return;
				}
				Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
				alert.setTitle("Exit Dialog");
				alert.setHeaderText("Save dirty file " + filename);
				alert.setContentText("Do you want to save file before close?");

				Optional<ButtonType> result = alert.showAndWait();
				// Any other answer closes the tab without saving, since the close event is not
				// consumed here.
				if (result.get() == ButtonType.OK) {
					save();
				}
			}
		});
	}

	@Override
	public File getFile() {
		return openedFile;
	}

	public MenuItem findMenuItem(String commandId) {
		return menuItems.get(commandId);
	}

	public void createMenu(String name, String commandId, String icon) {
		MenuItem menuItem = new MenuItem(name);
		menuItem.setId(commandId);
		if (icon != null) {
			menuItem.setGraphic(new ImageView(icon));
		}
		// The command is looked up when the item is clicked, not when it is created; it runs with
		// a null argument and always marks the editor dirty.
		menuItem.setOnAction(event -> {
			EmfCommand command = commandService.findById(commandId);
			if (command == null) {
				throw new RuntimeException("Command not available for " + name);
			}
			command.execute(null);
			isDirtyProperty.set(true);
		});
		menuItems.put(commandId, menuItem);
		executeMenu.getItems().add(menuItem);
	}

	private void initializeEmfTreeView() {
		treeView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		rootItem = new AdapterFactoryTreeItem<Object>(manager.getRoot(), manager.getAdapterFactory());

		// The binding is re-evaluated on every change of the search text; a null predicate shows
		// the whole tree, otherwise items are kept whose value's toString contains the text
		// ignoring case, e.g. "ca" keeps "Car".
		rootItem.predicateProperty().bind(Bindings.createObjectBinding(() -> {
			if (textSearch.getText() != null && !textSearch.getText().isEmpty()) {
				return TreeItemPredicate.create(e -> e.toString().toLowerCase().contains(textSearch.getText().toLowerCase()));
			}
			return null;
		}, textSearch.textProperty()));

		treeView.setRoot(rootItem);
		treeCellFactory = new AdapterFactoryTreeCellFactory<Object>(manager.getAdapterFactory());
		// The drop adapter is built on the manager's editing domain, so drops in the tree act on
		// that domain rather than on the raw model.
		treeCellFactory.addCellCreationListener(new CellDragAdapter());
		EditingDomainCellDropAdapter dropAdapter = new EditingDomainCellDropAdapter(manager.getEditingDomain());
		dropAdapter.setFeedbackHandler(new CustomFeedbackHandler());
		treeCellFactory.addCellCreationListener(dropAdapter);

		treeView.setCellFactory(treeCellFactory);
		rootItem.setExpanded(true);
		// Editing stays off by default; F2 or the edit menu switches it on and the next mouse
		// click switches it off.
		treeView.setEditable(false);
		treeView.setOnMouseClicked(event -> onTreeViewMouseClicked(event));
		treeView.setOnKeyPressed(event -> onTreeViewKeyPressed(event));

		selectedItemProperty.bind(treeView.getSelectionModel().selectedItemProperty());

		// Hands the tree's selection property together with this manager to the selection service.
		selectionService.registerProvider(treeView.getSelectionModel().selectedItemProperty(), getEmfManager());
	}

	protected void showRoot(boolean show) {
		treeView.setShowRoot(show);
	};

	@Override
	protected void onTreeViewSelectedItemChanged(ObservableValue<? extends TreeItem<Object>> observable,
			TreeItem<Object> oldValue, TreeItem<Object> newValue) {
		super.onTreeViewSelectedItemChanged(observable, oldValue, newValue);
		// When the selection is cleared the value is null, and both menus keep their previous
		// items.
		if (newValue instanceof TreeItem) {
			TreeItem<?> treeItem = newValue;
			Object value = treeItem.getValue();
			newMenu.getItems().clear();
			List<EmfChildModel> childs = emfService.getEmfChildModels(value);
			for (EmfChildModel child : childs) {

				MenuItem item = new MenuItem(child.getName());
				// An empty icon URL gives an ImageView with no image.
				item.setGraphic(new ImageView(child.getIconUrl().isEmpty() ? null : new Image(child.getIconUrl())));
				// The action captures the value and tree item of this selection and expands the
				// item so the new child becomes visible.
				item.setOnAction(event -> {
					emfService.executeAddCommand((EObject) value, child.getName());
					treeItem.setExpanded(true);
					isDirtyProperty.set(true);
				});
				newMenu.getItems().add(item);
			}

			// Commands are found by the canonical name of the value's runtime class, so the
			// concrete implementation class decides which commands appear.
			List<CommandDetails> commands = modulService.findAllCommandsForClassUri(value.getClass().getCanonicalName());
			executeMenu.getItems().clear();
			for (CommandDetails command : commands) {
				 createMenu(command.getCommand().getName(), command.getCommand().getId(), command.getIcon());
			}

		}
	}

	public void createMenuItem(MenuItem item) {
		// Inserts at fixed index 3, so the context menu must already hold at least three items;
		// each call pushes earlier inserted items down.
		contextMenu.getItems().add(3, item);
	}

	private void onTreeViewKeyPressed(KeyEvent event) {
		if (event.getCode() == KeyCode.F2) {
			activateEditModeForSelection();
		}
		// Every key, F2 included, is still passed on to the hook after the F2 handling.
		onTreeKeyBinding(event.getCode());
	}

	protected void onTreeKeyBinding(KeyCode code) {

	}

	protected void activateEditModeForSelection() {
		TreeItem<Object> selectedItem = treeView.getSelectionModel().getSelectedItem();
		treeView.setEditable(true);
		treeView.edit(selectedItem);
		// Finds the visible cell that shows the selected row by comparing each looked-up cell's
		// index with that row; if no cell matches, the edit starts without focusing a text field.
		List<Node> cells = new ArrayList<Node>(treeView.lookupAll(".tree-cell"));
		int row = treeView.getRow(selectedItem);
		TreeCell<Object> cell = (TreeCell<Object>) cells.stream().filter(c -> ((TreeCell<?>) c).getIndex() == row).findFirst().orElse(null);
		Node graphic = cell == null ? null : cell.getGraphic();

		// The graphic is a TextField only when a cell edit handler is active for this value, such
		// as one added by addEditableFor.
		if (graphic instanceof TextField) {
			TextField textfield = (TextField) graphic;
			textfield.setOnKeyPressed(event -> onHandleTextEditCommit(event, cell));
			textfield.requestFocus();
			textfield.selectAll();
		}
	}

	protected void onTreeViewMouseClicked(MouseEvent event) {
		TreeItem<Object> selection = treeView.getSelectionModel().getSelectedItem();
		// Any click in the tree ends edit mode.
		if (treeView.isEditable()) {
			treeView.setEditable(false);
		}
		if (selection != null) {
			// A double-click posts the double-click topic; a single click posts "/emf/tree/click",
			// which drives the child list of EmfDiagramView.
			if (event.getClickCount() == 2) {
				eventBroker.post("/emf/tree/double/click", selection.getValue());
			} else {
				eventBroker.post("/emf/tree/click", selection.getValue());
			}
		}
	}

	protected void onHandleTextEditCommit(KeyEvent e, TreeCell<Object> cell) {
		TreeItem<Object> selectedItem = treeView.getSelectionModel().getSelectedItem();
		if (e.getCode() == KeyCode.ENTER) {
			try {
				// If the commit throws, the exception is dropped and the dirty flag stays
				// unchanged.
				cell.commitEdit(selectedItem.getValue());
				isDirtyProperty.set(true);
			} catch (Exception e1) {
			}
		}
	}

	public void addEditableFor(EAttribute attribute) {
		// Requires the constructor to have run, because the cell factory and editing domain are
		// created there.
		treeCellFactory.addCellEditHandler(new EAttributeCellEditHandler(attribute, editingDomain));
	}

	private void initializeEmf(IEmfManager<T> manager) {
		this.manager = manager;
		this.editingDomain = manager.getEditingDomain();
	}

	public MenuItem createContextMenu(int index, String text, Runnable runnable) {
		MenuItem item = new MenuItem(text);
		item.setOnAction(event -> runnable.run());
		// The index must lie between 0 and the current item count.
		contextMenu.getItems().add(index, item);
		return item;
	}

	public File getOpenedFile() {
		return openedFile;
	}

	public String getExtension() {
		return getEmfManager().getFile().getExtension();
	}

	@Override
	public IEmfManager<T> getEmfManager() {
		if (manager == null) {
			manager = initEmfManager();
		}
		return manager;
	}

	@Override
	public void save() {
		// Without a file from load or save(File), nothing is written and only an error is logged.
		if (openedFile != null) {
			save(openedFile);
		} else {
			log.log(Level.SEVERE, "File not exist, please use the save(File file) method");
		}
	}

	@Override
	public void save(File file) {
		// Writes the whole root model, then remembers the file so later calls to save() write to
		// the same path.
		manager.getFile().write(manager.getRoot(), file.getAbsolutePath());
		openedFile = file;
		filename = file.getName();
		log.log(Level.INFO, "Write emf model to path {0}", file.getAbsolutePath());
		isDirtyProperty.set(false);
	}

	@Override
	public T load(File file) {

		// Tab text and id take the file name before loading; load(String) alone updates neither
		// the title nor filename.
		filename = file.getName();
		setText(file.getName());
		setId(file.getName());

		return load(file.getAbsolutePath());
	}

	public T load(String filePath) {
		openedFile = new File(filePath);
		T model = manager.getFile().load(filePath);
		manager.setRoot(model);
		// A new root item replaces the old one and the search binding is rebuilt so filtering
		// works on the new tree; unlike the first root, it is not expanded here.
		rootItem = new AdapterFactoryTreeItem<Object>(manager.getRoot(), manager.getAdapterFactory());
		rootItem.predicateProperty().bind(Bindings.createObjectBinding(() -> {
			if (textSearch.getText() != null && !textSearch.getText().isEmpty()) {
				return TreeItemPredicate.create(e -> e.toString().toLowerCase().contains(textSearch.getText().toLowerCase()));
			}
			return null;
		}, textSearch.textProperty()));

		treeView.setRoot(rootItem);
		return model;

	}

	@Override
	protected void onMenuItemCopyClicked(ActionEvent event) {
		// Copy receives the whole list at once, while delete, duplicate and paste run once per
		// value.
		executeSelection(input -> emfService.executeCopyCommand(input));
	}

	@Override
	protected void onMenuItemDeleteClicked(ActionEvent event) {
		executeSelection(input -> input.forEach(e -> emfService.executeDeleteCommand(e)));
	}

	@Override
	protected void onMenuItemDuplciateClicked(ActionEvent event) {
		executeSelection(input -> input.forEach(e -> emfService.executeDuplicateCommand(e)));
	}

	@Override
	protected void onMenuItemEditClicked(ActionEvent event) {
		activateEditModeForSelection();
	}

	@Override
	protected void onMenuItemPasteClicked(ActionEvent event) {
		executeSelection(input -> input.forEach(e -> emfService.executePasteCommand(e)));
	}

	private void executeSelection(Consumer<List<Object>> function) {
		ObservableList<TreeItem<Object>> selections = treeView.getSelectionModel().getSelectedItems();
		if (selections != null) {
			// Null entries are dropped and values keep their selection order; afterwards each
			// selected item is expanded and the editor is marked dirty, even for an empty
			// selection.
			function.accept(selections.stream().filter(e -> !Objects.isNull(e)).map(TreeItem::getValue).collect(Collectors.toList()));
			selections.stream().filter(e -> !Objects.isNull(e)).forEach(e -> e.setExpanded(true));
			isDirtyProperty.set(true);
		}
	}

	@Override
	protected void onMenuItemRedoClicked(ActionEvent event) {
		// Undo and redo run only when the command stack allows them, and both mark the editor
		// dirty, even when this returns the model to its saved state.
		if (editingDomain.getCommandStack().canRedo()) {
			editingDomain.getCommandStack().redo();
			isDirtyProperty.set(true);
		}
	}

	@Override
	protected void onMenuItemUndoClicked(ActionEvent event) {
		if (editingDomain.getCommandStack().canUndo()) {
			editingDomain.getCommandStack().undo();
			isDirtyProperty.set(true);
		}
	}

}
