/*
 * Fans one event out to every handler in its owner's delegate list, in the list's iteration order,
 * passing the same sender and arguments.
 */
package com.belvovio.viewer.internal.cad.format.support;

import com.belvovio.viewer.internal.delegates.DelegateList;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Marker;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ValueHandler;

import java.util.Iterator;

class DelegatingListener extends ValueHandler {
    final DelegateList<ValueHandler> owner;

    DelegatingListener(DelegateList<ValueHandler> owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handle(Object sender, Marker args) {
        // The owner's list is read on each call, so handlers added later also receive events; an
        // exception from one handler stops the rest.
        Iterator iterator = this.owner.delegates.iterator();

        while(iterator.hasNext()) {
            ValueHandler handler = (ValueHandler)iterator.next();
            handler.handle(sender, args);
        }

    }
}
