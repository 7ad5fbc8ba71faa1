/*
 * Question panel built from an FXML layout that shows a title and a message and reports the user's
 * yes or no answer to the given callback.
 */
package de.dc.workbench.fx.ui.dialog;

import de.dc.workbench.fx.ui.EmfFxmlBorderPane;

import java.util.function.Consumer;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;

public class EmfQuestionDialog extends EmfFxmlBorderPane{

	@FXML
	protected BorderPane root;
	@FXML
	protected Label labelTitle, labelMessage;
	
	private Consumer<Boolean> action;
	
	public EmfQuestionDialog(String title, String message, Consumer<Boolean> action) {
		// The labels are used right after super returns, so the superclass must already have
		// loaded the FXML and injected them.
		super("/de/dc/emf/fx/workbench/jmetro/ui/EmfQuestionDialog.fxml");
		this.action = action;
		labelTitle.setText(title);
		labelMessage.setText(message);
	}
	
	public void setTitle(String title) {
		this.labelTitle.setText(title);
	}

	public void setMessage(String message) {
		this.labelMessage.setText(message);
	}
	
	@FXML
	protected void onButtonNoAction(ActionEvent event) {
		action.accept(false);
	}
	
	@FXML
	protected void onButtonYesAction(ActionEvent event) {
		action.accept(true);
	}
}
