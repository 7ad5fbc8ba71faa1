/*
 * Properties live in memory, are filled by initializeProperties, and are written out whole on each
 * setProperty. A list is stored as one value joined by newlines. Each history entry is one such
 * line of date, time, file name and path joined by tabs.
 */
package de.dc.workbench.fx.core.properties.service;

import com.google.inject.Inject;

import de.dc.workbench.fx.core.event.IEventBroker;
import de.dc.workbench.fx.core.properties.History;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

/**
 * Keeps the workbench's properties and file history in a properties file of the working directory,
 * stored at every change.
 */
public class PropertyService implements IPropertyService {

	private static final Logger LOGGER = Logger.getLogger(PropertyService.class);

	private static final File FILE = new File("workbench.properties");
	private static final String HISTORIES = "HISTORIES";
	/**
	 * Only the first three tabs split a history line, so a tab inside the path survives reading
	 * back.
	 */
	private static final String SEPARATOR = "\t";

	@Inject
	IEventBroker eventBroker;

	private Properties properties = new Properties();

	@Override
	public void initializeProperties() {
		if (FILE.exists()) {
			try (Reader reader = new FileReader(FILE)) {
				properties.load(reader);
			} catch (IOException e) {
				LOGGER.error("Failed to read " + FILE.getAbsolutePath(), e);
			}
		}
	}

	@Override
	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	@Override
	public void setProperty(String key, String value) {
		properties.setProperty(key, value);
		try (Writer writer = new FileWriter(FILE)) {
			properties.store(writer, "EMF Workbench");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public List<String> getPropertyList(String key) {
		String value = getProperty(key);
		// A missing or empty value gives an empty list. The list is a modifiable copy, so
		// createHistory can append to it.
		if (value == null || value.isEmpty()) {
			return new ArrayList<>();
		}
		// For example, "a\nb" gives [a, b]; split drops trailing empty strings.
		return new ArrayList<>(Arrays.asList(value.split("\n")));
	}

	@Override
	public void setPropertyList(String key, List<String> values) {
		setProperty(key, String.join("\n", values));
	}

	@Override
	public List<History> getHistories() {
		return getPropertyList(HISTORIES).stream().map(e -> {
			String[] parts = e.split(SEPARATOR, 4);
			// Fields are read in stored order: date, time, name, path. A line with fewer than four
			// fields throws.
			return new History(parts[2], parts[3], LocalDate.parse(parts[0]), LocalTime.parse(parts[1]));
		}).collect(Collectors.toList());
	}

	@Override
	public History createHistory(String fileName, String filePath) {
		// The time is cut to whole seconds, so its stored text parses back to the same value.
		History history = new History(fileName, filePath, LocalDate.now(), LocalTime.now().truncatedTo(ChronoUnit.SECONDS));
		List<String> histories = getPropertyList(HISTORIES);
		// New entries go at the end, so getHistories lists the oldest first.
		histories.add(String.join(SEPARATOR, history.getDate().toString(), history.getTime().toString(), fileName, filePath));
		setPropertyList(HISTORIES, histories);
		return history;
	}

	@Override
	public void clearHistory() {
		setPropertyList(HISTORIES, new ArrayList<>());
		// Only clearing posts an event; createHistory posts nothing.
		eventBroker.post("/clear/history", null);
	}
}
