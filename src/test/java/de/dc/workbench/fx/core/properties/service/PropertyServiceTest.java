package de.dc.workbench.fx.core.properties.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.dc.workbench.fx.core.event.EventBroker;
import de.dc.workbench.fx.core.properties.History;

import java.io.File;
import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.Test;

class PropertyServiceTest {

	@Test
	void whatOneServiceSetsTheNextReads() {
		new File("workbench.properties").delete();
		PropertyService first = new PropertyService();
		first.eventBroker = new EventBroker();
		first.initializeProperties();
		assertTrue(first.getPropertyList("LAST_ACTIVE_EDITORS").isEmpty());
		first.setProperty("LAST_OPEN_PERSPECTIVE", "ecore");
		first.setPropertyList("LAST_ACTIVE_EDITORS", List.of("/a/one.ecore", "/b/two.ecore"));
		first.createHistory("one.ecore", "/a/one.ecore");

		PropertyService second = new PropertyService();
		second.initializeProperties();
		assertEquals("ecore", second.getProperty("LAST_OPEN_PERSPECTIVE"));
		assertEquals(List.of("/a/one.ecore", "/b/two.ecore"), second.getPropertyList("LAST_ACTIVE_EDITORS"));
		History history = second.getHistories().get(0);
		assertEquals("one.ecore", history.getFileName());
		assertEquals("/a/one.ecore", history.getFilepath());
		assertEquals(LocalDate.now(), history.getDate());

		first.clearHistory();
		assertTrue(first.getHistories().isEmpty());
	}
}
