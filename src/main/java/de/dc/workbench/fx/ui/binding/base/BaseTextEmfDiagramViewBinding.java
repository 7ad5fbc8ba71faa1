/*
 * Adds three string properties to the inherited list state: the text of the general search field
 * and two label texts named X and Y. Each has a value getter and setter, a property accessor for
 * binding, and a setter that replaces the property instance. Only the search text appears in
 * toString.
 */
package de.dc.workbench.fx.ui.binding.base;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class BaseTextEmfDiagramViewBinding extends BaseSelectionEmfDiagramViewBinding {
	
	private StringProperty textFieldSearchGeneralProperty = new SimpleStringProperty();
	private StringProperty labelXProperty = new SimpleStringProperty();
	private StringProperty labelYProperty = new SimpleStringProperty();
	  
	public String getTextFieldSearchGeneral() {
		return textFieldSearchGeneralProperty.get();
	}

	public void setTextFieldSearchGeneral(String textFieldSearchGeneral) {
		this.textFieldSearchGeneralProperty.set(textFieldSearchGeneral);
	}

	public StringProperty textFieldSearchGeneralProperty() {
		return textFieldSearchGeneralProperty;
	}

	/**
	 * Replacing the instance leaves any binding made to the old property on the old one; the
	 * getters and setters then act on the new one.
	 */
	public void setTextFieldSearchGeneralProperty(StringProperty textFieldSearchGeneralProperty) {
		this.textFieldSearchGeneralProperty = textFieldSearchGeneralProperty;
	}
	
	public String getLabelX() {
		return labelXProperty.get();
	}

	public void setLabelX(String labelX) {
		this.labelXProperty.set(labelX);
	}

	public StringProperty labelXProperty() {
		return labelXProperty;
	}

	public void setLabelXProperty(StringProperty labelXProperty) {
		this.labelXProperty = labelXProperty;
	}
	
	public String getLabelY() {
		return labelYProperty.get();
	}

	public void setLabelY(String labelY) {
		this.labelYProperty.set(labelY);
	}

	public StringProperty labelYProperty() {
		return labelYProperty;
	}

	public void setLabelYProperty(StringProperty labelYProperty) {
		this.labelYProperty = labelYProperty;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// For the text abc this gives textFieldSearchGeneral: abc, followed by a tab; an unset
		// text prints null.
		sb.append("textFieldSearchGeneral: ").append(textFieldSearchGeneralProperty.get()+",").append("\t");
		return sb.toString();
	}
	  
}
