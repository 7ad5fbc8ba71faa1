/*
 * Converts LocalDate values to and from text in the year-month-day pattern for date picker cells,
 * using the same formatter in both directions.
 */
package de.dc.workbench.fx.ui.cell.convertor;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javafx.util.StringConverter;

public class LocalDatePickerConverter extends StringConverter<LocalDate>{

	public static final String FORMAT_LOCALDATE = "yyyy-MM-dd";
	public static final DateTimeFormatter DTF_LOCALDATE = DateTimeFormatter.ofPattern(FORMAT_LOCALDATE);
	
	@Override
	public String toString(LocalDate object) {
		if(object == null) return "";
		return object.format(DTF_LOCALDATE);
	}

	@Override
	public LocalDate fromString(String string) {
		// Null or empty input yields no date; other text that does not match the pattern makes
		// LocalDate.parse throw.
		if(string == null || string.isEmpty()) return null;
		return LocalDate.parse(string, DTF_LOCALDATE);
	}

}
