// Stand-in for e(fx)clipse, which is not served by any registry here.
package org.eclipse.fx.emf.edit.ui;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.TextField;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/** Edits a single-valued attribute as text in a TextField and sets it through the editing domain. */
public class EAttributeCellEditHandler implements AdapterFactoryCellFactory.ICellEditHandler {

	private final EAttribute attribute;
	private final EditingDomain domain;

	public EAttributeCellEditHandler(EAttribute attribute, EditingDomain domain) {
		this.attribute = attribute;
		this.domain = domain;
	}

	@Override
	public boolean canEdit(Object item) {
		return item instanceof EObject o && !attribute.isMany() && o.eClass().getEAllAttributes().contains(attribute);
	}

	@Override
	public Node createEditor(Object item) {
		Object value = ((EObject) item).eGet(attribute);
		TextField textField = new TextField(value == null ? "" : EcoreUtil.convertToString(attribute.getEAttributeType(), value));
		// the caller's key handler commits on Enter; consumed here, Enter does not start a new edit in the tree
		textField.setOnAction(Event::consume);
		return textField;
	}

	@Override
	public void commitEdit(Object item, Node editor) {
		Object value = EcoreUtil.createFromString(attribute.getEAttributeType(), ((TextField) editor).getText());
		domain.getCommandStack().execute(SetCommand.create(domain, item, attribute, value));
	}
}
