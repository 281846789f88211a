/*
 * Fans one event out to every handler in the owner's handlers collection, calling visit with the
 * same sender and arguments in iteration order.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EventArgs;
import com.belvovio.viewer.internal.array.EventHandler;
import java.util.Iterator;

class ForwardingVisitor extends EventHandler {

    final HandlerHost owner;

    ForwardingVisitor(HandlerHost p) {
        owner = p;
    }

    @Override
    public void visit(Object sender, EventArgs e) {
        for (Iterator iterator = owner.handlers.iterator(); iterator.hasNext();) {
            EventHandler h = (EventHandler) iterator.next();
            h.visit(sender, e);
        }

    }

}
