/*
 * Base pane for perspectives: its show and hide methods do nothing unless overridden, and its
 * default editor extension starts empty.
 */
package de.dc.workbench.fx.ui;

import de.dc.workbench.fx.core.IPerspective;

import javafx.scene.layout.BorderPane;

public abstract class Perspective extends BorderPane implements IPerspective {
	
	protected String name;
	protected String defaultEditorExtension = "";
	
	
	@Override
	public void showHideEditorArea() {
		
	}

	@Override
	public void showHideTopPanel() {
		
	}

	@Override
	public void showHideBottomPanel() {
		
	}

	@Override
	public String getDefaultEditorExtension() {
		return defaultEditorExtension;
	}

}
