/*
 * The event passed through the broker: a topic string and an optional payload.
 */
package de.dc.workbench.fx.core.event;

public class EventContext<T> {

	private String topic;
	private T input;

	public EventContext(String topic, T input) {
		this.topic = topic;
		this.input = input;
	}

	/**
	 * Topics are compared exactly and case-sensitively, so "/print/console" does not match
	 * "/print/console/".
	 */
	public boolean match(String topic) {
		return this.topic.equals(topic);
	}

	public T getInput() {
		return input;
	}
}
