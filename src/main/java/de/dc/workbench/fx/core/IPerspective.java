/*
 * Contract for a workbench layout: a named arrangement with an editor area and left, right and
 * bottom view panels that can be shown or hidden. It also names a default editor and its file
 * extension.
 */
package de.dc.workbench.fx.core;

import java.util.List;

public interface IPerspective {

	String getId();

	String getName();

	String getDefaultEditorExtension();

	Class<? extends IEditor<?>> getDefaultEditor();

	void openEditor(IEditor<?> editor);

	IEditor<?> getActiveEditor();

	List<IEditor<?>> getOpenedEditors();

	void openViewAtLeft(IView view);

	void openViewAtRight(IView view);

	void openViewAtBottom(IView view);

	void showHideLeftPanel();

	void showHideEditorArea();

	void showHideTopPanel();

	void showHideBottomPanel();
}
