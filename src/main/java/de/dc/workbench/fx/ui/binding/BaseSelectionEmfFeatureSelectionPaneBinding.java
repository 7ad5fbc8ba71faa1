/*
 * Holds the observable state for two list views of EMF objects, one for features and one for
 * choices, each built as the same chain. Items go into a master list, a FilteredList wraps it and
 * a SortedList wraps the filtered view. A view bound to the sorted list therefore shows master
 * changes after filtering and ordering. A separate object property keeps the one selected item of
 * each list, and the two chains share no elements or state.
 */
package de.dc.workbench.fx.ui.binding;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;

import org.eclipse.emf.ecore.EObject;

public class BaseSelectionEmfFeatureSelectionPaneBinding {

	/**
	 * Only this list is meant to be edited; the filtered and sorted lists are views over it that
	 * update when it changes.
	 */
	private ObservableList<EObject> masterDataListViewFeatures = FXCollections.observableArrayList();	
	/**
	 * Created without a predicate, so it passes every element until a predicate is set on it.
	 */
	private FilteredList<EObject> filteredDataListViewFeatures = new FilteredList<>(masterDataListViewFeatures);	
	/**
	 * Created without a comparator, so it keeps the filtered order until one is set or bound.
	 */
	private SortedList<EObject> sortedDataListViewFeatures = new SortedList<>(filteredDataListViewFeatures);
	private ObjectProperty<EObject> selectedDataListViewFeatures = new SimpleObjectProperty<>();
	
	public ObservableList<EObject> masterDataListViewFeatures() {
		return masterDataListViewFeatures;
	}

	public FilteredList<EObject> filteredDataListViewFeatures() {
		return filteredDataListViewFeatures;
	}

	public SortedList<EObject> sortedDataListViewFeatures() {
		return sortedDataListViewFeatures;
	}

	public ObjectProperty<EObject> selectedDataListViewFeatures() {
		return selectedDataListViewFeatures;
	}
	
	public EObject getSelectedDataEObject() {
		return selectedDataListViewFeatures.get();
	}
	
	public void setSelectedDataEObject(EObject eStructuralFeature) {
		selectedDataListViewFeatures.set(eStructuralFeature);
	}

	private ObservableList<EObject> masterDataListViewChoices = FXCollections.observableArrayList();	
	private FilteredList<EObject> filteredDataListViewChoices = new FilteredList<>(masterDataListViewChoices);	
	private SortedList<EObject> sortedDataListViewChoices = new SortedList<>(filteredDataListViewChoices);
	private ObjectProperty<EObject> selectedDataListViewChoices = new SimpleObjectProperty<>();
	
	public ObservableList<EObject> masterDataListViewChoices() {
		return masterDataListViewChoices;
	}

	public FilteredList<EObject> filteredDataListViewChoices() {
		return filteredDataListViewChoices;
	}

	public SortedList<EObject> sortedDataListViewChoices() {
		return sortedDataListViewChoices;
	}

	public ObjectProperty<EObject> selectedDataListViewChoices() {
		return selectedDataListViewChoices;
	}
	
	public EObject getSelectedDataChoiceEObject() {
		return selectedDataListViewChoices.get();
	}
	
	public void setSelectedDataChoiceEObject(EObject eStructuralFeature) {
		selectedDataListViewChoices.set(eStructuralFeature);
	}
}
