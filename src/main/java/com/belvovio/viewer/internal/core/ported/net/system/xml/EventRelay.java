/*
 * Relays a validation event to each listener in the inherited listeners collection, in iteration
 * order, passing sender and error unchanged.
 */
package com.belvovio.viewer.internal.core.ported.net.system.xml;

import com.belvovio.viewer.internal.core.ported.net.system.validation2.EventListener;
import com.belvovio.viewer.internal.c.a.a.c.validation2.ValidationError;

class EventRelay extends EventListener {
    final ListenerChain owner;

    EventRelay(ListenerChain owner) {
        this.owner = owner;
    }

    @Override
    public void invoke(Object sender, ValidationError args) {
        // A listener that throws stops delivery to the ones after it.
        for (EventListener listener : listeners) {
            listener.invoke(sender, args);
        }
    }
}
