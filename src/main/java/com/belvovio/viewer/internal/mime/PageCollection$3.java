/*
 * Event slot whose constructor installs a SecondaryListenerForwarder, bound to this slot, as the
 * owning collection's inserted-event handler.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EventHandler;
import com.belvovio.viewer.internal.array.EventSlot;

class PageCollection$3 extends EventSlot<EventHandler> {

	final PageCollection owner;

	PageCollection$3(PageCollection owner) {
		super();
		this.owner = owner;

		this.owner.insertedEvent = new SecondaryListenerForwarder(PageCollection$3.this);
	}
}
