/*
 * Event slot whose constructor installs a ForwardingHandler, bound to this slot, as the owning
 * collection's removed-event handler for StateRef arguments.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EventHandler;
import com.belvovio.viewer.internal.array.EventSlot;

class PageCollection$2 extends EventSlot<EventHandler<StateRef>> {

	final PageCollection owner;

	PageCollection$2(PageCollection owner) {
		super();
		this.owner = owner;

		this.owner.removedEvent = new ForwardingHandler(PageCollection$2.this);
	}
}
