package de.dc.workbench.fx.ui.model;

import org.eclipse.emf.edit.command.CommandParameter;

/**
 * A child type the selected element can take: its name, icon and category.
 */
public class EmfChildModel {

	/**
	 * These fields are set only in the constructor; there are no setters.
	 */
	private String name;
	private String iconUrl;
	private String category;

	public EmfChildModel(CommandParameter commandParameter, String name, String iconUrl, String category) {
		this.name = name;
		this.iconUrl = iconUrl;
		this.category = category;
	}

	public String getName() {
		return name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getCategory() {
		return category;
	}
}
