/*
 * Contract for registering editor units, creating editors by extension or filename, and reaching
 * the active editor.
 */
package de.dc.workbench.fx.core.modul.service;

import de.dc.workbench.fx.core.IEditor;
import de.dc.workbench.fx.core.modul.Editor;

public interface IEditorService {

	void register(Editor editor);

	IEditor<?> findByExtension(String extension);

	IEditor<?> findByFilename(String filename);

	IEditor<?> getActiveEditor();
}
