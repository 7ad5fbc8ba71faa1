/*
 * Adds a search-text property to the inherited selection state, usable as a plain string or bound
 * as a property.
 */
package de.dc.workbench.fx.ui.binding;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class BaseTextEmfFeatureSelectionPaneBinding extends BaseSelectionEmfFeatureSelectionPaneBinding {

	private StringProperty textFeatureSearchProperty = new SimpleStringProperty();

	 
	public String getTextFeatureSearch() {
		return textFeatureSearchProperty.get();
	}

	public void setTextFeatureSearch(String textFeatureSearch) {
		this.textFeatureSearchProperty.set(textFeatureSearch);
	}

	public StringProperty textFeatureSearchProperty() {
		return textFeatureSearchProperty;
	}

	/**
	 * Swaps the property instance itself; later getter, setter and toString calls use the new one,
	 * while bindings made on the old instance stay on it.
	 */
	public void setTextFeatureSearchProperty(StringProperty textFeatureSearchProperty) {
		this.textFeatureSearchProperty = textFeatureSearchProperty;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("textFeatureSearch: ").append(textFeatureSearchProperty.get()+",").append("\t");
		return sb.toString();
	}

}
