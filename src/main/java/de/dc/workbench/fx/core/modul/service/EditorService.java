package de.dc.workbench.fx.core.modul.service;

import com.google.common.eventbus.Subscribe;
import com.google.inject.Inject;

import de.dc.workbench.fx.core.IEditor;
import de.dc.workbench.fx.core.event.EventContext;
import de.dc.workbench.fx.core.event.IEventBroker;
import de.dc.workbench.fx.core.modul.Editor;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Makes editors by file extension and follows the editor tab selected last.
 */
public class EditorService implements IEditorService {

	private Map<String, Editor> editors = new HashMap<>();

	private IEditor<?> activeEditor;

	@Inject
	public EditorService(IEventBroker eventBroker) {
		eventBroker.register(this);
	}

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
			return (IEditor<?>) Class.forName(editor.getUri()).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create editor " + editor.getUri(), e);
		}
	}

	@Override
	public IEditor<?> findByFilename(String filename) {
		return findByExtension(StringUtils.substringAfterLast(filename, "."));
	}

	@Override
	public IEditor<?> getActiveEditor() {
		return activeEditor;
	}

	@Subscribe
	public void subscribeSelectedEditor(EventContext<Object> context) {
		if (context.match("/current/selected/editor")) {
			activeEditor = context.getInput() instanceof IEditor<?> editor ? editor : null;
		}
	}
}
