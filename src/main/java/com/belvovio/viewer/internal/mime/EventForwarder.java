/*
 * Relays one event to every handler in the target's listener list, in the list's iteration order,
 * passing the same source and event.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EventArgs;
import com.belvovio.viewer.internal.array.EventHandler;
import java.util.Iterator;

/**
 * @hide
 */
class EventForwarder extends EventHandler {
    final ForwardTarget target;

    EventForwarder(ForwardTarget target) {
        super();
        this.target = target;
    }

    public void dispatch(Object source, PageNameEvent e) {
        EventHandler _event;

        // The loop's update clause calls the handler fetched in the body, so each listener is
        // invoked right after it is read.
        for (Iterator iterator = this.target.listeners.iterator(); iterator.hasNext(); _event.invoke(source, e)) {
            _event = (EventHandler) iterator.next();
        }

    }

    @Override
    public void invoke(Object source, EventArgs e) {
        // An argument that is not a PageNameEvent fails at this cast.
        this.dispatch(source, (PageNameEvent) e);
    }
}
