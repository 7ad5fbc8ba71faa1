/*
 * Topic strings for UI events; a publisher and a subscriber only meet when they use exactly the
 * same string, so refer to these constants.
 */
package de.dc.workbench.fx.ui.event;

public class EmfUiEventTopic {

	public static final String FINISH_FEATURE_SELECTION = "/finish/feature/selection";
	public static final String OPEN_FEATURE_SELECTION = "/open/feature/selection";
	public static final String PREPARE_FEATURE_SELECTION = "/prepare/feautre/selection";
	public static final String FINISH_FEATURE_REFERENCE_SELECTION = "/finish/feature/reference/selection";
	public static final String OPEN_FEATURE_REFERENCE_SELECTION = "/open/feature/reference/selection";
}
