/*
 * Holds string keys for application properties and is not meant to be instantiated.
 */
package de.dc.workbench.fx.ui.util;

public class ApplicationPropertyIds {

	/**
	 * The private constructor blocks instantiation, so the class is only a holder for constants.
	 */
	private ApplicationPropertyIds() {
		super();
	}

	public static final String LAST_OPEN_PERSPECTIVE = "LAST_OPEN_PERSPECTIVE";
	public static final String MONACO_EDITOR_LIBS_PATH = "MONACO_EDITOR_LIBS_PATH";
	public static final String MONACO_THEME = "MONACO_THEME";
	public static final String LAST_ACTIVE_EDITORS = "LAST_ACTIVE_EDITORS";
	
	public static final String DEVELOPMENT_MODE = "DEVELOPMENT_MODE";
}
