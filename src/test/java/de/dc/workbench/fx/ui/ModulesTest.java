/*
 * Starts the workbench once for all tests, with a module copied from the test resources and a
 * module file of junk text placed next to the example module, and captures what ModulService logs.
 * The tests share that workbench, so each one switches to the perspective it needs before it acts.
 */
package de.dc.workbench.fx.ui;

import static de.dc.workbench.fx.ui.FxTestSupport.click;
import static de.dc.workbench.fx.ui.FxTestSupport.fx;
import static de.dc.workbench.fx.ui.FxTestSupport.startApplication;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.dc.workbench.fx.core.IEditor;
import de.dc.workbench.fx.core.command.di.EmfFXPlatform;
import de.dc.workbench.fx.core.modul.service.IEditorService;
import de.dc.workbench.fx.core.modul.service.ModulService;

import java.io.File;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javafx.scene.control.Tab;
import javafx.scene.control.TextArea;
import javafx.scene.control.ToggleButton;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The program with a module of the tests (plugins/greeting.modul: a Service, a Command, an Editor and a second
 * Perspective) and a module file that cannot be read (plugins/broken.modul) besides the example module.
 */
class ModulesTest {

	static final File GREETING = new File("plugins/greeting.modul");
	static final File BROKEN = new File("plugins/broken.modul");
	static final StringWriter LOG = new StringWriter();
	/**
	 * Collects the log output of ModulService in LOG as plain text.
	 */
	static final WriterAppender APPENDER = new WriterAppender(new SimpleLayout(), LOG);

	static EmfWorkbench workbench;

	@BeforeAll
	static void startWithTheTestModules() throws Exception {
		GREETING.getParentFile().mkdirs();
		try (InputStream in = ModulesTest.class.getResourceAsStream("greeting.modul")) {
			Files.copy(in, GREETING.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		Files.writeString(BROKEN.toPath(), "this is no module <<<");
		// The appender is added before the start, because the log line for the broken module is
		// checked after it.
		Logger.getLogger(ModulService.class).addAppender(APPENDER);
		workbench = startApplication(true).workbench;
	}

	@AfterAll
	static void removeTheTestModules() {
		Logger.getLogger(ModulService.class).removeAppender(APPENDER);
		GREETING.delete();
		BROKEN.delete();
	}

	/**
	 * Fires the perspective button with exactly this text; an unknown name fails with
	 * NoSuchElementException from get().
	 */
	static SimpleEmfPerspective show(String perspectiveName) throws Exception {
		fx(() -> workbench.toolbarPerspective.getItems().stream().map(ToggleButton.class::cast)
				.filter(b -> b.getText().equals(perspectiveName)).findFirst().get().fire());
		return (SimpleEmfPerspective) workbench.root.getCenter();
	}

	@Test
	void aModulesCommandGetsTheBindingOfTheModulesService() throws Exception {
		SimpleEmfPerspective ecore = show("Ecore");
		fx(() -> {
			// Double-clicking the list while greet is selected runs that command.
			workbench.listViewCommand.getSelectionModel().select(workbench.listViewCommand.getItems().stream()
					.filter(c -> c.getId().equals("greet")).findFirst().get());
			workbench.listViewCommand.fireEvent(click(2));
		});
		// Index 1 of the bottom area is the console, since the perspective orders its tabs as
		// history view, console and property form.
		TextArea console = (TextArea) ((EmfConsole) ecore.bottomArea.getTabs().get(1)).getContent();
		assertTrue(console.getText().contains("Hello from the module's service"), console.getText());
	}

	@Test
	void aModuleFileThatCannotBeReadIsLoggedAndTheOthersLoad() throws Exception {
		// The expected text spells the path as a dot, then plugins, then the file name, joined by
		// the platform's separator.
		assertTrue(LOG.toString().contains("Cannot load module ." + File.separator + "plugins" + File.separator + "broken.modul"),
				LOG.toString());
		// Both perspectives, one from the example and one from greeting.modul, still show, and
		// greet is listed, so the broken file stopped no other module.
		show("Ecore");
		show("Ecore 2");
		assertTrue(workbench.listViewCommand.getItems().stream().anyMatch(c -> c.getId().equals("greet")));
	}

	@Test
	void afterAPerspectiveSwitchTheWorkbenchActsOnTheShownPerspectivesEditor() throws Exception {
		// Each perspective gets its own new-model editor. The editor service is expected to follow
		// the shown perspective, and to have no active editor once the first editor's tab is
		// closed.
		IEditorService editorService = EmfFXPlatform.getInstance(IEditorService.class);
		SimpleEmfPerspective ecore = show("Ecore");
		fx(() -> workbench.onButtonNewModelAction(null));
		IEditor<?> first = ecore.getActiveEditor();
		SimpleEmfPerspective ecore2 = show("Ecore 2");
		fx(() -> workbench.onButtonNewModelAction(null));
		assertNotNull(ecore2.getActiveEditor());
		assertSame(ecore2.getActiveEditor(), editorService.getActiveEditor());

		show("Ecore");
		assertSame(first, editorService.getActiveEditor());
		fx(() -> ecore.editorArea.getTabs().remove((Tab) first));
		assertNull(editorService.getActiveEditor());
	}
}
