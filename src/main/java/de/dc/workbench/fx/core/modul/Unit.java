package de.dc.workbench.fx.core.modul;

/**
 * What an extension point names: a perspective, an editor, a view, a command or a service; uri is its class.
 */
public abstract class Unit extends ModulElement {

	public String getId() {
		return get("id");
	}

	public String getName() {
		return get("name");
	}

	public String getUri() {
		return get("uri");
	}
}
