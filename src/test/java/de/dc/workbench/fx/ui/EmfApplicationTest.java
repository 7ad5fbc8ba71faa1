/*
 * Starts the workbench with the example module and no stored properties, then checks the areas of
 * its first perspective. It opens an Ecore file written to a temporary folder, closes the window
 * and starts again with the properties kept. The test expects the same perspective back, with that
 * file in its active editor.
 */
package de.dc.workbench.fx.ui;

import static de.dc.workbench.fx.ui.FxTestSupport.fx;
import static de.dc.workbench.fx.ui.FxTestSupport.startApplication;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.dc.workbench.fx.example.EcoreEditor;

import java.io.File;
import java.util.List;

import javafx.scene.control.ToggleButton;
import javafx.stage.WindowEvent;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EmfApplicationTest {

	@Test
	void theExampleModuleShowsItsPerspectiveAndTheLastFileComesBack(@TempDir File dir) throws Exception {
		EmfWorkbench workbench = startApplication(true).workbench;
		fx(((ToggleButton) workbench.toolbarPerspective.getItems().get(0))::fire);
		SimpleEmfPerspective perspective = (SimpleEmfPerspective) workbench.root.getCenter();
		assertEquals("ecore", perspective.getId());
		assertTrue(perspective.rightArea.getTabs().get(0) instanceof EmfPropertyView);
		assertTrue(perspective.leftArea.getTabs().get(0) instanceof EmfChildrenPalette);
		// The bottom tabs are expected in this order, with the property form selected.
		assertEquals(List.of(EmfHistoryView.class, EmfConsole.class, EmfPropertyForm.class),
				perspective.bottomArea.getTabs().stream().map(Object::getClass).toList());
		assertTrue(perspective.bottomArea.getSelectionModel().getSelectedItem() instanceof EmfPropertyForm);

		File file = new File(dir, "shop.ecore");
		EPackage shop = EcoreFactory.eINSTANCE.createEPackage();
		shop.setName("shop");
		Resource resource = new XMIResourceImpl(URI.createFileURI(file.getAbsolutePath()));
		resource.getContents().add(shop);
		// The file holds one EPackage named shop, so the opened editor's root can be checked by
		// that name.
		resource.save(null);
		fx(() -> workbench.open(file));
		EcoreEditor editor = (EcoreEditor) perspective.getActiveEditor();
		assertEquals(file.getAbsolutePath(), editor.getFile().getAbsolutePath());
		assertEquals("shop", ((EPackage) editor.getEmfManager().getRoot()).getName());

		// Fires the same request as the window's close button. startApplication(false) keeps
		// workbench.properties, so the restarted workbench can only find the perspective and the
		// file in what this run left there.
		fx(() -> FxTestSupport.stage.fireEvent(new WindowEvent(FxTestSupport.stage, WindowEvent.WINDOW_CLOSE_REQUEST)));
		EmfWorkbench restarted = startApplication(false).workbench;
		SimpleEmfPerspective again = (SimpleEmfPerspective) restarted.root.getCenter();
		assertEquals("ecore", again.getId());
		assertEquals(file.getAbsolutePath(), again.getActiveEditor().getFile().getAbsolutePath());
	}
}
