/*
 * A view that shows an EMF model as a filterable, editable tree, with its layout coming from an
 * FXML file loaded by the superclass constructor. The constructor first gets the manager and
 * editing domain from getEmfManager, which builds them from the subclass hooks getEPackage,
 * createRootModel, getEFilextension and getModelItemProviderAdapterFactory. It then builds the
 * root item, the cell factory and the listeners in initializeEmfTreeView, which needs the manager
 * to exist already. Each selection change rebuilds the "New" menu from the editing domain's
 * new-child descriptors. The context-menu handlers pass copy, delete, duplicate and paste to
 * IEmfService, run undo and redo on the command stack, and set isDirtyProperty.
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
import java.util.Optional;
import java.util.stream.Collectors;

import javafx.beans.binding.Bindings;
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
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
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
import org.eclipse.emf.common.util.URI;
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
import org.eclipse.fx.ui.controls.tree.FilterableTreeItem;
import org.eclipse.fx.ui.controls.tree.TreeItemPredicate;

public abstract class EmfFilteredTreeView<T> extends EmfFxmlView {

	// UI injects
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
	@FXML
	protected Menu newMenu;
	@FXML
	protected Menu openWithMenu;
	@FXML
	protected TreeView<T> treeView;
	@FXML
	protected TextField textSearch;
	@FXML
	protected ToolBar toolbarSearch;
	@FXML
	protected ToolBar toolbarMain;
	@FXML
	protected Label labelTitle;

	// Field
	protected IEmfManager<T> manager;
	/**
	 * Set on every getEmfManager call. The selection, redo, undo and edit-handler code reads this
	 * field rather than asking the manager again.
	 */
	protected EditingDomain editingDomain;
	protected File openedFile;
	protected AdapterFactoryTreeCellFactory<T> treeCellFactory;
	/**
	 * Replaced by setInput; the search predicate binding is attached to whichever instance is
	 * current.
	 */
	protected FilterableTreeItem<T> rootItem;

	// Properties
	protected ObjectProperty<TreeItem<T>> selectedItemProperty = new SimpleObjectProperty<>();
	/**
	 * Holds the tree's single selected item. In MULTIPLE mode this is the most recently selected
	 * row, not the whole selection.
	 */
	protected ObjectProperty<Object> lastSelectionProperty = new SimpleObjectProperty<>();
	/**
	 * Set to true by delete, duplicate, paste, undo and redo; nothing in this class resets it to
	 * false.
	 */
	protected BooleanProperty isDirtyProperty = new SimpleBooleanProperty();
	/**
	 * Starts true. Only a later change reaches onShowContextMenuPropertyChanged, so the initial
	 * value alone does not install the menu.
	 */
	protected BooleanProperty showContextMenuProperty = new SimpleBooleanProperty(true);

	public EmfFilteredTreeView(final String viewName) {
		this(viewName, null);
	}

	public EmfFilteredTreeView(final String viewName, String iconUri) {
		super(viewName, UIConstants.FXML_FILTERED_TREEVIEW, iconUri);
		// Must run before initializeEmfTreeView, which calls selectionService.registerProvider.
		EmfFXPlatform.inject(this);
		labelTitle.setText(viewName);
		// Called here from the constructor, so subclass overrides of the abstract hooks run before
		// the subclass's own field initializers.
		getEmfManager();

		initializeEmfTreeView();

		treeView.getSelectionModel().selectedItemProperty()
				.addListener((observable, oldValue, newValue) -> onTreeViewSelectedItemChanged(observable, oldValue, newValue));
		showContextMenuProperty
				.addListener((observable, oldValue, newValue) -> onShowContextMenuPropertyChanged(observable, oldValue, newValue));
		// When the tree loses focus, the search toolbar is pushed behind the main toolbar, just as
		// the close-search button does.
		treeView.focusedProperty().addListener((observable, oldValue, newValue) -> {
			if (!newValue) {
				toolbarSearch.toBack();
			}
		});
	}

	/**
	 * Opening search pushes the main toolbar back so the search toolbar is in front;
	 * onButtonCloseSearchAction does the reverse.
	 */
	@FXML
	protected void onButtonOpenSearchAction(ActionEvent e) {
		toolbarMain.toBack();
	}

	@FXML
	protected void onButtonCloseSearchAction(ActionEvent e) {
		toolbarSearch.toBack();
	}

	/**
	 * A null context menu removes the menu from the tree completely, so right-click shows nothing.
	 */
	private void onShowContextMenuPropertyChanged(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
		if (newValue) {
			treeView.setContextMenu(contextMenu);
		} else {
			treeView.setContextMenu(null);
		}
	}

	private void onTreeViewKeyPressed(KeyEvent event) {
		if (event.getCode() == KeyCode.F2) {
			activateEditModeForSelection();
		}
	}

	private void initializeEmfTreeView() {
		treeView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

		// Create the root node
		rootItem = new AdapterFactoryTreeItem<>(manager.getRoot(), manager.getAdapterFactory());
		// A null or empty search text gives a null predicate, so nothing is filtered. Otherwise
		// matching is a case-insensitive substring test on the element's toString(): typing "Car"
		// keeps an element whose text is "my car".
		rootItem.predicateProperty().bind(Bindings.createObjectBinding(() -> {
			if (textSearch.getText() != null && !textSearch.getText().isEmpty()) {
				return TreeItemPredicate.create(e -> e.toString().toLowerCase().contains(textSearch.getText().toLowerCase()));
			} else {
				return null;
			}
		}, textSearch.textProperty()));

		treeView.setRoot(rootItem);

		// Customize tree cells with drag and drop and customized cell edit
		// handler
		treeCellFactory = new AdapterFactoryTreeCellFactory<>(manager.getAdapterFactory());
		// Drag support plus a drop adapter bound to the editing domain, so a drop in the tree
		// becomes a command on that domain.
		treeCellFactory.addCellCreationListener(new CellDragAdapter());
		EditingDomainCellDropAdapter dropAdapter = new EditingDomainCellDropAdapter(manager.getEditingDomain());
		dropAdapter.setFeedbackHandler(new CustomFeedbackHandler());
		treeCellFactory.addCellCreationListener(dropAdapter);
		treeView.setCellFactory(treeCellFactory);

		// Expand the root
		rootItem.setExpanded(true);
		// Editing stays off by default. activateEditModeForSelection turns it on, and any mouse
		// click on the tree turns it off again.
		treeView.setEditable(false);
		treeView.setOnMouseClicked(event -> onTreeViewMouseClicked(event));
		treeView.setOnKeyPressed(event -> onTreeViewKeyPressed(event));
		selectedItemProperty.bind(treeView.getSelectionModel().selectedItemProperty());

		//Register
		selectionService.registerProvider(treeView.getSelectionModel().selectedItemProperty(), getEmfManager());
	}

	/**
	 * Toggling this installs or removes the FXML context menu through the property listener
	 * registered in the constructor.
	 */
	public void setShowContextMenu(boolean showContextMenu) {
		this.showContextMenuProperty.set(showContextMenu);
	}

	protected void expandAll() {
		expandTreeView(rootItem);
	}

	/**
	 * Expands depth-first. Null items and leaves are skipped, so a leaf is never marked as
	 * expanded.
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
	 * Rebuilds the "New" menu for the newly selected object. A null selection, as when the
	 * selection is cleared, leaves the previous items in place. Only descriptors that are
	 * CommandParameter produce a menu item.
	 */
	protected void onTreeViewSelectedItemChanged(ObservableValue<? extends TreeItem<T>> observable, TreeItem<T> oldValue, TreeItem<T> newValue) {
		Optional.ofNullable(newValue).ifPresent(treeItem -> {
			Object value = treeItem.getValue();
			newMenu.getItems().clear();

			Collection<?> collection = editingDomain.getNewChildDescriptors(value, null);
			for (Object o : collection) {
				if (o instanceof CommandParameter commandParameter) {
					// The menu label and the classifier lookup both use the implementation class
					// name with "Impl" removed, so PersonImpl becomes "Person". The EClassifier
					// name must match that text, or getEClassifier yields nothing.
					String name = commandParameter.getValue().getClass().getSimpleName().replace("Impl", "");

					// Create MenuItem
					IItemLabelProvider lp = manager.getLabelProvider(commandParameter.getValue());
					String category = "General";
					if (lp instanceof ItemProviderAdapter adapter) {
						List<IItemPropertyDescriptor> desriptors = adapter.getPropertyDescriptors(value);
						if (!desriptors.isEmpty()) {
							category = desriptors.get(0).getCategory(value);
							category = category == null ? "General" : category;
						}
					}

					// Create ImageView
					Object icon = lp.getImage(commandParameter.getValue());
					// Only URL and EMF URI icons are turned into image URLs. Any other icon type,
					// or a malformed URI, leaves the string empty, and the menu item then gets an
					// ImageView with no image.
					String iconUrl = "";
					if (icon instanceof URL) {
						iconUrl = ((URL) icon).toExternalForm();
					} else if (icon instanceof org.eclipse.emf.common.util.URI) {
						URI uri = (org.eclipse.emf.common.util.URI) icon;
						try {
							iconUrl = new URL(uri.toString()).toExternalForm();
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}
					}

					final MenuItem item = new MenuItem(name);
					item.setGraphic(new ImageView(iconUrl.isEmpty() ? null : new Image(iconUrl)));
					// Creates the new child through the extended model factory and gets the
					// feature id from EmfUtil.getValueByName. The AddCommand runs on the editing
					// domain's command stack, so it can be undone, and the parent is expanded so
					// the new child shows.
					item.setOnAction(e -> {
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
		});
	}

	/**
	 * Starts editing the selected item. It then finds the on-screen cell whose index equals the
	 * item's row and gives focus to its TextField with all text selected; Enter in that field goes
	 * to onHandleTextEditCommit. If the cell is not realized or its graphic is not a TextField, no
	 * focus handling happens.
	 */
	private void activateEditModeForSelection() {
		TreeItem<T> selectedItem = treeView.getSelectionModel().getSelectedItem();

		treeView.setEditable(true);
		treeView.edit(selectedItem);

		// Find the selected cell and requestFocus to the TextField
		ArrayList<Node> cells = new ArrayList<>(treeView.lookupAll(".tree-cell"));
		int row = treeView.getRow(selectedItem);
		TreeCell<Object> cell = (TreeCell<Object>) cells.stream().filter(c -> ((TreeCell<?>) c).getIndex() == row).findFirst().orElse(null);
		Node node = cell == null ? null : cell.getGraphic();
		if (node instanceof TextField) {
			final TextField textfield = (TextField) node;
			textfield.setOnKeyPressed(event -> onHandleTextEditCommit(event, cell));
			textfield.requestFocus();
			textfield.selectAll();
		}
	}

	/**
	 * Any click leaves edit mode first. A click count of exactly 2 posts "/emf/tree/double/click"
	 * with the selected value; every other count, including 3, posts "/emf/tree/click".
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
	 * On Enter, the edit is committed with the selected item's current value; the cell's edit
	 * handler decides what that commit changes. Any exception from the commit is discarded.
	 */
	protected void onHandleTextEditCommit(KeyEvent e, TreeCell<Object> cell) {
		TreeItem<T> selectedItem = treeView.getSelectionModel().getSelectedItem();
		if (e.getCode() == KeyCode.ENTER) {
			try {
				cell.commitEdit(selectedItem.getValue());
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * Needs treeCellFactory, so call it only after construction. Edits to the attribute then go
	 * through editingDomain.
	 */
	public void addEditableFor(final EAttribute attribute) {
		treeCellFactory.addCellEditHandler(new EAttributeCellEditHandler(attribute, editingDomain));
	}

	/**
	 * Creates the manager only on the first call, but copies its editing domain into editingDomain
	 * on every call.
	 */
	public IEmfManager<T> getEmfManager() {
		if (manager == null) {
			manager = initEmfManager();
		}
		editingDomain = manager.getEditingDomain();
		return manager;
	}

	/**
	 * Calls each subclass hook once and captures the results. The returned manager's file, adapter
	 * factory and initial model then always return those same instances. The root model is cast to
	 * T without a check.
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
					public EPackage getEPackageEInstance() {
						return ePackage;
					}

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

			@Override
			protected T initModel() {
				return (T) rootModel;
			}
		};
	}

	@FXML
	protected void onMenuItemCopyClicked(ActionEvent event) {
		// Copies only the single focused selection, even when several rows are selected.
		TreeItem<T> selection = treeView.getSelectionModel().getSelectedItem();
		if (selection != null) {
			emfService.executeCopyCommand(Arrays.asList(selection.getValue()));
		}
	}

	@FXML
	protected void onMenuItemDeleteClicked(ActionEvent event) {
		// Deletes the values of every selected row in a single service call.
		ObservableList<TreeItem<T>> selections = treeView.getSelectionModel().getSelectedItems();
		if (selections != null) {
			List<Object> toDeleteList = selections.stream().map(e -> e.getValue()).collect(Collectors.toList());
			emfService.executeDeleteCommand(toDeleteList);
			isDirtyProperty.set(true);
		}
	}

	@FXML
	protected void onMenuItemDuplciateClicked(ActionEvent event) {
		// Duplicates every selected row's value; dirty is set even when nothing is selected.
		ObservableList<TreeItem<T>> selection = treeView.getSelectionModel().getSelectedItems();
		emfService.executeDuplicateCommand(selection.stream().map(e -> e.getValue()).collect(Collectors.toList()));
		isDirtyProperty.set(true);
	}

	@FXML
	protected void onMenuItemEditClicked(ActionEvent event) {
		activateEditModeForSelection();
	}

	@FXML
	protected void onMenuItemPasteClicked(ActionEvent event) {
		// Pastes into the selected object, then expands it so the pasted children are visible.
		TreeItem<T> selectedItem = treeView.getSelectionModel().getSelectedItem();
		if (selectedItem != null) {
			emfService.executePasteCommand(selectedItem.getValue());

			selectedItem.setExpanded(true);
			isDirtyProperty.set(true);
		}
	}

	@FXML
	protected void onMenuItemRedoClicked(ActionEvent event) {
		// Redo and undo run only when the command stack allows them, and both mark the view dirty.
		if (editingDomain.getCommandStack().canRedo()) {
			editingDomain.getCommandStack().redo();
			isDirtyProperty.set(true);
		}
	}

	@FXML
	protected void onMenuItemUndoClicked(ActionEvent event) {
		if (editingDomain.getCommandStack().canUndo()) {
			editingDomain.getCommandStack().undo();
			isDirtyProperty.set(true);
		}
	}

	/**
	 * Replaces the model root and builds a new root item with the same search-text filter as
	 * initializeEmfTreeView. Unlike the first root, this one is not expanded here.
	 */
	public void setInput(T model) {
		manager.setRoot(model);

		// Create the root node
		rootItem = new AdapterFactoryTreeItem<>(manager.getRoot(), manager.getAdapterFactory());
		rootItem.predicateProperty().bind(Bindings.createObjectBinding(() -> {
			if (textSearch.getText() != null && !textSearch.getText().isEmpty()) {
				return TreeItemPredicate.create(e -> e.toString().toLowerCase().contains(textSearch.getText().toLowerCase()));
			} else {
				return null;
			}
		}, textSearch.textProperty()));

		treeView.setRoot(rootItem);
	}

	protected abstract AdapterFactory getModelItemProviderAdapterFactory();

	/**
	 * The default file extension is the EPackage name.
	 */
	protected String getEFilextension() {
		return getEPackage().getName();
	}

	protected abstract EObject createRootModel();

	protected abstract EPackage getEPackage();
}
