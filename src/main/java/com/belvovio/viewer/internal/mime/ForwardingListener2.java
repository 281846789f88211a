/*
 * Forwards one event to each handler in the owning chain's `handlers` collection, in iteration
 * order, passing the same sender and arguments; the collection is read at each call.
 */
package com.belvovio.viewer.internal.mime;

import java.util.Iterator;

import com.belvovio.viewer.internal.array.EventArgs;
import com.belvovio.viewer.internal.array.EventHandler;

class ForwardingListener2 extends EventHandler {
	final ListenerChain owner;

	ForwardingListener2(ListenerChain owner) {
		this.owner = owner;
	}

	@Override
	public void invoke(Object obj, EventArgs args) {
		Iterator<EventHandler> it = this.owner.handlers.iterator();
		while (it.hasNext()) {
			EventHandler handler = it.next();
			handler.invoke(obj, args);
		}
	}
}
