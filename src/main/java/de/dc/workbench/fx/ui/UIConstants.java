/*
 * Holds classpath locations for the workbench's FXML layouts and icons. Each one is built by
 * appending a file name to a single shared base folder, plus one dotted name string that is not a
 * path.
 */
package de.dc.workbench.fx.ui;

public class UIConstants {
	
	/**
	 * The leading slash makes getClass().getResource treat every derived path as absolute on the
	 * classpath, whichever class resolves it. The trailing slash means appended names need no
	 * separator.
	 */
	public static final String BASE_PATH = "/de/dc/workbench/fx/ui/";
	
	public static final String FXML_WORKBENCH = BASE_PATH+"EmfWorkbench.fxml";
	public static final String FXML_FEATURE_SELECTION = BASE_PATH+"EmfFeatureSelectionPane.fxml";
	public static final String FXML_FEATURE_REFERENCE = BASE_PATH+"EmfFeatureReferencePane.fxml";

	public static final String FXML_PERSPECTIVE = BASE_PATH+"EmfPerspective.fxml";
	public static final String FXML_HISTORY_VIEW = BASE_PATH+"EmfHistoryView.fxml";
	public static final String FXML_PROPERTY_VIEW = BASE_PATH+"EmfPropertyView.fxml";
	public static final String FXML_EDITOR = BASE_PATH+"EmfEditor.fxml";
	public static final String FXML_TREEVIEW = BASE_PATH+"EmfTreeView.fxml";
	public static final String FXML_FILTERED_TREEVIEW = BASE_PATH+"EmfFilteredTreeView.fxml";
	public static final String FXML_FILTERED_LISTVIEW = BASE_PATH+"EmfFilteredListView.fxml";
	
	public static final String ICON_HISTORY_VIEW = BASE_PATH+"icons/history-16.png";
	public static final String ICON_PERSPECTIVE = BASE_PATH+"icons/perspective.png";
	
	/**
	 * Unlike the other constants, this one is not built from BASE_PATH and uses dots rather than
	 * slashes.
	 */
	public static final String URI_MONACO_TEXT_EDITOR = "de.dc.workbench.fx.ui.monaco.MonacoTextEditor";
	
}
