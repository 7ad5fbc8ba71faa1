package de.dc.workbench.fx.ui.binding;

import de.dc.workbench.fx.ui.binding.base.BaseTextEmfFeatureReferencePaneBinding;

/**
 * Adds no members; all feature reference pane state comes from the two base classes.
 */
public class EmfFeatureReferencePaneBinding extends BaseTextEmfFeatureReferencePaneBinding {

	/**
	 * 
	 * super class inheritance hierarchy
	 * BaseTextEmfFeatureReferencePaneBinding -> property and bindings for text components
	 * BaseSelectionEmfFeatureReferencePaneBinding -> properties and bindings for selection components
	 * 
	 */

}
