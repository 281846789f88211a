/*
 * Multicast handler: one dispatch call is forwarded to every handler in the chain, in list order.
 */
package com.belvovio.viewer.internal.c.a.s.c.serialization2;

import java.util.Iterator;

/*
 * Wraps several handlers into one.
 */
class ContextFactory extends PathOperation.LiveIterable {
    final HandlerChain chain;

    ContextFactory(HandlerChain chain) {
        this.chain = chain;
    }

    @Override
    public void dispatch(CellRange range) {
        for (Iterator iterator = chain.handlers.iterator(); iterator.hasNext();) {
            // Each handler must be a LiveIterable, or the cast throws ClassCastException.
            PathOperation.LiveIterable handler = (PathOperation.LiveIterable) iterator.next();
            handler.dispatch(range);
        }
    }
}
