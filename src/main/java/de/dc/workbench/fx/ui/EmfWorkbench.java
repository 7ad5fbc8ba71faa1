/*
 * Drives the workbench window: it reacts to topic events posted on the event broker, fills the
 * base layout's labels, menus and lists, and routes toolbar and menu actions to the active editor
 * or perspective. The constructor injects the services, registers the object as a subscriber and
 * replays stored file history into the recent-files menu, so injection has to come first. Files
 * are opened through open, which loads a known file name into its editor and posts any other file
 * to the /open/monaco/editor topic. The last clicked tree object is kept in a field so the child
 * list can add children to it later.
 */
package de.dc.workbench.fx.ui;

import com.google.common.eventbus.Subscribe;
import com.google.inject.Inject;

import de.dc.workbench.fx.core.IEditor;
import de.dc.workbench.fx.core.IPerspective;
import de.dc.workbench.fx.core.command.di.EmfFXPlatform;
import de.dc.workbench.fx.core.event.EmfFeatureEvent;
import de.dc.workbench.fx.core.event.EventContext;
import de.dc.workbench.fx.core.event.IEventBroker;
import de.dc.workbench.fx.core.modul.Command;
import de.dc.workbench.fx.core.modul.service.ICommandService;
import de.dc.workbench.fx.core.modul.service.IEditorService;
import de.dc.workbench.fx.core.modul.service.IPerspectiveService;
import de.dc.workbench.fx.core.properties.History;
import de.dc.workbench.fx.core.properties.service.IPropertyService;
import de.dc.workbench.fx.core.service.ISelectionService;
import de.dc.workbench.fx.ui.dialog.EmfQuestionDialog;
import de.dc.workbench.fx.ui.model.EmfChildModel;
import de.dc.workbench.fx.ui.model.StatusBarMessage;
import de.dc.workbench.fx.ui.service.IAnimationService;
import de.dc.workbench.fx.ui.service.IEmfService;
import de.dc.workbench.fx.ui.util.ApplicationPropertyIds;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.Tab;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;

public class EmfWorkbench extends BaseEmfWorkbench {

	/**
	 * Every injected field below stays null until EmfFXPlatform.inject runs in the constructor.
	 */
	@Inject
	IEventBroker eventBroker;
	@Inject
	ISelectionService selectionService;

	@Inject
	IPerspectiveService perspectiveService;

	@Inject
	IEditorService editorService;

	@Inject
	IEmfService emfService;

	@Inject
	IPropertyService propertyService;
	
	@Inject
	ICommandService commandService;

	@Inject
	IAnimationService animationService;
	
	/**
	 * Panes that replace the window centre while a feature or a containment reference is being
	 * picked; each is created once and reused.
	 */
	private Perspective emfFeatureSelectionPane = new EmfFeatureSelectionPane();
	private Perspective emfFeatureReferencePane = new EmfFeatureReferencePane();

	/**
	 * Holds one toggle button per registered perspective, so only one shows as selected at a time.
	 */
	private ToggleGroup perspectiveSwitcher = new ToggleGroup();

	// current clicked object in treeview
	private Object currentTreeObject;

	public EmfWorkbench() {
		// Injection must precede register and the history replay, since both use injected
		// services.
		EmfFXPlatform.inject(this);
		eventBroker.register(this);
		populateRecentOpenFiles();
	}

	private void populateRecentOpenFiles() {
		List<History> histories = propertyService.getHistories();
		// Each stored history entry is posted as an /add/history event, which
		// subscribeAddHistoryMenuItem turns into a menu item.
		histories.forEach( e -> eventBroker.post("/add/history", e));
		addMenuItemHistoryClearAll();
	}

	@SuppressWarnings("unused")
	@Subscribe
	public void subscribeClosingApplication(EventContext<Object> context) {
		if(context.match("/closing/application")) {
			IPerspective activePerspective = perspectiveService.getActivePerspective();
			if(activePerspective != null) {
				List<IEditor<?>> openedEditors = activePerspective.getOpenedEditors();
				// Editors with no backing file are skipped; the saved paths are reopened by
				// subscribeSwitchPerspective.
				List<String> values = openedEditors.stream()
						.filter( e -> e.getFile() != null)
						.map( e -> e.getFile().getAbsolutePath()).collect(Collectors.toList());
				propertyService.setPropertyList(ApplicationPropertyIds.LAST_ACTIVE_EDITORS, values);
			}
			
		}
	}

	@Subscribe
	public void subscribeUpdateLabelMessage(EventContext<StatusBarMessage> context) {
		if(context.match("/updte/status/bar/label/message")) {
			StatusBarMessage input = context.getInput();
			labelMessage.setText(input.getMessage());
			// The text colour comes from the message status, so each status shows in its own
			// colour.
			labelMessage.setStyle("-fx-text-fill: " + input.getStatus().getColor());
			animationService.fadeOut(3, labelMessage);
		}
	}

	@Subscribe
	public void subscribeAddHistoryMenuItem(EventContext<History> context) {
		if(context.match("/add/history")) {
			History history = context.getInput();
			MenuItem item = new MenuItem(history.getFilepath());
			// A file name that already has an editor reloads that editor on the FX thread; any
			// other file is posted to the /open/monaco/editor topic.
			item.setOnAction( event -> {
				File file = new File(history.getFilepath());
				IEditor<?> editor = editorService.findByFilename(history.getFileName());
				if(editor == null) {
					eventBroker.post("/open/monaco/editor", file);
				} else {
					Platform.runLater(() -> {
						editor.load(file);
						perspectiveService.getActivePerspective().openEditor(editor);
					});
				}
			});
			splitMenuButtonRecentOpenFiles.getItems().add(item);
		}
	}
	
	private void addMenuItemHistoryClearAll() {
		splitMenuButtonRecentOpenFiles.getItems().add(new SeparatorMenuItem());
		MenuItem menuItemClearAll = new MenuItem("Clear all");
		menuItemClearAll.setOnAction( event -> {
			// The dialog replaces the window centre; its callback clears stored history only on a
			// yes answer and restores the last perspective either way.
			EmfQuestionDialog dialog = new EmfQuestionDialog("Clear History",
					"Do you want to reset the history properties?", (value) -> {
						if(value) {
							propertyService.clearHistory();
						}
						root.setCenter((Node) perspectiveService.getLastPerspective());
					});
			root.setCenter(dialog);
		});
		
		// Disabled while the menu holds fewer than 3 items: with no history there are only the
		// separator and this item (2), so it is disabled; one history entry makes 3 and enables
		// it. The binding is live, so later additions re-enable it.
		menuItemClearAll.disableProperty().bind(Bindings.greaterThan(3, Bindings.size(splitMenuButtonRecentOpenFiles.getItems())));
		splitMenuButtonRecentOpenFiles.getItems().add(menuItemClearAll);
	}

	@Subscribe
	public void subscribeClearHistory(EventContext<String> context) {
		if(context.match("/clear/history")) {
			// Clearing drops the separator and Clear all too, so they are rebuilt right after.
			splitMenuButtonRecentOpenFiles.getItems().clear();	
			addMenuItemHistoryClearAll();
		}
	}

	@Subscribe
	public void subscribeSwitchPerspective(EventContext<String> context) {
		if(context.match("/switch/perspective")) {
			String id = context.getInput();
			// Only a known id switches the perspective; a null perspective name is shown as Empty.
			IPerspective perspective = perspectiveService.findBy(id);
			if(perspective != null) {
				perspectiveService.setCurrentPerspective(perspective);
				String name = perspective.getName() == null ? "Empty" : perspective.getName();
				labelActivePerspective.setText(name);
				root.setCenter((Node) perspective);
				// Files recorded at application close are reopened on every successful switch, not
				// only on the first one.
				List<String> lastOpenEditors = propertyService.getPropertyList(ApplicationPropertyIds.LAST_ACTIVE_EDITORS);
				for (String filePath : lastOpenEditors) {
					open(new File(filePath));
				}
			}
		}
	}

	@Subscribe
	public void subscribeOpenEditorByFile(EventContext<File> context) {
		if(context.match("/open/file/in/editor/by/extension")) {
			open(context.getInput());
		} 
	}

	@Subscribe
	public void subscribeUpdateEmfChildren(EventContext<EObject> context) {
		if(context.match("/emf/tree/click")) {
			// Kept for onListViewEmfChildMouseClicked, which adds the chosen child type to this
			// object.
			currentTreeObject = context.getInput();
			List<EmfChildModel> childs = emfService.getEmfChildModels(currentTreeObject);
			masterDataEmfChild.setAll(childs);
		}
	}

	@Subscribe
	public void subscribeActivateProgressbar(EventContext<Boolean> contex) {
		if(contex.match("/active/progress/bar")) {
			// True shows an indeterminate bar; false resets it to empty.
			if(contex.getInput()) {
				progressBar.setProgress(ProgressBar.INDETERMINATE_PROGRESS);
			} else {
				progressBar.setProgress(0);
			}
		}
	}

	@Subscribe
	public void subscribeUpdateEditorStatusLine(EventContext<String> context) {
		if(context.match("/update/editor/status/line")) {
			// The label is set on the FX application thread, so this event may be posted from
			// another thread.
			Platform.runLater(() -> {
				labelOpenedFile.setText(context.getInput());			
			});
		}
	}

	@SuppressWarnings("unused")
	@Subscribe
	public void subscribeOpenViewAtRight(EventContext<EmfView> context) {
		if(context.match("/open/emf/view/at/right")) {
			perspectiveService.getActivePerspective().openViewAtRight(context.getInput());
		}
	}

	@Subscribe
	public void subcribePrepareFeatureSelection(EventContext<EReference> context) {
		if(context.match("/prepare/feautre/selection")) {
			EReference reference = context.getInput();
			Object selection = selectionService.getTreeSelection();
			// Only an EObject tree selection is handled; a non-containment reference opens the
			// selection pane, a containment reference opens the reference pane, each fed by the
			// posted event.
			if(selection instanceof EObject eObject) {
				EmfFeatureEvent event = new EmfFeatureEvent(eObject, reference);
				if(!reference.isContainment()) {
					eventBroker.post("/open/feature/selection", event);
					root.setCenter(emfFeatureSelectionPane);					
				} else {
					eventBroker.post("/open/feature/reference/selection", event);
					root.setCenter(emfFeatureReferencePane);
				}
			}
		}
	}

	@Subscribe
	public void subscribeSetActiveEditorDirty(EventContext<Object> context) {
		// Only a BaseEmfEditor can be marked dirty here; other editor types are left unchanged.
		if(context.match("/set/active/editor/dirty") && editorService.getActiveEditor() instanceof BaseEmfEditor<?> editor) {
			editor.setDirty(true);
		}
	}

	@Subscribe
	public void subscribeOpenPerspectiveMetroUI(EventContext<EStructuralFeature> context) {
		// Both finish topics put the active perspective back in the centre, undoing the pane swap
		// made when the selection was prepared.
		if(context.match("/finish/feature/selection") ||
				context.match("/finish/feature/reference/selection")) {
			Platform.runLater(() -> root.setCenter((Node) perspectiveService.getActivePerspective()));
		}
	}

	@SuppressWarnings("unused")
	@Override
	protected void onButtonNewModelAction(ActionEvent e) {

		// Opens the editor registered for the perspective's default extension; the base
		// Perspective default is an empty string.
		IPerspective activePerspective = perspectiveService.getActivePerspective();

		String extension = activePerspective.getDefaultEditorExtension();
		IEditor<?> editor = editorService.findByExtension(extension);

		activePerspective.openEditor(editor);

	}

	@SuppressWarnings("unused")
	@Override
	protected void onButtonSaveAsModelAction(ActionEvent e) {
		IEditor<?> activeEditor = editorService.getActiveEditor();	
		if(activeEditor != null) {
			FileChooser fc = new FileChooser();
			// Editors that are tabs suggest their tab title as the file name; a cancelled dialog
			// returns null and nothing is saved.
			if(activeEditor instanceof Tab tab) {
				fc.setInitialFileName(tab.getText());			
			}
			File file = fc.showSaveDialog(new Stage());
			if(file != null) {
				activeEditor.save(file);
			}
		}
	}

	@SuppressWarnings("unused")
	@Override
	protected void onButtonSaveModelAction(ActionEvent e) {
		IEditor<?> activeEditor = editorService.getActiveEditor();	
		if(activeEditor != null) {
			activeEditor.save();
		}
	}

	public void open(File file) {
		// Lookup uses the file name only, e.g. for /data/a.xml the key is a.xml; loading runs on
		// the calling thread, while showing the editor in the perspective is deferred to the FX
		// thread.
		IEditor<?> editor = editorService.findByFilename(file.getName());
		if(editor != null) {
			editor.load(file);
			Platform.runLater(() -> {
				perspectiveService.getActivePerspective().openEditor(editor);
			});
		} else {
			eventBroker.post("/open/monaco/editor", file);
		}
	}

	@Override
	public void registrate(IPerspective perspective) {
		// Callers must pass an EmfPerspective, otherwise this cast throws ClassCastException.
		EmfPerspective emfPerspective = (EmfPerspective) perspective;
		ToggleButton button = new ToggleButton(perspective.getName());
		ImageView iv = new ImageView(UIConstants.ICON_PERSPECTIVE);
		iv.setFitHeight(32.0);
		iv.setFitWidth(32.0);
		button.setContentDisplay(ContentDisplay.TOP);
		button.setGraphic(iv);
		button.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
		// Pressing the button shows the perspective, makes it current and stores its id as the
		// last open perspective.
		button.setOnAction( event -> {
			Platform.runLater(() -> root.setCenter(emfPerspective));
			perspectiveService.setCurrentPerspective(emfPerspective);
			labelActivePerspective.setText(emfPerspective.getName());
			propertyService.setProperty(ApplicationPropertyIds.LAST_OPEN_PERSPECTIVE, emfPerspective.getId());
		});
		button.setToggleGroup(perspectiveSwitcher);
		// Each registration selects the new button and makes its perspective current, so the last
		// one registered starts out active.
		button.setSelected(true);
		toolbarPerspective.getItems().add(button);
		perspectiveService.setCurrentPerspective(emfPerspective);
		perspectiveService.registrate(perspective.getId(), emfPerspective);
		labelActivePerspective.setText(emfPerspective.getName());
	}

	@SuppressWarnings("unused")
	@Override
	protected void onButtonCopyAction(ActionEvent event) {
		IEditor<?> activeEditor = editorService.getActiveEditor();
		// Only an EmfEditor reacts to copy; other editor types ignore the button. The same check
		// guards delete, duplicate, paste, redo and undo below.
		if(activeEditor instanceof EmfEditor emfEditor) {
			emfEditor.onMenuItemCopyClicked(null);
		}
	}

	@SuppressWarnings("unused")
	@Override
	protected void onButtonDeleteAction(ActionEvent event) {
		IEditor<?> activeEditor = editorService.getActiveEditor();
		if(activeEditor instanceof EmfEditor emfEditor) {
			emfEditor.onMenuItemDeleteClicked(null);
		}
	}

	@SuppressWarnings("unused")
	@Override
	protected void onButtonDuplicateAction(ActionEvent event) {
		IEditor<?> activeEditor = editorService.getActiveEditor();
		if(activeEditor instanceof EmfEditor emfEditor) {
			emfEditor.onMenuItemDuplciateClicked(null);
		}
	}

	@SuppressWarnings("unused")
	@Override
	protected void onButtonPasteAction(ActionEvent event) {
		IEditor<?> activeEditor = editorService.getActiveEditor();
		if(activeEditor instanceof EmfEditor emfEditor) {
			emfEditor.onMenuItemPasteClicked(null);
		}		
	}

	@SuppressWarnings("unused")
	@Override
	protected void onButtonRedoAction(ActionEvent event) {
		IEditor<?> activeEditor = editorService.getActiveEditor();
		if(activeEditor instanceof EmfEditor emfEditor) {
			emfEditor.onMenuItemRedoClicked(null);
		}		
	}

	@SuppressWarnings("unused")
	@Override
	protected void onButtonUndoAction(ActionEvent event) {
		IEditor<?> activeEditor = editorService.getActiveEditor();
		if(activeEditor instanceof EmfEditor emfEditor) {
			emfEditor.onMenuItemUndoClicked(null);
		}		
	}

	@SuppressWarnings("unused")
	@Override
	protected void onButtonOpenSelectedFileAction(ActionEvent event) {
		// Reuses the path shown in the status label; when it exists, its parent folder is opened
		// with the desktop, and an IOException is only printed.
		File file = new File(labelOpenedFile.getText());
		if(file.exists()) {
			File parent = file.getParentFile();
			try {
				Desktop.getDesktop().open(parent);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onListViewEmfChildMouseClicked(MouseEvent e) {
		EmfChildModel selection = listViewEmfChild.getSelectionModel().getSelectedItem();
		// Needs both a selected child entry and an earlier tree click; the stored tree object must
		// be an EObject for the cast.
		if(selection != null && currentTreeObject != null) {
			String name = selection.getName();
			emfService.executeAddCommand(((EObject) currentTreeObject), name);
		}
	}

	@SuppressWarnings("unused")
	@Override
	protected void onButtonResetEmfChildTextSearchAction(ActionEvent event) {
		textSearchEmfChild.setText("");
	}

	@SuppressWarnings("unused")
	@Override
	protected void onButtonShowHideEditorAreaAction(ActionEvent e) {
		perspectiveService.getActivePerspective().showHideEditorArea();
	}

	@SuppressWarnings("unused")
	@Override
	protected void onButtonShowHideTopPanelAction(ActionEvent e) {
		perspectiveService.getActivePerspective().showHideTopPanel();
	}

	@SuppressWarnings("unused")
	@Override
	protected void onButtonShowHideBottomPanelAction(ActionEvent e) {
		perspectiveService.getActivePerspective().showHideBottomPanel();
	}

	@SuppressWarnings("unused")
	@Override
	protected void onMenuItemSplitMenuButtonRecentOpenFIlesAction(ActionEvent event) {
		FileChooser fc = new FileChooser();
		File file = fc.showOpenDialog(new Stage());
		// A picked file is opened and also recorded, and the posted event adds it to the
		// recent-files menu.
		if(file != null) {
			open(file);
			History history = propertyService.createHistory(file.getName(), file.getAbsolutePath());
			eventBroker.post("/add/history", history);
		}
	}

	@SuppressWarnings("unused")
	@Override
	protected void onLabelOpenedFileAction(ActionEvent event) {
		eventBroker.post("/open/file/via/hostservice", new File(labelOpenedFile.getText()));
		
	}

	@Override
	public void register(Command command) {
		// Appends to the list that backs the command list view.
		masterDataCommand.add(command);		
	}

	@Override
	protected void onListViewCommandMouseClicked(MouseEvent e) {
		// Only a double click runs a command, and only when a list entry is selected.
		if(e.getClickCount() == 2) {
			Command command = listViewCommand.getSelectionModel().getSelectedItem();
			if(command != null) {
				commandService.execute(command);
			}
		}
	}

}
