/*
 * Checks that a history entry written by one PropertyService is read back, with today's date, by a
 * new PropertyService from workbench.properties.
 */
package de.dc.workbench.fx.core.properties.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.dc.workbench.fx.core.properties.History;

import java.io.File;
import java.time.LocalDate;

import org.junit.jupiter.api.Test;

class PropertyServiceTest {

	@Test
	void historyEntriesAreReadBackFromTheFile() {
		// Starting with no properties file keeps entries of earlier runs from sitting at index 0.
		new File("workbench.properties").delete();
		PropertyService first = new PropertyService();
		first.initializeProperties();
		first.createHistory("one.ecore", "/a/one.ecore");

		PropertyService second = new PropertyService();
		second.initializeProperties();
		History history = second.getHistories().get(0);
		assertEquals("one.ecore", history.getFileName());
		assertEquals("/a/one.ecore", history.getFilepath());
		assertEquals(LocalDate.now(), history.getDate());
	}
}
