/*
 * Connects the feature reference pane's search field and feature list to an
 * EmfFeatureReferencePaneBinding when initialize runs.
 */
package de.dc.workbench.fx.ui.base;

import de.dc.workbench.fx.ui.binding.EmfFeatureReferencePaneBinding;

public abstract class BaseBindingEmfFeatureReferencePaneController extends BaseEmfFeatureReferencePaneController {

	/**
	 * There is no field initializer here. The base constructor's FXML load calls initialize before
	 * subclass field initializers run, so an initializer would replace the instance already wired.
	 */
	protected EmfFeatureReferencePaneBinding binding;

	@Override
	public void initialize() {
		binding = new EmfFeatureReferencePaneBinding();
		initViewBindings();
		initTextBindings();	
	}
	
	private void initTextBindings() {
		textFeatureSearch.textProperty().bindBidirectional(binding.textFeatureSearchProperty());		
	}

	private void initViewBindings() {
		// The list's selection drives the binding one way, while the list shows the binding's
		// sorted items.
		binding.selectedDataListViewFeatures().bind(listViewFeatures.getSelectionModel().selectedItemProperty());
		listViewFeatures.setItems(binding.sortedDataListViewFeatures());		
	}

}
