/*
 * Relays each notification to every handler in the owning ListenerGroupA's handlers collection, in
 * its iteration order, passing the same sender and event arguments unchanged.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EventArgs;
import com.belvovio.viewer.internal.array.EventHandler;
import java.util.Iterator;

class PrimaryListenerForwarder extends EventHandler {
    final ListenerGroupA owner;

    PrimaryListenerForwarder(ListenerGroupA listenerGroupA) {
        this.owner = listenerGroupA;
    }

    @Override
    public void notify(Object obj, EventArgs eventArgs) {
        Iterator<EventHandler> it = this.owner.handlers.iterator();
        while (it.hasNext()) {
            it.next().notify(obj, eventArgs);
        }
    }
}
