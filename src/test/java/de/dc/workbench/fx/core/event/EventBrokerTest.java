package de.dc.workbench.fx.core.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class EventBrokerTest {

	List<Object> received = new ArrayList<>();

	@Subscribe
	public void subscribeOpen(EventContext<String> context) {
		if (context.match("/open")) {
			received.add(context.getInput());
		}
	}

	@Test
	void anEventReachesTheSubscribersOfItsTopicOnly() {
		IEventBroker broker = new EventBroker();
		broker.register(this);
		broker.post("/open", "a");
		broker.post("/close", "b");
		broker.post(new EventContext<>("/open", "c"));
		broker.post("/open");
		assertEquals(java.util.Arrays.asList("a", "c", null), received);
	}
}
