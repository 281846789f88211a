/*
 * Forwards one event to every handler in the owning delegate's invocation list, in list order,
 * passing the same sender and arguments to each.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.c.a.ps.internal.array.BaseValue;
import com.belvovio.viewer.internal.core.imaging.ps.internal.array.EventHandler;

import java.util.Iterator;

class MulticastInvoker extends EventHandler {
	final MulticastDelegate outer;

	MulticastInvoker(MulticastDelegate outer) {
		this.outer = outer;
	}

	@Override
	public void invoke(Object sender, BaseValue args) {
		for (Iterator iterator = this.outer.invocationList.iterator(); iterator.hasNext();) {
			EventHandler eventHandler = (EventHandler) iterator.next();
			// A handler that throws ends the loop, so the handlers after it are not called.
			eventHandler.invoke(sender, args);
		}
	}
}
