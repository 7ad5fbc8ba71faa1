/*
 * Keeps the list and selection state for one general list view of EmfChildModel items. It holds a
 * master list, a FilteredList over it and a SortedList over the filtered view, plus a property for
 * the selected item. Items are added to the master list, and a view bound to the sorted list sees
 * them after filtering and ordering.
 */
package de.dc.workbench.fx.ui.binding.base;

import de.dc.workbench.fx.ui.model.EmfChildModel;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;

public class BaseSelectionEmfDiagramViewBinding {

	private ObservableList<EmfChildModel> masterDataListViewGeneral = FXCollections.observableArrayList();
	private FilteredList<EmfChildModel> filteredDataListViewGeneral = new FilteredList<>(masterDataListViewGeneral);
	private SortedList<EmfChildModel> sortedDataListViewGeneral = new SortedList<>(filteredDataListViewGeneral);
	private ObjectProperty<EmfChildModel> selectedDataListViewGeneral = new SimpleObjectProperty<>();

	public ObservableList<EmfChildModel> masterDataListViewGeneral() {
		return masterDataListViewGeneral;
	}

	public FilteredList<EmfChildModel> filteredDataListViewGeneral() {
		return filteredDataListViewGeneral;
	}

	public SortedList<EmfChildModel> sortedDataListViewGeneral() {
		return sortedDataListViewGeneral;
	}

	public ObjectProperty<EmfChildModel> selectedDataListViewGeneral() {
		return selectedDataListViewGeneral;
	}

	/**
	 * Returns the selected item typed as Object, or null when nothing is selected.
	 */
	public Object getSelectedDataObject() {
		return selectedDataListViewGeneral.get();
	}

	public void setSelectedDataObject(EmfChildModel eObjec) {
		selectedDataListViewGeneral.set(eObjec);
	}

}
