/*
 * Event slot whose constructor installs a PrimaryListenerForwarder, bound to this slot, as the
 * owning collection's cleared-event handler.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EventHandler;
import com.belvovio.viewer.internal.array.EventSlot;

class PageCollection$1 extends EventSlot<EventHandler> {

	final PageCollection owner;

	PageCollection$1(PageCollection owner) {
		super();
		this.owner = owner;

		this.owner.clearedEvent = new PrimaryListenerForwarder(PageCollection$1.this);
	}
}
