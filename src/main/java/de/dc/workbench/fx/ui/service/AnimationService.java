/*
 * Plays JavaFX transitions for delays and fades. Each transition starts immediately and is not
 * returned, so callers cannot stop it.
 */
package de.dc.workbench.fx.ui.service;

import javafx.animation.FadeTransition;
import javafx.animation.PauseTransition;
import javafx.application.Platform;
import javafx.scene.control.Control;
import javafx.util.Duration;

public class AnimationService implements IAnimationService{

	@Override
	public void pause(double duration, Runnable onFinished) {
		PauseTransition pause = new PauseTransition(Duration.millis(duration));
		// The callback is queued with Platform.runLater after the pause ends, so it runs later on
		// the FX thread and not inside the finish handler.
		pause.setOnFinished(event -> Platform.runLater(onFinished));
		pause.play();
	}

	@Override
	public void fadeIn(double duration, Control control) {
		FadeTransition fadeTransition = new FadeTransition(Duration.seconds(duration), control);
		// Starting at 0 makes a control that is already visible jump to transparent before it
		// fades in.
		fadeTransition.setFromValue(0.0);
		fadeTransition.setToValue(1.0);
		fadeTransition.play();
	}

	@Override
	public void fadeOut(double duration, Control control) {
		FadeTransition fadeTransition = new FadeTransition(Duration.seconds(duration), control);
		fadeTransition.setFromValue(1.0);
		fadeTransition.setToValue(0.0);
		fadeTransition.play();
	}

}
