package de.dc.workbench.fx.core.modul;

import org.eclipse.emf.common.util.Enumerator;

/**
 * A view of the workbench itself, chosen by its type.
 */
public class GeneralView extends View {

	public GeneralViewTypes getType() {
		return GeneralViewTypes.valueOf(this.<Enumerator>get("type").getName());
	}
}
