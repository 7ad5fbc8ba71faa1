/*
 * Builds a workbench layout from FXML with left, right, bottom and editor tab areas, and manages
 * the editor tabs inside it. The constructor loads the layout, injects dependencies, wires
 * listeners on the editor area and registers with the event broker so that
 * subscribeOpenMonacoEditor receives open requests. Every editor opened, directly or through that
 * event, goes through openEditor, which reuses a tab already showing the same file. Selection
 * changes and opens post the current path to the status line topic. The openedFiles map is shared
 * between openEditor and the tab-removal listener.
 */
package de.dc.workbench.fx.ui;

import com.google.common.eventbus.Subscribe;
import com.google.inject.Inject;

import de.dc.workbench.fx.core.IEditor;
import de.dc.workbench.fx.core.IPerspective;
import de.dc.workbench.fx.core.IView;
import de.dc.workbench.fx.core.command.di.EmfFXPlatform;
import de.dc.workbench.fx.core.event.EventContext;
import de.dc.workbench.fx.core.event.IEventBroker;
import de.dc.workbench.fx.ui.util.DraggingTabPaneSupport;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;

import org.apache.log4j.Logger;

public abstract class EmfPerspective extends Perspective implements IPerspective {
    private static final Logger LOGGER = Logger.getLogger(EmfPerspective.class);
    @FXML
    protected SplitPane splitPaneMain;
    @FXML
    protected SplitPane splitPaneleft;
    @FXML
    protected TabPane editorArea;
    @FXML
    protected SplitPane splitPaneRight;
    @FXML
    protected TabPane rightArea;
    @FXML
    protected TabPane leftArea;
    @FXML
    protected TabPane bottomArea;
    @Inject
    IEventBroker eventBroker;
    /**
     * Editors added by openEditor, stored under their tab id; an entry is dropped when its tab
     * leaves the editor area.
     */
    private Map<String, EmfEditor<?>> openedFiles = new HashMap<>();

    protected EmfPerspective() {
        var loader = new FXMLLoader(getClass().getResource(UIConstants.FXML_PERSPECTIVE));
        // The perspective is both root and controller, so load() fills the @FXML fields above.
        loader.setRoot(this);
        loader.setController(this);
        try {
            loader.load();
        } catch (IOException e) {
            LOGGER.error("Failed to loaf EmfPerspective.fxml!", e);
        }
        // Injection has to come before register below, because eventBroker is an injected field.
        EmfFXPlatform.inject(this);
        editorArea.getTabs().addListener(this::onEditorAreaChanged);
        editorArea.getSelectionModel().selectedItemProperty()
                .addListener((obs, oldVal, newVal) -> onEditorAreaSelectedItemChanged(obs, oldVal, newVal));
        var draggingSupport = new DraggingTabPaneSupport();
        draggingSupport.addSupport(bottomArea);
        draggingSupport.addSupport(editorArea);
        draggingSupport.addSupport(leftArea);
        draggingSupport.addSupport(rightArea);
        // Registering makes the @Subscribe method receive events posted to the broker.
        eventBroker.register(this);
    }

    private void onEditorAreaSelectedItemChanged(ObservableValue<? extends Tab> obs, Tab oldVal, Tab newVal) {
        if (newVal != null) {
            // Every non-null selection is published, editor or not; the status line is only
            // updated when the tab is an editor with a file.
            eventBroker.post("/current/selected/editor", newVal);
            if (newVal instanceof IEditor) {
                IEditor<?> editor = (IEditor<?>) newVal;
                var file = editor.getFile();
                if (file == null)
                    return;
                eventBroker.post("/update/editor/status/line", file.getAbsolutePath());
            }
        }
    }

    private void onEditorAreaChanged(ListChangeListener.Change<? extends Tab> c) {
        // Only the first sub-change is examined. When it removed tabs, each one is dropped from
        // openedFiles, and the two-argument remove deletes only an entry still mapped to that same
        // tab.
        if (c.next() && c.wasRemoved()) {
            for (var tab : c.getRemoved())
                openedFiles.remove(tab.getId(), tab);
            return;
        }
    }

    @Subscribe
    public void subscribeOpenMonacoEditor(EventContext<File> context) {
        if (context.match("/open/monaco/editor")) {
            Class<IEditor> classEditor;
            try {
                // The editor class is loaded by name and created through its no-argument
                // constructor; any failure there is logged and nothing opens.
                classEditor = (Class<IEditor>) Class.forName(UIConstants.URI_MONACO_TEXT_EDITOR);
                IEditor editorInstance = classEditor.newInstance();
                var input = context.getInput();
                if (editorInstance instanceof EmfEditor) {
                    EmfEditor emfEditor = (EmfEditor) editorInstance;
                    // The tab caption is set to the file's name before load, so openEditor already
                    // sees it.
                    emfEditor.setText(input.getName());
                }
                editorInstance.load(input);
                openEditor(editorInstance);
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
                LOGGER.error("Failed to get MonacoTextEditor!", e);
            }
        }
    }

    public void showHideLeftPanel() {
        // Each toggle works by membership in its split pane; the left area is re-inserted at index
        // 0 so it returns to the leftmost slot.
        if (splitPaneMain.getItems().contains(leftArea))
            splitPaneMain.getItems().remove(leftArea);
        else
            splitPaneMain.getItems().add(0, leftArea);
    }

    @Override
    public void showHideEditorArea() {
        if (splitPaneRight.getItems().contains(editorArea))
            splitPaneRight.getItems().remove(editorArea);
        else
            splitPaneRight.getItems().add(0, editorArea);
    }

    @Override
    public void showHideTopPanel() {
        if (splitPaneRight.getItems().contains(rightArea))
            splitPaneRight.getItems().remove(rightArea);
        else
            splitPaneRight.getItems().add(0, rightArea);
    }

    @Override
    public void showHideBottomPanel() {
        // Unlike the other toggles, the bottom area is appended, which places it after the other
        // items of splitPaneleft.
        if (splitPaneleft.getItems().contains(bottomArea))
            splitPaneleft.getItems().remove(bottomArea);
        else
            splitPaneleft.getItems().add(bottomArea);
    }

    public void openViewAtLeft(IView view) {
        // Only EmfView instances are added and selected; any other IView is ignored without
        // notice, here and in the two methods below.
        if (view instanceof EmfView) {
            EmfView emfView = (EmfView) view;
            leftArea.getTabs().add(emfView);
            leftArea.getSelectionModel().select(emfView);
        }
    }

    @Override
    public void openViewAtRight(IView view) {
        if (view instanceof EmfView) {
            EmfView emfView = (EmfView) view;
            rightArea.getTabs().add(emfView);
            rightArea.getSelectionModel().select(emfView);
        }
    }

    public void openViewAtBottom(IView view) {
        if (view instanceof EmfView) {
            EmfView emfView = (EmfView) view;
            bottomArea.getTabs().add(emfView);
            bottomArea.getSelectionModel().select(emfView);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void openEditor(IEditor<?> editor) {
        // test open files
        for (IEditor<?> openedEditor : getOpenedEditors()) {
            // Two editors count as the same when both have files with equal absolute paths; the
            // first match is selected and nothing new is added. Editors without a file never match
            // here.
            var file = editor.getFile();
            if (file != null && openedEditor.getFile() != null) {
                var absolutePath = file.getAbsolutePath();
                var openedAbsolutePath = openedEditor.getFile().getAbsolutePath();
                if (openedAbsolutePath.equals(absolutePath)) {
                    editorArea.getSelectionModel().select((Tab) openedEditor);
                    eventBroker.post("/update/editor/status/line", openedEditor.getFile().getAbsolutePath());
                    return;
                }
            }
        }
        if (editor instanceof EmfEditor) {
            EmfEditor<?> emfEditor = (EmfEditor<?>) editor;
            // The lookup uses the tab text as key, while put below stores under the tab id. A
            // caption starting with Untitled* always gets a new tab.
            var instance = openedFiles.get(emfEditor.getText());
            if (instance == null || emfEditor.getText().startsWith("Untitled*")) {
                var openedFile = emfEditor.getOpenedFile();
                // Without an opened file, the status shows a placeholder built from the model
                // file's extension; for example, the extension xmi gives Untitled*.xmi.
                var filePath = "Untitled*."+emfEditor.getEmfManager().getFile().getExtension();
                if (openedFile != null) {
                    filePath = openedFile.getAbsolutePath();
                }
                eventBroker.post("/update/editor/status/line", filePath);
                openedFiles.put(emfEditor.getId(), emfEditor);
                editorArea.getTabs().add(emfEditor);
                editorArea.getSelectionModel().select(emfEditor);
            } else {
                editorArea.getSelectionModel().select(instance);
            }
        } else {
            // Non-EMF editors are cast to Tab, so they must be Tab subclasses; past the path check
            // above they are added as a new tab.
            Tab tab = (Tab) editor;
            if (tab instanceof IEditor) {
                var iEditor = (IEditor<?>) tab;
                // The status shows the file path, or the tab caption when the editor has no file.
                eventBroker.post("/update/editor/status/line", iEditor.getFile() == null ? tab.getText() : iEditor.getFile().getAbsolutePath());
            } else {
                eventBroker.post("/update/editor/status/line", tab.getText());
            }

            editorArea.getTabs().add(tab);
            editorArea.getSelectionModel().select(tab);
        }
    }

    @Override
    public IEditor<?> getActiveEditor() {
        // Returns null when no tab is selected; the selected tab is cast, so it has to implement
        // IEditor.
        return (IEditor<?>) editorArea.getSelectionModel().getSelectedItem();
    }

    @Override
    public List<IEditor<?>> getOpenedEditors() {
        List<IEditor<?>> editors = new ArrayList<>();
        // The list is built fresh on each call, in tab order, and tabs that are not editors are
        // skipped.
        for (Tab tab : editorArea.getTabs()) {
            if (tab instanceof IEditor) {
                IEditor<?> editor = (IEditor<?>) tab;
                editors.add(editor);
            }
        }
        return editors;
    }
}
