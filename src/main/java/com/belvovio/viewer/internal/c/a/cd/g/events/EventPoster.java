/*
 * Represents one operation on an EventDispatcher: construction reports it started, post hands a
 * callback and argument to the dispatcher, and finalization reports it completed unless completed
 * is set.
 */
package com.belvovio.viewer.internal.c.a.cd.g.events;

import com.belvovio.viewer.internal.engine.core.imaging.delegates.threading.EventCallback;
import com.belvovio.viewer.internal.engine.core.imaging.delegates.threading.EventDispatcher;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;

public final class EventPoster {
	private EventDispatcher bus;
	private Object payload;
	private boolean completed;

	EventPoster(EventDispatcher bus, Object payload) {
		this.bus = bus;
		this.payload = payload;

		// Runs in the constructor, so every poster created counts as one started operation.
		bus.operationStarted();
	}

	@Override
	protected void finalize() throws Throwable {
		if (!completed && bus != null) {
			bus.operationCompleted();
		}

		super.finalize();
	}

	public void post(EventCallback d, Object e) {
		if (d == null) {
			throw new ArgumentNullException2("d");
		}

		// A poster marked completed refuses further posts.
		if (completed) {
			throw new InvalidOperationException2("This task is already completed. Multiple call to Post is not allowed.");
		}

		bus.dispatch(d, e);
	}
}
