/*
 * Looks up a record handler by number in a static table. Only 15 is registered, mapped to a
 * DefaultHandler, and any other number gets the shared NullHandler. The same handler instances are
 * handed to every caller.
 */
package com.belvovio.viewer.internal.core.engine.shared.formats.handlers;

import com.belvovio.viewer.internal.core.engine.shared.common.collections.Dictionary2;

public class HandlerRegistry {
    private static final Dictionary2<Integer, Handler> handlers = new Dictionary2<Integer, Handler>();

    static {
        handlers.addItem(Integer.valueOf(15), new DefaultHandler());
    }

    private static final NullHandler defaultHandler = new NullHandler();

    public static Handler getHandler(int recordNumber) {
        Handler handler = defaultHandler;
        // Checking containsKey before get_Item is what lets unknown numbers fall back to the
        // NullHandler.
        if (handlers.containsKey(recordNumber)) {
            handler = handlers.get_Item(recordNumber);
        }
        return handler;
    }
}
