package de.dc.workbench.fx.ui.base;

import de.dc.workbench.fx.ui.binding.EmfFeatureSelectionPaneBinding;

import javafx.beans.value.ObservableValue;

public abstract class BaseBindingEmfFeatureSelectionPaneController extends BaseEmfFeatureSelectionPaneController {

	protected EmfFeatureSelectionPaneBinding binding;

	@Override
	public void initialize() {
		binding = new EmfFeatureSelectionPaneBinding();
		initViewBindings();
		initTextBindings();	
	}
	
	private void initTextBindings() {
		textFeatureSearch.textProperty().bindBidirectional(binding.textFeatureSearchProperty());		
	}

	private void initViewBindings() {
		binding.selectedDataListViewFeatures().bind((ObservableValue) listViewFeatures.getSelectionModel().selectedItemProperty());
		listViewFeatures.setItems(binding.sortedDataListViewFeatures());		
		binding.selectedDataListViewChoices().bind((ObservableValue) listViewChoices.getSelectionModel().selectedItemProperty());		
		listViewChoices.setItems(binding.sortedDataListViewChoices());		
	}

}
