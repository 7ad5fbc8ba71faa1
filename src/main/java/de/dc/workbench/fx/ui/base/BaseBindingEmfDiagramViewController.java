/*
 * Wires the diagram view's injected controls to a fresh EmfDiagramViewBinding when initialize
 * runs. The general list's selection drives the binding, and the list displays the binding's
 * sorted items. The search field and both labels stay in two-way sync with binding properties.
 */
package de.dc.workbench.fx.ui.base;

import de.dc.workbench.fx.ui.binding.EmfDiagramViewBinding;

public abstract class BaseBindingEmfDiagramViewController extends BaseEmfDiagramViewController {

	protected EmfDiagramViewBinding binding;

	@Override
	public void initialize() {
		// Must be assigned before the two wiring steps, because both dereference it.
		binding = new EmfDiagramViewBinding();
		initViewBindings();
		initTextBindings();	
	}
	
	private void initTextBindings() {
		textFieldSearchGeneral.textProperty().bindBidirectional(binding.textFieldSearchGeneralProperty());
		labelX.textProperty().bindBidirectional(binding.labelXProperty());
		labelY.textProperty().bindBidirectional(binding.labelYProperty());
	}

	private void initViewBindings() {
		// This is a one-way bind, so the binding's selection property follows the list. Calling
		// set on it directly while it is bound throws.
		binding.selectedDataListViewGeneral().bind(listViewGeneral.getSelectionModel().selectedItemProperty());
		listViewGeneral.setItems(binding.sortedDataListViewGeneral());
	}

}
