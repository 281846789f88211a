/*
 * Reads owner.delegates afresh on every call, so handlers added to or removed from the
 * DelegateList are seen by the next event. Each handler gets the same sender and event in the
 * list's iteration order, and an exception from one stops the rest.
 */
package com.belvovio.viewer.internal.c.a.cd.g.effects2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Marker;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ValueHandler;

import java.util.Iterator;

/** Forwards an event to every handler held by the owner's list. */
class EventRelay extends ValueHandler {

    final DelegateList owner;

    EventRelay(DelegateList owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handle(Object sender, Marker e) {
        for (Iterator localIterator = owner.delegates.iterator(); localIterator.hasNext(); ) {
            ValueHandler handler =
                    (ValueHandler)localIterator.next();
            handler.handle(sender, e);
        }
    }
}
