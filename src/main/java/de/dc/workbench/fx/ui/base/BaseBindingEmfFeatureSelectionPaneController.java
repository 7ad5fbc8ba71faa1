/*
 * Connects the feature selection pane's search field and both lists to an
 * EmfFeatureSelectionPaneBinding when initialize runs. Each list's selection feeds its own binding
 * property, and each list displays its own sorted item list.
 */
package de.dc.workbench.fx.ui.base;

import de.dc.workbench.fx.ui.binding.EmfFeatureSelectionPaneBinding;

public abstract class BaseBindingEmfFeatureSelectionPaneController extends BaseEmfFeatureSelectionPaneController {

	/**
	 * This field is left without an initializer because initialize runs inside the base
	 * constructor's FXML load, before subclass field initializers. An initializer would overwrite
	 * the wired instance.
	 */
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
		binding.selectedDataListViewFeatures().bind(listViewFeatures.getSelectionModel().selectedItemProperty());
		listViewFeatures.setItems(binding.sortedDataListViewFeatures());		
		// The choices list is wired the same way as the features list, but against separate
		// binding properties, so the two selections stay independent.
		binding.selectedDataListViewChoices().bind(listViewChoices.getSelectionModel().selectedItemProperty());		
		listViewChoices.setItems(binding.sortedDataListViewChoices());		
	}

}
