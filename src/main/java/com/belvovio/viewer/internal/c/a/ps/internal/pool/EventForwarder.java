/*
 * Holds the event it was created for and, when invoked, passes the sender and data to each handler
 * in that event's invocation list in order.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pool;

import com.belvovio.viewer.internal.c.a.ps.internal.array.BaseValue;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Binding;
import com.belvovio.viewer.internal.c.a.ps.runtime.Event;

import java.util.Iterator;

class EventForwarder extends Binding {
    final Event<Binding> owner;

    EventForwarder(Event<Binding> owner) {
        this.owner = owner;
    }

    @Override
    public void invoke(Object sender, BaseValue data) {
        // Handlers run on the caller's thread, one after another.
        for (Iterator iterator = owner.invocationList.iterator(); iterator.hasNext();) {
            Binding handler = (Binding) iterator.next();
            handler.invoke(sender, data);
        }
    }
}
