/*
 * Contract for persisted string properties, list-valued properties, and a clearable history of
 * opened files.
 */
package de.dc.workbench.fx.core.properties.service;

import de.dc.workbench.fx.core.properties.History;

import java.util.List;

public interface IPropertyService {

	void initializeProperties();

	String getProperty(String key);

	void setProperty(String key, String value);

	List<String> getPropertyList(String key);

	void setPropertyList(String key, List<String> values);

	List<History> getHistories();

	History createHistory(String fileName, String filePath);

	void clearHistory();
}
