/*
 * Lets one ValueHandler stand in for a whole DelegateList by passing each handle call on to every
 * handler in the list.
 */
package com.belvovio.viewer.internal.core.engine.toolkit.system.net;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Sentinel;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ValueHandler;
import com.belvovio.viewer.internal.reflection4.DelegateList;

import java.util.Iterator;

class ButtonAppearance extends ValueHandler {
    final DelegateList source;

    ButtonAppearance(DelegateList source) {
        this.source = source;
    }

    @Override
    public void handle(Object arg, Sentinel s) {
        // Handlers run in list order with the same argument and sentinel; an exception from one
        // stops the rest.
        for (Iterator iterator = source.delegates.iterator(); iterator.hasNext(); ) {
            ValueHandler h = (ValueHandler) iterator.next();
            h.handle(arg, s);
        }
    }
}
