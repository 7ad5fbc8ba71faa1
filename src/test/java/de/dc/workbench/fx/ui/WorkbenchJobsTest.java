/*
 * Drives the running workbench through its controls and handler methods, as a user would, and
 * checks the EMF model, tree, views and files that result. One application is started for the
 * whole class, and its first perspective toggle is fired to pick the Ecore perspective. Each test
 * puts that perspective back in the root's centre first, because several steps replace the centre
 * with a question dialog or a feature pane. The static fields and helpers are shared by all tests,
 * so editors a test opens and does not close stay open for later ones.
 */
package de.dc.workbench.fx.ui;

import static de.dc.workbench.fx.ui.FxTestSupport.click;
import static de.dc.workbench.fx.ui.FxTestSupport.fx;
import static de.dc.workbench.fx.ui.FxTestSupport.key;
import static de.dc.workbench.fx.ui.FxTestSupport.layout;
import static de.dc.workbench.fx.ui.FxTestSupport.startApplication;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.dc.workbench.fx.core.command.di.EmfFXPlatform;
import de.dc.workbench.fx.core.modul.service.IEditorService;
import de.dc.workbench.fx.core.properties.History;
import de.dc.workbench.fx.example.EcoreEditor;
import de.dc.workbench.fx.ui.dialog.EmfQuestionDialog;
import de.dc.workbench.fx.ui.model.StatusBarMessage;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Cell;
import javafx.scene.control.DialogPane;
import javafx.scene.control.ListView;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.TreeItem;
import javafx.scene.input.DragEvent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.GridPane;
import javafx.stage.Window;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ReflectiveItemProvider;
import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorkbenchJobsTest {

	static EmfApplication application;
	static EmfWorkbench workbench;
	static SimpleEmfPerspective perspective;

	@BeforeAll
	static void startAndChooseTheEcorePerspective() throws Exception {
		application = startApplication(true);
		workbench = application.workbench;
		// The first toggle is the one the registration test expects to read Ecore; whatever it
		// puts in the centre is kept as the perspective for all tests.
		fx(() -> ((ToggleButton) workbench.toolbarPerspective.getItems().get(0)).fire());
		perspective = (SimpleEmfPerspective) workbench.root.getCenter();
	}

	@BeforeEach
	void showThePerspective() throws Exception {
		// A dialog or selection pane left open by an earlier test would otherwise stay as the
		// centre and hide the editors.
		fx(() -> workbench.root.setCenter(perspective));
	}

	/**
	 * Opens an untitled model through the New Model handler and selects its root, so the New menu
	 * and child lists then act on the package.
	 */
	static EcoreEditor newModel() throws Exception {
		fx(() -> workbench.onButtonNewModelAction(null));
		EcoreEditor editor = (EcoreEditor) perspective.getActiveEditor();
		select(editor, editor.treeView.getRoot());
		return editor;
	}

	/**
	 * The Ecore editor's manager root is the EPackage itself, which is why the cast holds for
	 * every editor opened here.
	 */
	static EPackage model(EmfEditor<?> editor) {
		return (EPackage) editor.getEmfManager().getRoot();
	}

	/** Selects and clicks a tree item, as a user does. */
	static void select(EmfEditor<?> editor, TreeItem<Object> item) throws Exception {
		// Clearing first makes the selection change even when the item was already selected, so
		// selection listeners run again before the click is fired at the tree.
		fx(() -> {
			editor.treeView.getSelectionModel().clearSelection();
			editor.treeView.getSelectionModel().select(item);
			editor.treeView.fireEvent(click(1));
		});
	}

	/**
	 * The root is selected first so the EClass always goes into the package; the last classifier
	 * is taken as the new one, which holds while the New menu appends. The name is set directly on
	 * the model object.
	 */
	static EClass addClass(EcoreEditor editor, String name) throws Exception {
		select(editor, editor.treeView.getRoot());
		fx(() -> item(editor.newMenu.getItems(), "EClass").fire());
		EClass eClass = (EClass) model(editor).getEClassifiers().get(model(editor).getEClassifiers().size() - 1);
		fx(() -> eClass.setName(name));
		return eClass;
	}

	static TreeItem<Object> treeItem(EmfEditor<?> editor, Object value) {
		// Only the root's direct children are searched, compared by identity; get() throws
		// NoSuchElementException when the value is not shown, for example while a search filter
		// hides it.
		return editor.treeView.getRoot().getChildren().stream().filter(i -> i.getValue() == value).findFirst().get();
	}

	static MenuItem item(List<MenuItem> items, String text) {
		// Matches the exact item text; get() throws NoSuchElementException when no item has it.
		return items.stream().filter(i -> text.equals(i.getText())).findFirst().get();
	}

	static <T> void doubleClick(ListView<T> list, Predicate<T> which) throws Exception {
		fx(() -> {
			// The first item the predicate accepts is selected and the click is fired at the list
			// itself, not at a cell, so the list's handler acts on the selection.
			list.getSelectionModel().select(list.getItems().stream().filter(which).findFirst().get());
			list.fireEvent(click(2));
		});
	}

	/** The text field of the cell being edited: the user types into it and presses the key. */
	static void typeIntoEditingCell(Node view, String cellStyle, String text, Event commit) {
		// Takes the first cell in edit mode among nodes with the given style class and uses its
		// graphic as the editor; the tests pass ENTER for tree cells and an ActionEvent for table
		// cells as the commit.
		TextField field = (TextField) view.lookupAll(cellStyle).stream().filter(c -> ((Cell<?>) c).isEditing()).findFirst()
				.map(c -> ((Cell<?>) c).getGraphic()).get();
		field.setText(text);
		field.fireEvent(commit);
	}

	@Test
	void aModuleRegistersItsEditorsCommandsAndContextMenu() throws Exception {
		IEditorService editorService = EmfFXPlatform.getInstance(IEditorService.class);
		assertEquals("Ecore", ((ToggleButton) workbench.toolbarPerspective.getItems().get(0)).getText());
		// Editors are found by file name: an .ecore name gives an EcoreEditor, a .txt name gives
		// null.
		assertTrue(fx(() -> editorService.findByFilename("shop.ecore")) instanceof EcoreEditor);
		assertNull(editorService.findByFilename("notes.txt"));
		// The same command is run by its id printLabel in the command test.
		assertEquals("Print label", workbench.listViewCommand.getItems().get(0).getName());
	}

	@Test
	void theModelIsEditedInTheTree() throws Exception {
		// A first model is opened so the second can be checked to land in a new tab after the
		// existing ones rather than replace one.
		newModel();
		// Cleared so the label check below proves the second model set it.
		fx(() -> workbench.labelOpenedFile.setText(""));
		List<Tab> before = new ArrayList<>(perspective.editorArea.getTabs());
		EcoreEditor editor = newModel();
		assertFalse(before.contains(editor));
		assertSame(editor, perspective.editorArea.getTabs().get(before.size()));
		assertSame(editor, EmfFXPlatform.getInstance(IEditorService.class).getActiveEditor());
		EPackage model = model(editor);
		assertSame(model, editor.treeView.getRoot().getValue());
		// An unsaved model shows as Untitled*.ecore.
		assertEquals("Untitled*.ecore", workbench.labelOpenedFile.getText());
		// Three routes each add one EClass: the New menu here, then the palette in the left area
		// and the workbench's child list, so the count goes 1 and then 3.
		fx(() -> item(editor.newMenu.getItems(), "EClass").fire());
		assertEquals(1, model.getEClassifiers().size());
		EmfChildrenPalette palette = (EmfChildrenPalette) perspective.leftArea.getTabs().get(0);
		doubleClick(palette.listviewEmfChildren, c -> c.getName().equals("EClass"));
		doubleClick(workbench.listViewEmfChild, c -> c.getName().equals("EClass"));
		assertEquals(3, model.getEClassifiers().size());
		assertEquals(3, editor.treeView.getRoot().getChildren().size());

		EObject first = model.getEClassifiers().get(0);
		select(editor, treeItem(editor, first));
		// F2 starts editing the selected row; the layout call comes first in each step that needs
		// the tree's cells.
		fx(() -> {
			layout();
			editor.treeView.fireEvent(key(KeyCode.F2));
		});
		fx(() -> {
			layout();
			typeIntoEditingCell(editor.treeView, ".tree-cell", "Order", key(KeyCode.ENTER));
		});
		assertEquals("Order", ((EClass) first).getName());
		fx(() -> {
			layout();
			assertNull(editor.treeView.getEditingItem());
		});
		// The rename is one undoable step: undo gives back the null name a new EClass starts with,
		// and redo restores Order.
		fx(() -> workbench.onButtonUndoAction(null));
		assertNull(((EClass) first).getName());
		fx(() -> workbench.onButtonRedoAction(null));
		assertEquals("Order", ((EClass) first).getName());

		// Copy of Order pasted into the root plus a duplicate of Order gives three classes named
		// Order and five classifiers with the two unnamed ones.
		fx(() -> workbench.onButtonCopyAction(null));
		select(editor, editor.treeView.getRoot());
		fx(() -> workbench.onButtonPasteAction(null));
		select(editor, treeItem(editor, first));
		fx(() -> workbench.onButtonDuplicateAction(null));
		assertEquals(List.of("Order", "Order", "Order"), model.getEClassifiers().stream().map(e -> e.getName()).filter("Order"::equals).toList());
		assertEquals(5, model.getEClassifiers().size());
		assertEquals(5, editor.treeView.getRoot().getChildren().size());

		select(editor, treeItem(editor, first));
		fx(() -> workbench.onButtonDeleteAction(null));
		assertFalse(model.getEClassifiers().contains(first));
		assertEquals(4, editor.treeView.getRoot().getChildren().size());
		// Undo walks the stack backwards: the first undo brings back the deleted Order (5), the
		// second takes away the duplicate (4); the two redos replay them in order.
		fx(() -> workbench.onButtonUndoAction(null));
		assertTrue(model.getEClassifiers().contains(first));
		fx(() -> workbench.onButtonUndoAction(null));
		assertEquals(4, model.getEClassifiers().size());
		fx(() -> workbench.onButtonRedoAction(null));
		assertEquals(5, model.getEClassifiers().size());
		fx(() -> workbench.onButtonRedoAction(null));
		assertFalse(model.getEClassifiers().contains(first));

		// The filter ignores case: "order" keeps the two Order classes still present of the four
		// children, and an empty text shows all four again.
		fx(() -> editor.textSearch.setText("order"));
		assertEquals(2, editor.treeView.getRoot().getChildren().size());
		fx(() -> editor.textSearch.setText(""));
		assertEquals(4, editor.treeView.getRoot().getChildren().size());
	}

	@Test
	void aDraggedElementMovesWhereItIsDropped() throws Exception {
		EcoreEditor editor = newModel();
		EClass order = addClass(editor, "Order");
		EClass entity = addClass(editor, "Entity");
		select(editor, treeItem(editor, entity));
		fx(() -> {
			layout();
			Node source = treeCell(editor, entity);
			Node target = treeCell(editor, order);
			try {
				source.fireEvent(new MouseEvent(MouseEvent.DRAG_DETECTED, 0, 0, 0, 0, MouseButton.PRIMARY, 1, false, false, false, false,
						true, false, false, false, false, false, null));
			} catch (IllegalStateException noToolkitGesture) {
				// a fired event starts no drag of the toolkit; the adapter has taken the dragged objects before
			}
			// The drop goes on Order's cell with a MOVE transfer; the expected list puts the
			// dragged Entity in front of Order, where it was after it before.
			target.fireEvent(new DragEvent(DragEvent.DRAG_DROPPED, null, 0, 1, 0, 1, TransferMode.MOVE, source, target, null));
		});
		assertEquals(List.of(entity, order), model(editor).getEClassifiers());
	}

	static Node treeCell(EmfEditor<?> editor, Object value) {
		// Only cells the tree has created are found; get() throws when the value has no cell, for
		// example a row scrolled out of view.
		return editor.treeView.lookupAll(".tree-cell").stream().filter(c -> ((Cell<?>) c).getItem() == value).findFirst().get();
	}

	@Test
	void modelsAreSavedOpenedAndRemembered(@TempDir File dir) throws Exception {
		EcoreEditor editor = newModel();
		EClass order = addClass(editor, "Order");
		EClass entity = addClass(editor, "Entity");
		fx(() -> order.getESuperTypes().add(entity));
		File file = new File(dir, "shop.ecore");
		fx(() -> editor.save(file));
		// Saving sets the tab title to the file name with no marker; the delete below adds a
		// trailing * that the Save button clears.
		assertEquals("shop.ecore", editor.getText());
		select(editor, treeItem(editor, entity));
		fx(() -> workbench.onButtonDeleteAction(null));
		assertEquals("shop.ecore*", editor.getText());
		fx(() -> model(editor).setName("shop"));
		fx(() -> workbench.onButtonSaveModelAction(null));
		assertEquals("shop.ecore", editor.getText());
		// The file is read back and compared structurally: the deleted Entity is gone, and so is
		// Order's super type reference to it.
		EPackage saved = (EPackage) editor.getEmfManager().getFile().load(file.getAbsolutePath());
		assertTrue(EcoreUtil.equals(model(editor), saved));
		assertEquals(List.of("Order"), saved.getEClassifiers().stream().map(c -> c.getName()).toList());
		assertTrue(((EClass) saved.getEClassifiers().get(0)).getESuperTypes().isEmpty());

		// Removing the tab from the list closes it without a close request, so no save prompt
		// comes up.
		fx(() -> perspective.editorArea.getTabs().remove(editor));
		History history = application.propertyService.createHistory(file.getName(), file.getAbsolutePath());
		// An entry posted on /add/history appears in the recent-files menu under its absolute
		// path; firing that item reopens the file in a new active editor.
		fx(() -> application.eventBroker.post("/add/history", history));
		fx(() -> item(workbench.splitMenuButtonRecentOpenFiles.getItems(), file.getAbsolutePath()).fire());
		EmfEditor<?> opened = (EmfEditor<?>) perspective.getActiveEditor();
		assertEquals(file, opened.getFile());
		assertEquals("shop", model(opened).getName());
		assertEquals(file.getAbsolutePath(), workbench.labelOpenedFile.getText());

		EmfHistoryView historyView = (EmfHistoryView) perspective.bottomArea.getTabs().get(0);
		// The history search matches "shop" and not "order"; with the date filter on, today's
		// entry stays until the picker is set to yesterday, when the list is empty.
		fx(() -> historyView.textHistorySearch.setText("shop"));
		assertEquals(List.of(history), historyView.listViewHistory.getItems());
		fx(() -> historyView.textHistorySearch.setText("order"));
		assertTrue(historyView.listViewHistory.getItems().isEmpty());
		fx(() -> historyView.textHistorySearch.setText("shop"));
		fx(() -> historyView.checkFilterByDate.fire());
		assertEquals(List.of(history), historyView.listViewHistory.getItems());
		fx(() -> historyView.datePicker.setValue(LocalDate.now().minusDays(1)));
		assertTrue(historyView.listViewHistory.getItems().isEmpty());
		// The date filter is switched off again so the double-click below finds the entry.
		fx(() -> historyView.checkFilterByDate.fire());
		fx(() -> perspective.editorArea.getTabs().remove(opened));
		doubleClick(historyView.listViewHistory, h -> h == history);
		assertEquals(file, perspective.getActiveEditor().getFile());

		// Clear all asks first: the question replaces the centre, and Yes empties the histories
		// and puts the perspective back.
		fx(() -> item(workbench.splitMenuButtonRecentOpenFiles.getItems(), "Clear all").fire());
		EmfQuestionDialog question = (EmfQuestionDialog) workbench.root.getCenter();
		fx(() -> {
			layout();
			question.lookupAll(".button").stream().map(b -> (Button) b).filter(b -> b.getText().equals("Yes")).findFirst().get().fire();
		});
		assertTrue(application.propertyService.getHistories().isEmpty());
		// Two menu items remain once no history is left.
		assertEquals(2, workbench.splitMenuButtonRecentOpenFiles.getItems().size());
		assertSame(perspective, workbench.root.getCenter());
	}

	@Test
	void closingADirtyTabAsksToSaveIt(@TempDir File dir) throws Exception {
		EcoreEditor editor = newModel();
		File file = new File(dir, "shop.ecore");
		// Saved while still empty, so the file holds no eClassifiers until the prompt is answered
		// with OK.
		fx(() -> editor.save(file));
		doubleClick(workbench.listViewEmfChild, c -> c.getName().equals("EClass"));
		answerTheSavePrompt(editor, ButtonType.CANCEL);
		// Cancel leaves the file as it was saved; OK writes the new EClass, so splitting on
		// eClassifiers then gives two parts.
		assertFalse(Files.readString(file.toPath()).contains("eClassifiers"));
		answerTheSavePrompt(editor, ButtonType.OK);
		assertEquals(2, Files.readString(file.toPath()).split("eClassifiers").length);
	}

	/** Asks the tab to close, as its close button does, and answers the question that comes up. */
	static void answerTheSavePrompt(EmfEditor<?> editor, ButtonType answer) throws Exception {
		// Queued with runLater so this thread stays free to look for the prompt while the close
		// handler runs.
		Platform.runLater(() -> Event.fireEvent(editor, new Event(Tab.TAB_CLOSE_REQUEST_EVENT)));
		DialogPane prompt = null;
		// Polls every 100 ms, at most 50 times (about 5 s), for a showing window whose root is a
		// DialogPane; if none appears, prompt stays null and the header check throws
		// NullPointerException.
		for (int i = 0; i < 50 && prompt == null; i++) {
			Thread.sleep(100);
			prompt = fx(() -> Window.getWindows().stream().filter(Window::isShowing).map(w -> w.getScene().getRoot())
					.filter(DialogPane.class::isInstance).map(DialogPane.class::cast).findFirst().orElse(null));
		}
		assertEquals("Save dirty file shop.ecore", prompt.getHeaderText());
		// A final copy for the lambda, because prompt is reassigned in the loop.
		DialogPane shown = prompt;
		fx(() -> ((Button) shown.lookupButton(answer)).fire());
	}

	@Test
	void commandsRunFromTheListAndTheExecuteMenu() throws Exception {
		EcoreEditor editor = newModel();
		EClass order = addClass(editor, "Order");
		select(editor, treeItem(editor, order));
		// "save" matches no command, while the upper-case "LABEL" still keeps printLabel, so the
		// search ignores case.
		fx(() -> workbench.textSearchCommand.setText("save"));
		assertTrue(workbench.listViewCommand.getItems().isEmpty());
		fx(() -> workbench.textSearchCommand.setText("LABEL"));
		doubleClick(workbench.listViewCommand, c -> c.getId().equals("printLabel"));
		// The same command runs a second time from the editor's Execute menu; the console then
		// holds Order twice, checked as the parts of the split minus one.
		fx(() -> item(editor.executeMenu.getItems(), "Print label").fire());
		TextArea console = (TextArea) ((EmfConsole) perspective.bottomArea.getTabs().get(1)).getContent();
		assertEquals(2, console.getText().split("Order").length - 1);
	}

	@Test
	void thePropertiesViewAndFormEditTheSelectedElement() throws Exception {
		EcoreEditor editor = newModel();
		EClass order = addClass(editor, "Order");
		EClass entity = addClass(editor, "Entity");
		select(editor, treeItem(editor, order));
		// Cleared so the trailing * checked after the edit can only come from it.
		fx(() -> editor.setDirty(false));
		EmfPropertyView view = (EmfPropertyView) perspective.rightArea.getTabs().get(0);
		// The property search matches feature names: "super" keeps eSuperTypes and drops name, and
		// an empty text shows name again.
		fx(() -> view.textPropertyValueSearch.setText("super"));
		assertTrue(view.tableView.getItems().contains(EcorePackage.Literals.ECLASS__ESUPER_TYPES));
		assertFalse(view.tableView.getItems().contains(EcorePackage.Literals.ENAMED_ELEMENT__NAME));
		fx(() -> view.textPropertyValueSearch.setText(""));
		assertTrue(view.tableView.getItems().contains(EcorePackage.Literals.ENAMED_ELEMENT__NAME));

		int nameRow = view.tableView.getItems().indexOf(EcorePackage.Literals.ENAMED_ELEMENT__NAME);
		fx(() -> {
			// The row is scrolled into view and laid out before edit so a table cell exists; the
			// ActionEvent commits the typed text as one undoable change.
			view.tableView.scrollTo(nameRow);
			layout();
			view.tableView.edit(nameRow, view.columnValue);
			typeIntoEditingCell(view.tableView, ".table-cell", "Customer", new ActionEvent());
		});
		assertEquals("Customer", order.getName());
		assertTrue(editor.getText().endsWith("*"));
		fx(() -> workbench.onButtonUndoAction(null));
		assertEquals("Order", order.getName());

		int superTypesRow = view.tableView.getItems().indexOf(EcorePackage.Literals.ECLASS__ESUPER_TYPES);
		fx(() -> {
			view.tableView.scrollTo(superTypesRow);
			layout();
			// Editing a multi-valued reference replaces the centre with an EmfFeatureSelectionPane
			// instead of a cell editor.
			view.tableView.edit(superTypesRow, view.columnValue);
		});
		EmfFeatureSelectionPane selection = (EmfFeatureSelectionPane) workbench.root.getCenter();
		@SuppressWarnings("unchecked")
		ListView<EObject> choices = (ListView<EObject>) selection.lookup("#listViewFeatures");
		assertTrue(choices.getItems().contains(entity));
		// Add then OK sets order's super types to exactly the selected entity and puts the
		// perspective back.
		fx(() -> {
			choices.getSelectionModel().select(entity);
			selection.onButtonAddAction(null);
			selection.onButtonOkAction(null);
		});
		assertEquals(List.of(entity), order.getESuperTypes());
		assertSame(perspective, workbench.root.getCenter());
		// the chosen list shows the element's own values; emptied and confirmed, it clears the reference
		@SuppressWarnings("unchecked")
		ListView<EObject> chosen = (ListView<EObject>) selection.lookup("#listViewChoices");
		// Entity is edited first, with an empty list, then order, whose list holds entity; the
		// chosen list must show each element's own values, and Remove all then OK leaves both
		// empty.
		for (EClass element : List.of(entity, order)) {
			select(editor, treeItem(editor, element));
			fx(() -> {
				layout();
				view.tableView.edit(superTypesRow, view.columnValue);
			});
			assertEquals(element.getESuperTypes(), chosen.getItems());
			fx(() -> selection.onButtonRemoveAllAction(null));
			fx(() -> selection.onButtonOkAction(null));
		}
		assertTrue(order.getESuperTypes().isEmpty());

		// The form is the third bottom tab; its grid lists each feature's label followed by its
		// field, so the name field is the node right after the "name" label.
		EmfPropertyForm form = (EmfPropertyForm) perspective.bottomArea.getTabs().get(2);
		ObservableList<Node> fields = ((GridPane) ((ScrollPane) form.getContent()).getContent()).getChildren();
		TextField name = (TextField) fields.get(fields.indexOf(fields.stream().filter(n -> n instanceof javafx.scene.control.Label l
				&& l.getText().equals("name")).findFirst().get()) + 1);
		assertEquals("Order", name.getText());
		fx(() -> {
			name.setText("Purchase");
			// The ActionEvent commits the field's text to the selected class.
			name.fireEvent(new ActionEvent());
		});
		assertEquals("Purchase", order.getName());
	}

	/** An Ecore editor whose properties include the containment references, for the reference pane. */
	public static class ContainmentEditor extends EcoreEditor {
		@Override
		protected AdapterFactory getModelItemProviderAdapterFactory() {
			return new ReflectiveItemProviderAdapterFactory() {
				@Override
				public org.eclipse.emf.common.notify.Adapter createAdapter(Notifier target) {
					return new ReflectiveItemProvider(this) {
						@Override
						public List<IItemPropertyDescriptor> getPropertyDescriptors(Object object) {
							// Copied so the containment descriptors go into a new list on each
							// call rather than into the list the superclass returns.
							List<IItemPropertyDescriptor> descriptors = new ArrayList<>(super.getPropertyDescriptors(object));
							for (EReference reference : ((EObject) object).eClass().getEAllContainments()) {
								// One descriptor per containment reference, with the reference
								// name as display name and an empty description; for an EPackage
								// this includes eClassifiers, which the next test posts.
								descriptors.add(new ItemPropertyDescriptor(adapterFactory, reference.getName(), "", reference));
							}
							return descriptors;
						}
					};
				}
			};
		}
	}

	@Test
	void aContainmentReferenceFillsTheReferencePane() throws Exception {
		EcoreEditor editor = fx(() -> new ContainmentEditor());
		fx(() -> perspective.openEditor(editor));
		EClass order = addClass(editor, "Order");
		select(editor, editor.treeView.getRoot());
		// Posting the eClassifiers reference on this topic opens an EmfFeatureReferencePane in the
		// centre whose feature list offers the Order class.
		fx(() -> application.eventBroker.post("/prepare/feautre/selection", EcorePackage.Literals.EPACKAGE__ECLASSIFIERS));
		EmfFeatureReferencePane pane = (EmfFeatureReferencePane) workbench.root.getCenter();
		assertTrue(((ListView<?>) pane.lookup("#listViewFeatures")).getItems().contains(order));
		// Cancel puts the perspective back without changing the model.
		fx(() -> pane.onButtonCancelAction(null));
		assertSame(perspective, workbench.root.getCenter());
	}

	@Test
	void theStatusBarShowsMessagesAndProgress() throws Exception {
		fx(() -> application.workbenchService.updateStatusMessage(StatusBarMessage.Status.ERROR, "Broken"));
		assertEquals("Broken", workbench.labelMessage.getText());
		// The message label's style carries the colour of the given status.
		assertTrue(workbench.labelMessage.getStyle().contains(StatusBarMessage.Status.ERROR.getColor()));
		fx(() -> application.eventBroker.post("/active/progress/bar", true));
		// Posting true on /active/progress/bar makes the bar indeterminate, which JavaFX reports
		// as progress -1.
		assertEquals(-1, workbench.progressBar.getProgress());
	}
}
