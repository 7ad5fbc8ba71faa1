/*
 * Shows the contents of an EMF model's root in a multi-select list with drag and drop, a context
 * menu and a search toolbar. Subclasses supply the package, root object and item provider factory.
 * From these the constructor builds a cached EMF manager and its editing domain before wiring the
 * list. Clicks are posted on the event broker, and the selection is registered with the selection
 * service. Context menu actions run copy, delete, duplicate, paste, undo and redo through the EMF
 * service or the command stack, and edits set the dirty flag.
 */
package de.dc.workbench.fx.ui;

import com.google.inject.Inject;

import de.dc.workbench.fx.core.AbstractEmfManager;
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
import java.util.ArrayList;
import java.util.Arrays;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.Menu;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.control.TreeCell;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.fx.emf.edit.ui.AdapterFactoryListCellFactory;
import org.eclipse.fx.emf.edit.ui.AdapterFactoryObservableList;
import org.eclipse.fx.emf.edit.ui.dnd.CellDragAdapter;
import org.eclipse.fx.emf.edit.ui.dnd.EditingDomainCellDropAdapter;

public abstract class EmfFilteredListView<T> extends EmfFxmlView
{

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
	protected ListView<T> listView;

	@FXML
	protected TextField textSearch;

	@FXML
	protected ToolBar toolbarSearch;

	@FXML
	protected ToolBar toolbarMain;

	@FXML
	protected Label labelTitle;

	/**
	 * Created lazily by getEmfManager and then reused; editingDomain is refreshed from it on every
	 * call.
	 */
	protected IEmfManager<T> manager;

	protected EditingDomain editingDomain;

	protected File openedFile;

	protected ObjectProperty<T> selectedItemProperty = new SimpleObjectProperty<>();

	protected ObjectProperty<Object> lastSelectionProperty = new SimpleObjectProperty<>();

	/**
	 * Set to true by edits, paste, undo and redo; nothing in this class resets it.
	 */
	protected BooleanProperty isDirtyProperty = new SimpleBooleanProperty();

	/**
	 * Starts true; its listener fires only on changes, so setting false removes the menu from the
	 * list and true restores it.
	 */
	protected BooleanProperty showContextMenuProperty = new SimpleBooleanProperty(true);

	public EmfFilteredListView(String viewName) {
		this(viewName, null);
	}

	public EmfFilteredListView(String viewName, String iconUri) {
		super(viewName, UIConstants.FXML_FILTERED_LISTVIEW, iconUri);
		EmfFXPlatform.inject(this);

		// The @FXML fields are read right after the super constructor, so they must be filled by
		// then.
		labelTitle.setText(viewName);

		// Must run before initializeEmfTreeView, which reads manager and editingDomain. The
		// abstract hooks are thus called from this constructor, before subclass field initializers
		// have run.
		getEmfManager();

		initializeEmfTreeView();

		listView.getSelectionModel().selectedItemProperty().addListener(this::onViewSelectedItemChanged);
		showContextMenuProperty.addListener((observable, oldValue, newValue) -> onShowContextMenuPropertyChanged(observable, oldValue, newValue));
	}

	@FXML
	protected void onButtonOpenSearchAction(ActionEvent e) {
		toolbarMain.toBack();
	}

	@FXML
	protected void onButtonCloseSearchAction(ActionEvent e) {
		toolbarSearch.toBack();
	}

	private void onShowContextMenuPropertyChanged(ObservableValue<? extends Boolean> observable, Boolean oldValue,
			Boolean newValue) {
		if (newValue) {
			listView.setContextMenu(contextMenu);
		} else {
			listView.setContextMenu(null);
		}
	}

	private void onTreeViewKeyPressed(KeyEvent event) {

	}

	private void initializeEmfTreeView() {

		ComposedAdapterFactory adapterFactory = manager.getAdapterFactory();

		// The observable list tracks the given root through the adapter factory, so changes to the
		// model show up without a manual refresh.
		listView.setItems(new AdapterFactoryObservableList<T>(adapterFactory, manager.getRoot()));

		listView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		AdapterFactoryListCellFactory<T> listCellFactory = new AdapterFactoryListCellFactory<>(adapterFactory);
		listCellFactory.addCellCreationListener(new CellDragAdapter());

		// Drops become commands on this editing domain, so they land on its command stack and can
		// be undone.
		EditingDomainCellDropAdapter dropAdapter = new EditingDomainCellDropAdapter(editingDomain);
		dropAdapter.setFeedbackHandler(new CustomFeedbackHandler());

		listCellFactory.addCellCreationListener(dropAdapter);
		listView.setCellFactory(listCellFactory);

		listView.setEditable(false);

		listView.setOnMouseClicked(event -> onTreeViewMouseClicked(event));
		listView.setOnKeyPressed(event -> onTreeViewKeyPressed(event));

		// Bound one way; calling set on selectedItemProperty elsewhere would throw while the
		// binding holds.
		selectedItemProperty.bind(listView.getSelectionModel().selectedItemProperty());
		selectionService.registerProvider(listView.getSelectionModel().selectedItemProperty(), getEmfManager());

	}

	public void setShowContextMenu(boolean showContextMenu) {
		this.showContextMenuProperty.set(showContextMenu);
	}

	protected void onViewSelectedItemChanged(ObservableValue<? extends T> observable, T oldValue, T newValue) {
		// Override this to react on the emf selection or use the selectionservice

	}

	protected void onTreeViewMouseClicked(MouseEvent event) {
		T selection = listView.getSelectionModel().getSelectedItem();
		// Any click ends editing mode.
		if (listView.isEditable()) {
			listView.setEditable(false);
		}

		if (selection != null) {
			// A double click posts only the double-click topic. Its first click, counted as 1, has
			// already posted the single-click topic.
			if (event.getClickCount() == 2) {
				eventBroker.post("/emf/tree/double/click", selection);
				return;
			}
			eventBroker.post("/emf/tree/click", selection);
		}
	}

	protected void onHandleTextEditCommit(KeyEvent e, TreeCell<Object> cell) {
		T selectedItem = listView.getSelectionModel().getSelectedItem();
		if (e.getCode() == KeyCode.ENTER) {
			try {
				// Commits the list's selected item rather than text from the cell; values that
				// fail are dropped and the cell stays in edit mode.
				cell.commitEdit(selectedItem);
			} catch (Exception e2) {
				// Catch wrong values and ignore them
			}
		}
	}

	public IEmfManager<T> getEmfManager() {
		// The first call builds the manager; later calls reuse it, so the hooks run only once.
		if (manager == null) {
			manager = initEmfManager();
		}
		editingDomain = manager.getEditingDomain();
		return manager;
	}

	/**
	 * Each hook is called once here, and its result is captured by the anonymous manager and file,
	 * which then return the same objects every time.
	 */
	private IEmfManager<T> initEmfManager() {

		EPackage ePackage = getEPackage();
		EFactory eFactory = ePackage.getEFactoryInstance();

		EObject rootModel = createRootModel();

		String extension = getEFilextension();

		AdapterFactory adapterFactory = getModelItemProviderAdapterFactory();

		return new AbstractEmfManager<T>()
		{

			@Override
			public IEmfFile<T> initFile() {

				return new EmfFile<T>()
				{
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

			@Override
			protected T initModel() {
				// Unchecked cast: the subclass's root must really be a T, or the
				// ClassCastException surfaces where the value is used as T.
				return (T) rootModel;
			}
		};
	}

	@FXML
	protected void onMenuItemCopyClicked(ActionEvent event) {
		T selection = listView.getSelectionModel().getSelectedItem();
		if (selection != null) {
			// Copies only the focused item, not the whole multi-selection, and does not set the
			// dirty flag because the model is unchanged.
			emfService.executeCopyCommand(Arrays.asList(selection));
		}
	}

	@FXML
	protected void onMenuItemDeleteClicked(ActionEvent event) {
		ObservableList<T> selections = listView.getSelectionModel().getSelectedItems();
		if (selections != null) {
			// The live selection is copied, because deleting items changes the selection while the
			// command runs.
			emfService.executeDeleteCommand(new ArrayList<Object>(selections));
			isDirtyProperty.set(true);
		}
	}

	@FXML
	protected void onMenuItemDuplciateClicked(ActionEvent event) {
		ObservableList<T> selection = listView.getSelectionModel().getSelectedItems();

		emfService.executeDuplicateCommand(new ArrayList<Object>(selection));
		isDirtyProperty.set(true);
	}

	@FXML
	protected void onMenuItemEditClicked(ActionEvent event) {
	};

	@FXML
	protected void onMenuItemPasteClicked(ActionEvent event) {
		T selectedItem = listView.getSelectionModel().getSelectedItem();
		if (selectedItem != null) {
			emfService.executePasteCommand(selectedItem);
			isDirtyProperty.set(true);
		}
	}

	@FXML
	protected void onMenuItemRedoClicked(ActionEvent event) {
		// Checks canRedo and canUndo first, so an empty stack does nothing and leaves the dirty
		// flag as it was.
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

	public void setInput(T model) {
		// The items list is rebuilt because the previous observable list stays tied to the old
		// root.
		manager.setRoot(model);
		listView.setItems(new AdapterFactoryObservableList<>(manager.getAdapterFactory(), manager.getRoot()));
	}

	protected abstract AdapterFactory getModelItemProviderAdapterFactory();

	protected String getEFilextension() {
		// Default extension is the package name, e.g. a package named "library" gives extension
		// "library".
		return getEPackage().getName();
	}

	protected abstract EObject createRootModel();

	protected abstract EPackage getEPackage();

}
