/*
 * Relays one event to each handler registered in the owning delegate list, passing sender and
 * arguments through unchanged.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.vendor.imaging.cd.core.events.EventArgs;
import com.belvovio.viewer.internal.vendor.imaging.cd.core.events.EventHandler;
import com.belvovio.viewer.internal.delegates.DelegateList;

class EventForwarder extends EventHandler {
    final DelegateList<EventHandler> owner;

    EventForwarder(DelegateList<EventHandler> owner) {
        this.owner = owner;
    }

    @Override
    public void handle(Object sender, EventArgs e) {
        // Reads the list at call time, so handlers added after construction still receive events.
        for (EventHandler handler : (Iterable<EventHandler>) this.owner.delegates) {
            handler.handle(sender, e);
        }
    }
}
