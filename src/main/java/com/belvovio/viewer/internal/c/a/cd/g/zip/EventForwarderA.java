/*
 * Relays one event, with its original sender and marker, to each handler in an EventOwnerA's
 * handlers list, in list order.
 */
package com.belvovio.viewer.internal.c.a.cd.g.zip;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Marker;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ValueHandler;

// Forwards an event to every handler registered on the owner.
class EventForwarderA extends ValueHandler {
     final EventOwnerA owner;

     EventForwarderA(EventOwnerA eventOwnerA) {
        owner = eventOwnerA;
    }

    @Override
    public void handle(Object sender, Marker e) {
        // An empty handlers list makes this call do nothing.
        for (ValueHandler handler : owner.handlers) {
            handler.handle(sender, e);
        }
    }
}
