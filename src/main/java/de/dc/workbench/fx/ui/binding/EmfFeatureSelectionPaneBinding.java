package de.dc.workbench.fx.ui.binding;

/**
 * Adds no members; state comes from the text and selection base classes.
 */
public class EmfFeatureSelectionPaneBinding extends BaseTextEmfFeatureSelectionPaneBinding {
	
	/**
	 * super class inheritance hierarchy
	 * BaseTextEmfFeatureSelectionPaneBinding -> property and bindings for text components
	 * BaseSelectionEmfFeatureSelectionPaneBinding -> properties and bindings for selection components
	 */

}
