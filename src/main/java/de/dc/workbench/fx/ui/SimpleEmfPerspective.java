package de.dc.workbench.fx.ui;

import de.dc.workbench.fx.core.IEditor;
import de.dc.workbench.fx.core.modul.Editor;
import de.dc.workbench.fx.core.modul.GeneralView;
import de.dc.workbench.fx.core.modul.GeneralViewTypes;
import de.dc.workbench.fx.core.modul.View;

import java.util.function.Consumer;

/**
 * Builds a perspective from its model: default editor, divider ratios, views on each side and
 * hidden panels.
 */
public class SimpleEmfPerspective extends EmfPerspective {


	private Class<? extends IEditor<?>> defaultEditor;

	public SimpleEmfPerspective(de.dc.workbench.fx.core.modul.Perspective perspective) {
		setId(perspective.getId());
		name = perspective.getName();

		// Only the first associated editor becomes the default; with none, defaultEditor stays
		// null. A bad class name is printed and ignored.
		if (!perspective.getAssociatedEditors().isEmpty()) {
			try {
				Editor editor = perspective.getAssociatedEditors().get(0);
				defaultEditorExtension = editor.getExtension();
				Class<?> editorClass = Class.forName(editor.getUri());
				setDefaultEditor((Class<? extends IEditor<?>>) editorClass);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		// Built-in divider positions go first, so any model ratio of zero or less keeps them.
		splitPaneMain.setDividerPosition(0, 0.2353);
		splitPaneleft.setDividerPosition(0, 0.6724);
		splitPaneRight.setDividerPosition(0, 0.3032);
		if (perspective.getLeftRatio() > 0.0) {
			splitPaneMain.setDividerPosition(0, perspective.getLeftRatio());
		}
		if (perspective.getRightRatio() > 0) {
			splitPaneleft.setDividerPosition(0, perspective.getRightRatio());
		}
		if (perspective.getTopRatio() > 0) {
			splitPaneRight.setDividerPosition(0, perspective.getTopRatio());
		}

		// Views are added right, then left, then bottom; the hide flags are applied only after all
		// views are in place.
		perspective.getRight().forEach(v -> initViewTab(v, this::openViewAtRight));
		perspective.getLeft().forEach(v -> initViewTab(v, this::openViewAtLeft));
		perspective.getBottom().forEach(v -> initViewTab(v, this::openViewAtBottom));
		if (perspective.isHideLeft()) {
			showHideLeftPanel();
		}
		if (perspective.isHideBottom()) {
			showHideBottomPanel();
		}
		if (perspective.isHideEditorArea()) {
			showHideEditorArea();
		}
		if (perspective.isHideRight()) {
			showHideTopPanel();
		}
	}

	/**
	 * The built-in view types are created directly. Any other view is loaded by the class name in
	 * its URI and needs a public no-arg constructor. On failure the error is printed and the view
	 * is skipped.
	 */
	private void initViewTab(View view, Consumer<EmfView> consumer) {
		try {
			if (view instanceof GeneralView v) {
				switch (v.getType()) {
				case PROPERTIES:
					consumer.accept(new EmfPropertyView());
					return;
				case PROPERTIES_FORM:
					consumer.accept(new EmfPropertyForm());
					return;
				case HISTORY:
					consumer.accept(new EmfHistoryView());
					return;
				default:
					break;
				}
			}
			@SuppressWarnings({ "unchecked", "rawtypes" })
			Class<EmfView> viewClass = (Class) Class.forName(view.getUri());
			EmfView emfView = viewClass.newInstance();
			// Only views loaded by class name take their title from the model.
			emfView.setText(view.getName());

			consumer.accept(emfView);
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getName() {
		return name;
	}

	public Class<? extends IEditor<?>> getDefaultEditor() {
		return defaultEditor;
	}

	public void setDefaultEditor(Class<? extends IEditor<?>> defaultEditor) {
		this.defaultEditor = defaultEditor;
	}
}
