package de.dc.workbench.fx.ui.model;

/**
 * A message for the status bar and its status.
 */
public class StatusBarMessage {

	public enum Status {
		/**
		 * Each status carries the CSS colour of its label; the status bar test looks for ERROR's
		 * colour in the label style.
		 */
		INFO("black"), WARNING("orange"), ERROR("red");

		private String color;

		Status(String color) {
			this.color = color;
		}

		/** The CSS colour of the status label. */
		public String getColor() {
			return color;
		}
	}

	private Status status;
	private String message;

	public StatusBarMessage(Status status, String message) {
		this.status = status;
		this.message = message;
	}

	public Status getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
