/*
 * Shows the attributes of a selected EMF object as a grid of name labels and text fields. The grid
 * is rebuilt each time the selection becomes a tree item holding an EObject. A single-valued field
 * commits when Enter is pressed: its text is parsed against the attribute's data type and passed
 * to emfService.executeSetCommand. A multi-valued attribute is shown read-only as its list text.
 */
package de.dc.workbench.fx.ui;

import com.google.inject.Inject;

import de.dc.workbench.fx.core.service.ISelectionService;
import de.dc.workbench.fx.ui.service.IEmfService;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeItem;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * The attributes of the element selected in an editor as a form; Enter in a field sets its value.
 */
public class EmfPropertyForm extends EmfView implements ChangeListener<Object> {

	@Inject
	ISelectionService selectionService;
	@Inject
	IEmfService emfService;
	private GridPane form = new GridPane();

	public EmfPropertyForm() {
		setText("Properties Form");
		form.setHgap(5);
		form.setVgap(5);
		form.setPadding(new Insets(5));
		ScrollPane scrollPane = new ScrollPane(form);
		scrollPane.setFitToWidth(true);
		setContent(scrollPane);
		selectionService.addListener(this);
	}

	@Override
	public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {
		// Any other selection, or a tree item without an EObject, leaves the previous form on
		// screen.
		if (newValue instanceof TreeItem<?> item && item.getValue() instanceof EObject eObject) {
			// Clearing first keeps rows of the previously shown object from staying below the new
			// ones.
			form.getChildren().clear();
			int row = 0;
			// All attributes include inherited ones, but references are not listed here.
			for (EAttribute attribute : eObject.eClass().getEAllAttributes()) {
				Object value = eObject.eGet(attribute);
				// A null value shows as empty text, a multi-valued one as the list's text such as
				// "[a, b]", and any other value in its data type's string form.
				TextField field = new TextField(value == null ? "" : attribute.isMany() ? value + ""
						: EcoreUtil.convertToString(attribute.getEAttributeType(), value));
				if (attribute.isMany()) {
					field.setEditable(false);
				} else {
					// The handler captures this eObject and attribute, so Enter writes to the
					// object the form was built for.
					field.setOnAction(event -> emfService.executeSetCommand(eObject, attribute,
							EcoreUtil.createFromString(attribute.getEAttributeType(), field.getText())));
				}
				GridPane.setHgrow(field, Priority.ALWAYS);
				// The counter gives each attribute its own row, with the label in column 0 and the
				// field in column 1.
				form.addRow(row++, new Label(attribute.getName()), field);
			}
		}
	}
}
