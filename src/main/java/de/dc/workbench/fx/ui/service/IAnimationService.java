/*
 * Timing units differ between calls: pause takes milliseconds, and the fades take seconds.
 */
package de.dc.workbench.fx.ui.service;

import javafx.scene.control.Control;

public interface IAnimationService {

	void pause(double millis, Runnable onFinished);
	
	void fadeIn(double seconds, Control control);
	
	void fadeOut(double seconds, Control control);
	
}
