package de.dc.workbench.fx.ui;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

/**
 * Runs test code on the JavaFX thread (headless through Monocle).
 */
public class FxTestSupport {

	public static Stage stage;

	static {
		try {
			// Platform.startup may run only once in a JVM; a later test class gets
			// IllegalStateException.
			Platform.startup(() -> {
			});
		} catch (IllegalStateException alreadyStarted) {
			// started by an earlier test class
		}
		// Without this, closing the last window would end the JavaFX runtime and later test
		// classes could not run.
		Platform.setImplicitExit(false);
	}

	public static <T> T fx(Callable<T> callable) throws Exception {
		FutureTask<T> task = new FutureTask<>(callable);
		Platform.runLater(task);
		// The timeout makes a hung JavaFX thread fail the test instead of blocking it.
		T result = task.get(20, TimeUnit.SECONDS);
		// let what the task queued with runLater run too
		for (int i = 0; i < 3; i++) {
			FutureTask<Void> flush = new FutureTask<>(() -> null);
			Platform.runLater(flush);
			flush.get(20, TimeUnit.SECONDS);
		}
		return result;
	}

	public static void fx(ThrowingRunnable runnable) throws Exception {
		fx(() -> {
			runnable.run();
			return null;
		});
	}

	/**
	 * Starts the program as a user does, in a working directory whose plugins folder holds the example module.
	 */
	public static EmfApplication startApplication(boolean forgetProperties) throws Exception {
		if (forgetProperties) {
			new File("workbench.properties").delete();
		}
		File plugins = new File("plugins");
		plugins.mkdirs();
		// basedir, when set, points to the project directory; the default is two levels above the
		// working directory.
		File example = new File(System.getProperty("basedir", "../.."), "example/plugins/ecore.modul");
		// REPLACE_EXISTING because every start, in every test class, copies into the same plugins
		// folder.
		Files.copy(example.toPath(), new File(plugins, "ecore.modul").toPath(), StandardCopyOption.REPLACE_EXISTING);
		EmfApplication application = new EmfApplication();
		// The field keeps the newest window for layout and the tests.
		fx(() -> application.start(stage = new Stage()));
		return application;
	}

	/** Lays the window out, as a pulse would, so that cells exist. */
	public static void layout() {
		stage.getScene().getRoot().applyCss();
		stage.getScene().getRoot().layout();
	}

	public static MouseEvent click(int count) {
		// A primary-button click with the given count at the origin, with no modifier keys down.
		return new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, count, false, false, false, false,
				true, false, false, false, false, false, null);
	}

	public static KeyEvent key(KeyCode code) {
		// A key press with empty character and text; only the code counts.
		return new KeyEvent(KeyEvent.KEY_PRESSED, "", "", code, false, false, false, false);
	}

	public interface ThrowingRunnable {
		void run() throws Exception;
	}
}
