/*
 * Keeps the state of a features list view of EStructuralFeature items: a master list to edit, a
 * filtered view of it, a sorted view of that, and a property holding the one selected feature.
 * With no predicate or comparator set, the sorted view shows every master element in master order.
 */
package de.dc.workbench.fx.ui.binding.base;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;

import org.eclipse.emf.ecore.EStructuralFeature;

public class BaseSelectionEmfFeatureReferencePaneBinding {

	private ObservableList<EStructuralFeature> masterDataListViewFeatures = FXCollections.observableArrayList();	
	private FilteredList<EStructuralFeature> filteredDataListViewFeatures = new FilteredList<>(masterDataListViewFeatures);	
	private SortedList<EStructuralFeature> sortedDataListViewFeatures = new SortedList<>(filteredDataListViewFeatures);
	/**
	 * Starts empty, so getSelectedDataEStructuralFeature returns null until a feature is set.
	 */
	private ObjectProperty<EStructuralFeature> selectedDataListViewFeatures = new SimpleObjectProperty<>();
	
	public ObservableList<EStructuralFeature> masterDataListViewFeatures() {
		return masterDataListViewFeatures;
	}

	public FilteredList<EStructuralFeature> filteredDataListViewFeatures() {
		return filteredDataListViewFeatures;
	}

	public SortedList<EStructuralFeature> sortedDataListViewFeatures() {
		return sortedDataListViewFeatures;
	}

	public ObjectProperty<EStructuralFeature> selectedDataListViewFeatures() {
		return selectedDataListViewFeatures;
	}
	
	public EStructuralFeature getSelectedDataEStructuralFeature() {
		return selectedDataListViewFeatures.get();
	}
	
	/**
	 * Setting null clears the selection; listeners on the property are notified whenever the value
	 * changes.
	 */
	public void setSelectedDataEStructuralFeature(EStructuralFeature eStructuralFeature) {
		selectedDataListViewFeatures.set(eStructuralFeature);
	}
}
