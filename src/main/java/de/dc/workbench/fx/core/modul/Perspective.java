/*
 * A module-file unit that describes a perspective layout. It holds the editors tied to it, the
 * views for the left, right and bottom panels, the panel ratios, and flags for which areas are
 * hidden.
 */
package de.dc.workbench.fx.core.modul;

import org.eclipse.emf.common.util.EList;

public class Perspective extends Unit {

	public EList<Editor> getAssociatedEditors() {
		return get("associatedEditors");
	}

	public EList<View> getLeft() {
		return get("left");
	}

	public EList<View> getRight() {
		return get("right");
	}

	public EList<View> getBottom() {
		return get("bottom");
	}

	public double getLeftRatio() {
		return get("leftRatio");
	}

	public double getRightRatio() {
		return get("rightRatio");
	}

	public double getTopRatio() {
		return get("topRatio");
	}

	public boolean isHideLeft() {
		return get("hideLeft");
	}

	public boolean isHideRight() {
		return get("hideRight");
	}

	public boolean isHideBottom() {
		return get("hideBottom");
	}

	public boolean isHideEditorArea() {
		return get("hideEditorArea");
	}
}
