package de.dc.workbench.fx.ui.binding;

import de.dc.workbench.fx.ui.binding.base.BaseTextEmfDiagramViewBinding;

/**
 * Adds no members; diagram view state lives in its two base classes.
 */
public class EmfDiagramViewBinding extends BaseTextEmfDiagramViewBinding{
    
	
	/**
	 * super class inheritance hierarchy
	 * BaseTextEmfDiagramViewBinding -> property and bindings for diagram view
	 * BaseSelectionEmfDiagramViewBinding -> property and bindings for selection view
	 * 
	 */
	

}
