/*
 * Exercises the workbench's views and dialogs on one workbench, started for the whole class with
 * its first perspective shown. Most tests build a view as an anonymous subclass that uses EMF's
 * reflective item providers over Ecore, run the UI steps through fx on the JavaFX thread, and then
 * check the EMF model or the controls. Models come from newModel, which opens a new editor each
 * time, so each test works on its own model in the newest active editor.
 */
package de.dc.workbench.fx.ui;

import static de.dc.workbench.fx.ui.FxTestSupport.click;
import static de.dc.workbench.fx.ui.FxTestSupport.fx;
import static de.dc.workbench.fx.ui.FxTestSupport.startApplication;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.dc.workbench.fx.core.command.di.EmfFXPlatform;
import de.dc.workbench.fx.core.event.IEventBroker;
import de.dc.workbench.fx.core.service.ISelectionService;
import de.dc.workbench.fx.ui.dialog.EmfFeatureDialog;
import de.dc.workbench.fx.ui.dialog.EmfSelectionDialog;
import de.dc.workbench.fx.ui.model.EmfChildModel;
import de.dc.workbench.fx.ui.util.DraggableNode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.IndexedCell;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TableCell;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToolBar;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.text.Text;
import javafx.stage.Stage;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ViewsTest {

	static EmfWorkbench workbench;
	static SimpleEmfPerspective perspective;

	@BeforeAll
	static void start() throws Exception {
		workbench = startApplication(true).workbench;
		fx(() -> ((ToggleButton) workbench.toolbarPerspective.getItems().get(0)).fire());
		perspective = (SimpleEmfPerspective) workbench.root.getCenter();
	}

	/** A new model in the Ecore editor, holding EClasses of these names: IEmfService acts on the active editor. */
	static EPackage newModel(String... classNames) throws Exception {
		// Runs on the JavaFX thread and returns the filled model.
		return fx(() -> {
			// The new-model action makes a fresh editor the active one; its root is the EPackage
			// filled below.
			workbench.onButtonNewModelAction(null);
			EPackage model = (EPackage) ((EmfEditor<?>) perspective.getActiveEditor()).getEmfManager().getRoot();
			for (String name : classNames) {
				EClass eClass = EcoreFactory.eINSTANCE.createEClass();
				eClass.setName(name);
				// The classes go straight into the model rather than through a command, so they
				// are not on any command stack and an undo never removes them.
				model.getEClassifiers().add(eClass);
			}
			return model;
		});
	}

	/**
	 * Every element must be an ENamedElement, or the cast fails.
	 */
	static List<String> names(List<?> elements) {
		return elements.stream().map(e -> ((ENamedElement) e).getName()).toList();
	}

	static <T> TreeItem<T> item(TreeItem<T> parent, String name) {
		// Matches each child's value by name; get() throws when no child has that name.
		return parent.getChildren().stream().filter(i -> name.equals(((ENamedElement) i.getValue()).getName())).findFirst().get();
	}

	/**
	 * Shows the content in its own 600 by 400 stage and lays it out at once, so skins and cells
	 * exist for the lookups that follow; it must run on the JavaFX thread.
	 */
	static void shown(Parent content) {
		Stage stage = new Stage();
		stage.setScene(new Scene(content, 600, 400));
		stage.show();
		content.applyCss();
		content.layout();
	}

	@Test
	void theAreasAreHiddenAndShownAgain() throws Exception {
		// Each show/hide action removes its area on the first call and puts it back on the second.
		fx(() -> workbench.onButtonShowHideEditorAreaAction(null));
		assertFalse(perspective.splitPaneRight.getItems().contains(perspective.editorArea));
		fx(() -> workbench.onButtonShowHideTopPanelAction(null));
		// The top panel action toggles the right area inside splitPaneRight.
		assertFalse(perspective.splitPaneRight.getItems().contains(perspective.rightArea));
		fx(() -> workbench.onButtonShowHideBottomPanelAction(null));
		assertFalse(perspective.splitPaneleft.getItems().contains(perspective.bottomArea));
		fx(() -> {
			workbench.onButtonShowHideEditorAreaAction(null);
			workbench.onButtonShowHideTopPanelAction(null);
			workbench.onButtonShowHideBottomPanelAction(null);
		});
		// After all three are restored, the right area is expected before the editor area.
		assertEquals(List.of(perspective.rightArea, perspective.editorArea), perspective.splitPaneRight.getItems());
		assertTrue(perspective.splitPaneleft.getItems().contains(perspective.bottomArea));
	}

	@Test
	void aFilteredTreeViewSearchesDeletesAndUndoesANewChild() throws Exception {
		EPackage model = newModel("Hamburg", "Berlin");
		// setInput below points this view at the editor's model, which the checks then read.
		EmfFilteredTreeView<EObject> view = fx(() -> new EmfFilteredTreeView<EObject>("Cities") {
			@Override
			protected AdapterFactory getModelItemProviderAdapterFactory() {
				return new ReflectiveItemProviderAdapterFactory();
			}

			@Override
			protected EObject createRootModel() {
				return EcoreFactory.eINSTANCE.createEPackage();
			}

			@Override
			protected EPackage getEPackage() {
				return EcorePackage.eINSTANCE;
			}
		});
		fx(() -> {
			view.setInput(model);
			// The search ignores case: "ham" keeps Hamburg and drops Berlin from the root's
			// children.
			view.textSearch.setText("ham");
		});
		assertEquals(List.of("Hamburg"), names(view.treeView.getRoot().getChildren().stream().map(TreeItem::getValue).toList()));

		fx(() -> {
			// Clearing the search brings Berlin back so it can be found, selected and deleted.
			view.textSearch.setText("");
			view.treeView.getSelectionModel().select(item(view.treeView.getRoot(), "Berlin"));
			view.onMenuItemDeleteClicked(null);
		});
		assertEquals(List.of("Hamburg"), names(model.getEClassifiers()));

		fx(() -> {
			// Clearing first leaves the root as the only selected item, so the new child goes into
			// the package.
			view.treeView.getSelectionModel().clearSelection();
			view.treeView.getSelectionModel().select(view.treeView.getRoot());
			view.newMenu.getItems().stream().filter(i -> "EClass".equals(i.getText())).findFirst().get().fire();
		});
		assertEquals(2, model.getEClassifiers().size());
		// One undo reverts only the last command, the new EClass; Berlin's deletion stays, so
		// Hamburg alone is left.
		fx(() -> view.onMenuItemUndoClicked(null));
		assertEquals(List.of("Hamburg"), names(model.getEClassifiers()));
	}

	@Test
	void aTreeViewsNewChildIsUndoneByItsUndo() throws Exception {
		// There is no setInput here: the view works on the EPackage its createRootModel made,
		// reached through its own manager.
		EmfTreeView<EObject> view = fx(() -> new EmfTreeView<EObject>("Model") {
			@Override
			protected AdapterFactory getModelItemProviderAdapterFactory() {
				return new ReflectiveItemProviderAdapterFactory();
			}

			@Override
			protected EObject createRootModel() {
				return EcoreFactory.eINSTANCE.createEPackage();
			}

			@Override
			protected EPackage getEPackage() {
				return EcorePackage.eINSTANCE;
			}
		});
		EPackage model = (EPackage) view.getEmfManager().getRoot();
		fx(() -> {
			view.treeView.getSelectionModel().select(view.treeView.getRoot());
			view.newMenu.getItems().stream().filter(i -> "EClass".equals(i.getText())).findFirst().get().fire();
		});
		assertEquals(1, model.getEClassifiers().size());
		fx(() -> view.onMenuItemUndoClicked(null));
		assertTrue(model.getEClassifiers().isEmpty());
	}

	@Test
	void aFilteredListViewDuplicatesAndDeletes() throws Exception {
		EPackage model = newModel("Hamburg", "Berlin");
		EmfFilteredListView<EObject> view = fx(() -> new EmfFilteredListView<EObject>("Cities") {
			@Override
			protected AdapterFactory getModelItemProviderAdapterFactory() {
				return new ReflectiveItemProviderAdapterFactory();
			}

			@Override
			protected EObject createRootModel() {
				return EcoreFactory.eINSTANCE.createEPackage();
			}

			@Override
			protected EPackage getEPackage() {
				return EcorePackage.eINSTANCE;
			}
		});
		fx(() -> {
			view.setInput(model);
			// Index 1 is Berlin, and its copy is expected right after it.
			view.listView.getSelectionModel().select(model.getEClassifiers().get(1));
			view.onMenuItemDuplciateClicked(null);
		});
		assertEquals(List.of("Hamburg", "Berlin", "Berlin"), names(model.getEClassifiers()));
		fx(() -> {
			view.listView.getSelectionModel().clearSelection();
			view.listView.getSelectionModel().select(model.getEClassifiers().get(0));
			// Deleting Hamburg leaves the list view showing both Berlins, so the view follows the
			// model.
			view.onMenuItemDeleteClicked(null);
		});
		assertEquals(List.of("Berlin", "Berlin"), names(view.listView.getItems()));
	}

	@Test
	void aTableViewFiltersAndHighlightsInOneLineRowsAndSharesItsSelection() throws Exception {
		// filterData gets each row and the search text. For example, "Hamburg.txt" lowered to
		// "hamburg.txt" contains "ham" and stays, while "berlin.txt" does not.
		EmfTableView<File> table = fx(() -> new EmfTableView<File>("Files") {
			@Override
			protected boolean filterData(File file, String search) {
				return file.getName().toLowerCase().contains(search);
			}
		});
		File hamburg = new File("cities", "Hamburg.txt");
		fx(() -> {
			table.createColumn("Name", "name");
			// The second column takes its cell value from the function, here the parent folder
			// "cities".
			table.createColumn("Folder", "name", file -> ((File) file).getParent());
			table.setItems(List.of(hamburg, new File("cities", "Berlin.txt")));
			table.textSearch.setText("ham");
			// Cells exist only after layout, so the table is shown before the lookups below.
			shown((Parent) table.getContent());
		});
		assertEquals(List.of(hamburg), table.getTabelView().getItems());
		List<TableCell<?, ?>> cells = table.getTabelView().lookupAll(".table-cell").stream()
				.<TableCell<?, ?>>map(c -> (TableCell<?, ?>) c).filter(c -> !c.isEmpty()).toList();
		assertEquals(List.of("Hamburg.txt", "cities"), cells.stream().map(IndexedCell::getItem).toList());
		// The name cell's graphic splits its text into pieces; the matched piece is bold and keeps
		// the row's own case, "Ham" from "Hamburg.txt".
		Text bold = (Text) ((Parent) cells.get(0).getGraphic()).getChildrenUnmodifiable().stream()
				.filter(t -> t.getStyle().contains("bold")).findFirst().get();
		assertEquals("Ham", bold.getText());
		// Below 40 pixels means the highlighted row stays one line high.
		assertTrue(cells.get(0).getHeight() < 40, "row height " + cells.get(0).getHeight());

		fx(() -> table.getTabelView().getSelectionModel().select(hamburg));
		// The table's selection reaches the shared selection service.
		assertSame(hamburg, EmfFXPlatform.getInstance(ISelectionService.class).getTreeSelection());

		// With showFilterTextfield false and no filterData override, the table still shows its
		// rows.
		EmfTableView<File> unfiltered = fx(() -> new EmfTableView<File>("Files") {
			@Override
			protected boolean showFilterTextfield() {
				return false;
			}
		});
		fx(() -> {
			unfiltered.createColumn("Name", "name");
			unfiltered.setItems(List.of(hamburg));
			shown((Parent) unfiltered.getContent());
		});
		assertEquals("Hamburg.txt", ((TableCell<?, ?>) unfiltered.getTabelView().lookup(".table-cell")).getItem());
	}

	@Test
	void aDraggableNodeKeepsItsSelectionBorderUnderTheMouse() throws Exception {
		Label node = new Label("Hamburg");
		DraggableNode draggable = new DraggableNode(node);
		fx(() -> {
			// A double click selects the node, and the mouse entering afterwards must not replace
			// the lightblue border the selection set.
			node.fireEvent(click(2));
			node.fireEvent(new MouseEvent(MouseEvent.MOUSE_ENTERED, 0, 0, 0, 0, MouseButton.NONE, 0, false, false, false, false,
					false, false, false, false, false, false, null));
		});
		assertTrue(draggable.selectionProperty().get());
		assertEquals("-fx-border-color: lightblue", node.getStyle());
	}

	@Test
	void theFeatureDialogsOkReturnsTheChosenFeatures() throws Exception {
		// The list is looked up before the dialog is shown; the dialog pane already holds it.
		EmfFeatureDialog dialog = fx(() -> new EmfFeatureDialog(List.of(EcorePackage.Literals.ENAMED_ELEMENT__NAME)));
		@SuppressWarnings("unchecked")
		ListView<EObject> chosen = (ListView<EObject>) dialog.getDialogPane().lookup("#listViewDestination");
		fx(() -> {
			dialog.show();
			// The feature goes straight into the chosen list, and the first tool bar button is OK,
			// so the result is that list.
			chosen.getItems().add(EcorePackage.Literals.ENAMED_ELEMENT__NAME);
			((Button) ((ToolBar) ((BorderPane) dialog.getDialogPane().getContent()).getBottom()).getItems().get(0)).fire();
		});
		assertEquals(List.of(EcorePackage.Literals.ENAMED_ELEMENT__NAME), dialog.getResult());
	}

	@Test
	void aDiagramViewDrawsTheSelectedElementOnceAndAddsChildren() throws Exception {
		EPackage model = newModel("Hamburg");
		List<EObject> added = new ArrayList<>();
		// renderSelection draws a Label for an EClass and nothing for any other item, while
		// onAddCommand records each element the view adds.
		EmfDiagramView diagram = fx(() -> new EmfDiagramView() {
			@Override
			protected void onAddCommand(EObject newElement) {
				added.add(newElement);
			}

			@Override
			protected Node renderSelection(Object item) {
				return item instanceof EClass eClass ? new Label(eClass.getName()) : null;
			}

			@Override
			protected void onEditorAreaMouseMoved(MouseEvent event) {
			}

			@Override
			protected void onListViewDragDetected(MouseEvent event) {
			}
		});
		TreeView<Object> tree = ((EmfEditor<?>) perspective.getActiveEditor()).treeView;
		TreeItem<Object> hamburg = item(tree.getRoot(), "Hamburg");
		fx(() -> {
			// Hamburg, then the package, then Hamburg again: the package draws nothing and Hamburg
			// is not drawn a second time, so one label is expected.
			for (TreeItem<Object> selected : List.of(hamburg, tree.getRoot(), hamburg)) {
				tree.getSelectionModel().clearSelection();
				tree.getSelectionModel().select(selected);
			}
		});
		List<Node> drawn = ((Pane) diagram.getContent().lookup("#editorArea")).getChildren();
		assertEquals(List.of("Hamburg"), drawn.stream().map(n -> ((Label) n).getText()).toList());

		fx(() -> {
			shown((Parent) diagram.getContent());
			// The tree click event carrying the model fills listViewGeneral with the child types
			// the package can take.
			EmfFXPlatform.getInstance(IEventBroker.class).post("/emf/tree/click", model);
		});
		@SuppressWarnings("unchecked")
		ListView<EmfChildModel> children = (ListView<EmfChildModel>) diagram.getContent().lookup("#listViewGeneral");
		fx(() -> {
			children.getSelectionModel().select(children.getItems().stream().filter(c -> c.getName().equals("EClass")).findFirst().get());
			children.fireEvent(click(2));
		});
		// The EClass made by the double click goes after Hamburg, so it is classifier 1 and the
		// one element onAddCommand saw.
		assertEquals(model.getEClassifiers().subList(1, 2), added);
	}

	@Test
	@SuppressWarnings("unchecked")
	void theSelectionDialogsButtonsMoveItemsAndOkReturnsTheChosenOnes() throws Exception {
		// s -> s gives each string as its own name.
		EmfSelectionDialog<String> dialog = fx(() -> new EmfSelectionDialog<>(List.of("Hamburg", "Berlin", "Munich"), s -> s));
		ListView<String> source = (ListView<String>) dialog.getDialogPane().lookup("#listViewSource");
		ListView<String> chosen = (ListView<String>) dialog.getDialogPane().lookup("#listViewDestination");
		press(dialog, source, "Berlin", "#buttonAdd");
		assertEquals(List.of("Hamburg", "Munich"), source.getItems());
		assertEquals(List.of("Berlin"), chosen.getItems());
		press(dialog, source, null, "#buttonAddAll");
		assertTrue(source.getItems().isEmpty());
		// Add all appends the source items, in their order, after the already chosen Berlin.
		assertEquals(List.of("Berlin", "Hamburg", "Munich"), chosen.getItems());
		press(dialog, chosen, "Hamburg", "#buttonRemove");
		assertEquals(List.of("Hamburg"), source.getItems());
		assertEquals(List.of("Berlin", "Munich"), chosen.getItems());
		press(dialog, chosen, null, "#buttonRemoveAll");
		// Remove all appends Berlin and Munich after Hamburg, which here happens to be the
		// original order again.
		assertEquals(List.of("Hamburg", "Berlin", "Munich"), source.getItems());
		assertTrue(chosen.getItems().isEmpty());

		fx(() -> ((TextField) dialog.getDialogPane().lookup("#textSearch")).setText("mun"));
		press(dialog, source, "Munich", "#buttonAdd");
		fx(() -> {
			// OK sits in the bottom tool bar, whose items are no children before the bar has a skin
			((Button) ((ToolBar) ((BorderPane) dialog.getDialogPane().getContent()).getBottom()).getItems().get(0)).fire();
		});
		assertEquals(List.of("Munich"), dialog.getResult());
		// Hamburg and Berlin do not contain "mun", so with the search still set the source shows
		// nothing once Munich has moved.
		assertTrue(source.getItems().isEmpty());
	}

	/** Selects the item in the list, if one is named, and presses the button. */
	static void press(EmfSelectionDialog<String> dialog, ListView<String> list, String item, String button) throws Exception {
		fx(() -> {
			// Clearing first keeps any selection from the previous press out; with no item named,
			// nothing is selected, since the all buttons need no selection.
			list.getSelectionModel().clearSelection();
			if (item != null) {
				list.getSelectionModel().select(item);
			}
			((Button) dialog.getDialogPane().lookup(button)).fire();
		});
	}
}
