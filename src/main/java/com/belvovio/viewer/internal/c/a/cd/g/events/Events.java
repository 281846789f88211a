/*
 * Lazily installs a shared EventDispatcher when none is set, then hands it out and binds new
 * EventPoster objects to it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.events;

import com.belvovio.viewer.internal.engine.core.imaging.delegates.threading.EventDispatcher;

public class Events {
	public static EventDispatcher bus() {
		if (com.belvovio.viewer.internal.engine.core.imaging.delegates.threading.EventDispatcher.getInstance() == null) {
			com.belvovio.viewer.internal.engine.core.imaging.delegates.threading.EventDispatcher.setInstance(new com.belvovio.viewer.internal.engine.core.imaging.delegates.threading.EventDispatcher());
		}

		return com.belvovio.viewer.internal.engine.core.imaging.delegates.threading.EventDispatcher.getInstance();
	}

	public static EventPoster createPost(Object payload) {
		// Each poster registers a started operation on the shared dispatcher as it is built.
		return new EventPoster(bus(), payload);
	}
}
