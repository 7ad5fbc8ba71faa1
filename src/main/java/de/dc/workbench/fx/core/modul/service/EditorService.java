/*
 * Maps file extensions to module editor units; a later unit with the same extension replaces the
 * earlier one. Each lookup builds a new editor instance. The active editor comes from the
 * perspective service's current perspective and is null when no perspective is set.
 */
package de.dc.workbench.fx.core.modul.service;

import com.google.inject.Inject;

import de.dc.workbench.fx.core.IEditor;
import de.dc.workbench.fx.core.IPerspective;
import de.dc.workbench.fx.core.modul.Editor;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Makes editors by file extension; the active editor is the one selected in the perspective shown.
 */
public class EditorService implements IEditorService {

	private Map<String, Editor> editors = new HashMap<>();

	@Inject
	private IPerspectiveService perspectiveService;

	@Override
	public void register(Editor editor) {
		editors.put(editor.getExtension(), editor);
	}

	@Override
	public IEditor<?> findByExtension(String extension) {
		Editor editor = editors.get(extension);
		if (editor == null) {
			return null;
		}
		try {
			// The editor is created by reflection, not through Guice, so its @Inject fields stay
			// unset here. The class needs a no-argument constructor and must implement IEditor.
			return (IEditor<?>) Class.forName(editor.getUri()).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create editor " + editor.getUri(), e);
		}
	}

	@Override
	public IEditor<?> findByFilename(String filename) {
		// Looks up the text after the last dot, so "report.tar.modul" is looked up as "modul".
		return findByExtension(StringUtils.substringAfterLast(filename, "."));
	}

	@Override
	public IEditor<?> getActiveEditor() {
		IPerspective perspective = perspectiveService.getActivePerspective();
		return perspective == null ? null : perspective.getActiveEditor();
	}
}
