package de.dc.workbench.fx.core.event;

import com.google.common.eventbus.EventBus;

/**
 * Hands every {@link EventContext} to each registered subscriber with a Guava {@code @Subscribe} method taking it.
 */
public class EventBroker implements IEventBroker {

	private EventBus eventBus = new EventBus();

	@Override
	public void register(Object subscriber) {
		eventBus.register(subscriber);
	}

	@Override
	public void post(String topic, Object input) {
		post(new EventContext<Object>(topic, input));
	}

	@Override
	public void post(String topic) {
		post(topic, null);
	}

	@Override
	public void post(EventContext<?> context) {
		eventBus.post(context);
	}
}
