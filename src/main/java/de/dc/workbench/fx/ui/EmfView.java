/*
 * Tab-based view: the no-argument constructor runs platform injection, while the named one only
 * sets the tab title.
 */
package de.dc.workbench.fx.ui;

import de.dc.workbench.fx.core.IView;
import de.dc.workbench.fx.core.command.di.EmfFXPlatform;

import javafx.scene.control.Tab;

public class EmfView extends Tab implements IView  {

	public EmfView() {
		EmfFXPlatform.inject(this);
	}

	public EmfView(String name) {
		setText(name);
	}

}
