/*
 * A value holder without setters. PropertyService creates it when a file is recorded, with the
 * time cut to seconds, and rebuilds it from each stored history line.
 */
package de.dc.workbench.fx.core.properties;

import java.time.LocalDate;
import java.time.LocalTime;

/**
 * A file opened in the workbench, and when.
 */
public class History {

	private String fileName;
	private String filepath;
	private LocalDate date;
	private LocalTime time;

	public History(String fileName, String filepath, LocalDate date, LocalTime time) {
		this.fileName = fileName;
		this.filepath = filepath;
		this.date = date;
		this.time = time;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFilepath() {
		return filepath;
	}

	public LocalDate getDate() {
		return date;
	}

	public LocalTime getTime() {
		return time;
	}
}
