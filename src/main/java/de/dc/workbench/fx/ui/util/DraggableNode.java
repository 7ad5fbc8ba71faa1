/*
 * Lets the user move a JavaFX node with the mouse and toggle its selection by double-click. The
 * constructor installs mouse handlers and a selection listener on the node, replacing any handlers
 * it already had. Press records the offset between the node and the pointer, drag applies that
 * offset, and release restores the style.
 */
package de.dc.workbench.fx.ui.util;

import java.util.function.BiFunction;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;

/**
 * 
 * Hilfsklasse die einen Node verschiebar macht.
 *
 */
public class DraggableNode {

	class Delta {
		double x, y;
	}

	private final Delta dragDelta = new Delta();
	private static final String FORMAT_SELECTED = "-fx-background-color: lightgreen; -fx-padding: 5;";
	private static final String FORMAT_SELECTION_BORDER = "-fx-border-color: lightblue";
	/**
	 * The constructor overwrites this with the node's own style, which is restored whenever the
	 * node is unselected.
	 */
	private String FORMAT_UNSELECTED = "-fx-background-color: transparent";
	private Node node;
	private BooleanProperty selectionProperty = new SimpleBooleanProperty(false);

	/**
	 * Funktion, die ausgeführt wird, sobald der Node neu positioniert wird.
	 */
	private BiFunction<Double, Double, Void> nodeLocateFuntion;

	public DraggableNode(Node node) {
		this(node, null);
	}

	public DraggableNode(Node node, BiFunction<Double, Double, Void> nodeLocateFuntion) {
		super();
		this.node = node;
		this.nodeLocateFuntion = nodeLocateFuntion;
		FORMAT_UNSELECTED = node.getStyle();
		node.setOnMousePressed(this::onMousePressed);
		node.setOnMouseReleased(this::onMouseReleased);
		node.setOnMouseDragged(this::onMouseDragged);
		node.setOnMouseEntered(this::onMouseEntered);
		node.setOnMouseClicked(this::onMouseClicked);
		// Selecting shows a light blue border. Deselecting replaces the whole style with a
		// transparent border, dropping the node's original style until the next enter or release.
		selectionProperty.addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				if (newValue) {
					node.setStyle(FORMAT_SELECTION_BORDER);
				} else {
					node.setStyle("-fx-border-color: transparent");
				}
			}

		});
	}

	public BooleanProperty selectionProperty() {
		return selectionProperty;
	}

	public void setPosition(double x, double y) {
		node.setLayoutX(x);
		node.setLayoutY(y);
	}

	public Node getNode() {
		return node;
	}

	private void onMouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			// Only a double click flips the selection. Single clicks, such as those ending a drag,
			// leave it unchanged.
			selectionProperty.set(selectionProperty.not().get());
		}
	}

	private void onMouseEntered(MouseEvent mouseEvent) {
		node.setCursor(Cursor.HAND);
		node.setStyle(selectionProperty.get() ? FORMAT_SELECTION_BORDER : FORMAT_UNSELECTED);
	}

	private void onMouseDragged(MouseEvent mouseEvent) {
		// For example, a node at layoutX 100 pressed at sceneX 150 stores a delta of -50. Dragging
		// to sceneX 170 then gives layoutX 120, so the node keeps its offset from the pointer.
		node.setLayoutX(mouseEvent.getSceneX() + dragDelta.x);
		node.setLayoutY(mouseEvent.getSceneY() + dragDelta.y);
		if (nodeLocateFuntion != null) {
			nodeLocateFuntion.apply(node.getLayoutX(), node.getLayoutY());
		}
	}

	private void onMouseReleased(MouseEvent mouseEvent) {
		node.setCursor(Cursor.HAND);
		node.setStyle(selectionProperty.get() ? FORMAT_SELECTION_BORDER : FORMAT_UNSELECTED);
	}

	private void onMousePressed(MouseEvent mouseEvent) {
		// The offset is measured in scene coordinates against layout position. Dragging stays
		// exact only while the parent is not moved or scaled relative to the scene.
		dragDelta.x = node.getLayoutX() - mouseEvent.getSceneX();
		dragDelta.y = node.getLayoutY() - mouseEvent.getSceneY();
		node.setCursor(Cursor.MOVE);
		node.setStyle(FORMAT_SELECTED);
	}

}
