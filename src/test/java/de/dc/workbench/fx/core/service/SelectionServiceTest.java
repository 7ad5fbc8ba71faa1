/*
 * Checks that the selection service reports the manager of the provider whose property changed
 * last, and no manager for a provider registered without one.
 */
package de.dc.workbench.fx.core.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import de.dc.workbench.fx.core.IEmfManager;

import java.lang.reflect.Proxy;

import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.TreeItem;

import org.junit.jupiter.api.Test;

class SelectionServiceTest {

	@Test
	void aTableSelectionAfterATreeSelectionHasNoManager() {
		ISelectionService service = new SelectionService();
		// A proxy whose every method returns null; the test compares only its identity.
		IEmfManager<?> treeManager = (IEmfManager<?>) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IEmfManager.class }, (proxy, method, args) -> null);
		SimpleObjectProperty<Object> tree = new SimpleObjectProperty<>();
		SimpleObjectProperty<Object> table = new SimpleObjectProperty<>();
		service.registerProvider(tree, treeManager);
		service.registerProvider(table);

		tree.set(new TreeItem<Object>("element"));
		assertSame(treeManager, service.getEmfManager());
		// The table's selection replaces the tree's: it becomes the tree selection, and because
		// the table has no manager, the manager becomes null.
		table.set("row");
		assertEquals("row", service.getTreeSelection());
		assertNull(service.getEmfManager());
	}
}
