/*
 * Passes one name-change event to every ValueHandler in the owning NameChangeList, in iteration
 * order, with the same sender and event object for each.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fonttables;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Marker;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ValueHandler;

import java.util.Iterator;

class NameChangeForwarder extends ValueHandler {
    final NameChangeList owner;

    NameChangeForwarder(NameChangeList nameChangeList) {
        this.owner = nameChangeList;
    }

    @Override
    public void handle(Object sender, Marker args) {
        // If one handler throws, the loop stops and the handlers after it do not receive that
        // event.
        for (Iterator iterator = this.owner.delegates.iterator(); iterator.hasNext();) {
            ValueHandler handler = (ValueHandler) iterator.next();
            handler.handle(sender, args);
        }
    }
}
