/*
 * Moves tabs between tab panes by dragging a tab header area. One instance is shared by all panes
 * passed to addSupport. Its draggedTab field carries the tab from drag start in the source pane to
 * the drop in the target pane. A marker string on the dragboard tells these drags apart from
 * others.
 */
package de.dc.workbench.fx.ui.util;

import javafx.scene.Node;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.TransferMode;

/**
 * Lets a tab be dragged by its header from one supported tab pane into another.
 */
public class DraggingTabPaneSupport {

	private static final String DRAG_KEY = "DraggingTabPaneSupport";

	private Tab draggedTab;

	public void addSupport(TabPane tabPane) {
		tabPane.setOnDragDetected(event -> {
			// Walking up from the pressed node finds the pane's header area, so drags that start
			// inside tab content are ignored.
			for (Node node = (Node) event.getTarget(); node != null; node = node.getParent()) {
				if (node.getParent() == tabPane && node.getStyleClass().contains("tab-header-area")) {
					// The tab moved is the pane's selected tab.
					draggedTab = tabPane.getSelectionModel().getSelectedItem();
					ClipboardContent content = new ClipboardContent();
					content.putString(DRAG_KEY);
					tabPane.startDragAndDrop(TransferMode.MOVE).setContent(content);
					event.consume();
					return;
				}
			}
		});
		tabPane.setOnDragOver(event -> {
			// Drops are accepted only over a pane other than the tab's current one.
			if (draggedTab != null && draggedTab.getTabPane() != tabPane
					&& DRAG_KEY.equals(event.getDragboard().getString())) {
				event.acceptTransferModes(TransferMode.MOVE);
			}
		});
		tabPane.setOnDragDropped(event -> {
			if (draggedTab != null) {
				// The tab is removed from its old pane before it is added, since a tab sits in one
				// pane at a time.
				draggedTab.getTabPane().getTabs().remove(draggedTab);
				tabPane.getTabs().add(draggedTab);
				tabPane.getSelectionModel().select(draggedTab);
				// Clearing the field stops a later, unrelated drag from moving this tab again.
				draggedTab = null;
				event.setDropCompleted(true);
				event.consume();
			}
		});
	}
}
