/*
 * Publish-subscribe contract: subscribers register once, and events are posted by topic with or
 * without a payload.
 */
package de.dc.workbench.fx.core.event;

public interface IEventBroker {

	void register(Object subscriber);

	void post(String topic, Object input);

	void post(String topic);

	void post(EventContext<?> context);
}
