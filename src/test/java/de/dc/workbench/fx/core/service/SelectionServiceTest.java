package de.dc.workbench.fx.core.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import de.dc.workbench.fx.core.IEmfManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.TreeItem;

import org.junit.jupiter.api.Test;

class SelectionServiceTest {

	@Test
	void theProviderThatChangedLastAnswers() {
		ISelectionService service = new SelectionService();
		IEmfManager<?> treeManager = (IEmfManager<?>) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IEmfManager.class }, (proxy, method, args) -> null);
		SimpleObjectProperty<Object> tree = new SimpleObjectProperty<>();
		SimpleObjectProperty<Object> table = new SimpleObjectProperty<>();
		service.registerProvider(tree, treeManager);
		service.registerProvider(table);
		List<Object> heard = new ArrayList<>();
		service.addListener((observable, oldValue, newValue) -> heard.add(newValue));

		TreeItem<Object> item = new TreeItem<>("element");
		tree.set(item);
		assertSame(item, service.getSelection());
		assertEquals("element", service.getTreeSelection());
		assertSame(treeManager, service.getEmfManager());

		table.set("row");
		assertEquals("row", service.getTreeSelection());
		assertNull(service.getEmfManager());
		assertEquals(List.of(item, "row"), heard);
	}
}
