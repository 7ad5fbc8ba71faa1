// Stand-in for e(fx)clipse, which is not served by any registry here.
package org.eclipse.fx.emf.edit.ui.dnd;

import javafx.scene.control.Cell;
import javafx.scene.input.DragEvent;
import javafx.scene.input.TransferMode;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.edit.command.DragAndDropCommand;
import org.eclipse.emf.edit.command.DragAndDropFeedback;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.fx.emf.edit.ui.AdapterFactoryCellFactory;

/** Drops the dragged objects on a cell's object with EMF's DragAndDropCommand. */
public class EditingDomainCellDropAdapter implements AdapterFactoryCellFactory.ICellCreationListener {

	public enum DropPosition {
		BEFORE, AFTER, ON
	}

	/** Shows where a drop would land on a cell. */
	public interface FeedbackHandler {
		void showFeedback(Cell<?> cell, DropPosition position);

		void clearFeedback(Cell<?> cell);
	}

	private final EditingDomain domain;
	private FeedbackHandler feedbackHandler;

	public EditingDomainCellDropAdapter(EditingDomain domain) {
		this.domain = domain;
	}

	public void setFeedbackHandler(FeedbackHandler feedbackHandler) {
		this.feedbackHandler = feedbackHandler;
	}

	@Override
	public void cellCreated(Cell<?> cell) {
		cell.addEventHandler(DragEvent.DRAG_OVER, e -> {
			Command command = command(cell, e);
			if (command == null) {
				clear(cell);
				return;
			}
			e.acceptTransferModes(TransferMode.COPY_OR_MOVE);
			if (feedbackHandler != null) {
				int feedback = command instanceof DragAndDropFeedback f ? f.getFeedback() : DragAndDropFeedback.FEEDBACK_SELECT;
				feedbackHandler.showFeedback(cell, feedback == DragAndDropFeedback.FEEDBACK_INSERT_BEFORE ? DropPosition.BEFORE
						: feedback == DragAndDropFeedback.FEEDBACK_INSERT_AFTER ? DropPosition.AFTER : DropPosition.ON);
			}
			e.consume();
		});
		cell.addEventHandler(DragEvent.DRAG_EXITED, e -> clear(cell));
		cell.addEventHandler(DragEvent.DRAG_DROPPED, e -> {
			clear(cell);
			Command command = command(cell, e);
			if (command != null) {
				domain.getCommandStack().execute(command);
			}
			e.setDropCompleted(command != null);
			e.consume();
		});
	}

	private void clear(Cell<?> cell) {
		if (feedbackHandler != null) {
			feedbackHandler.clearFeedback(cell);
		}
	}

	/** The command for dropping on the cell, or null when it cannot execute. */
	private Command command(Cell<?> cell, DragEvent e) {
		if (cell.isEmpty() || CellDragAdapter.dragged.isEmpty()) {
			return null;
		}
		// upper quarter: before, lower quarter: after, else on; DragAndDropCommand's bounds are 0.2 and 0.8
		double y = e.getY() / cell.getHeight();
		float location = y < 0.25 ? 0f : y > 0.75 ? 1f : 0.5f;
		Command command = DragAndDropCommand.create(domain, cell.getItem(), location,
				DragAndDropFeedback.DROP_MOVE | DragAndDropFeedback.DROP_COPY | DragAndDropFeedback.DROP_LINK, DragAndDropFeedback.DROP_MOVE,
				CellDragAdapter.dragged);
		return command.canExecute() ? command : null;
	}
}
