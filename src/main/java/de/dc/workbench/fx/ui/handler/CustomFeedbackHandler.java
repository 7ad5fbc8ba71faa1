package de.dc.workbench.fx.ui.handler;

import javafx.scene.control.Cell;

import org.eclipse.fx.emf.edit.ui.dnd.EditingDomainCellDropAdapter.DropPosition;
import org.eclipse.fx.emf.edit.ui.dnd.EditingDomainCellDropAdapter.FeedbackHandler;

/**
 * Marks the cell under a drag where the drop would land: a line at the top (before), at the bottom (after) or a
 * border all round (into).
 */
public class CustomFeedbackHandler implements FeedbackHandler {

	private static final String STYLE = "-fx-border-color: #3c7fb1; -fx-border-width: %s;";

	@Override
	public void showFeedback(Cell<?> cell, DropPosition position) {
		String width = switch (position) {
		case BEFORE -> "2 0 0 0";
		case AFTER -> "0 0 2 0";
		case ON -> "1";
		};
		cell.setStyle(String.format(STYLE, width));
	}

	@Override
	public void clearFeedback(Cell<?> cell) {
		cell.setStyle("");
	}
}
