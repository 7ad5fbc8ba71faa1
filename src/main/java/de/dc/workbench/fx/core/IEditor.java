/*
 * Contract for an editor that loads a file into a model and saves it back.
 */
package de.dc.workbench.fx.core;

import java.io.File;

public interface IEditor<T> {

	File getFile();

	T load(File file);

	void save();

	void save(File file);
}
