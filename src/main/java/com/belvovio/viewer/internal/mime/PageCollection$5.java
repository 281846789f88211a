/*
 * Event slot whose constructor installs an EventForwarder, bound to this slot, as the owning
 * collection's changed-event handler for PageNameEvent arguments.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EventHandler;
import com.belvovio.viewer.internal.array.EventSlot;

class PageCollection$5 extends EventSlot<EventHandler<PageNameEvent>> {

	final PageCollection owner;

	PageCollection$5(PageCollection owner) {
		super();
		this.owner = owner;

		this.owner.changedEvent = new EventForwarder(PageCollection$5.this);
	}
}
