/*
 * Holds state shared by serialization: a fixed en-US culture, a PrimitiveSerializer bound to this
 * registry, and a list of node handlers. The list comes from one static PaintSource and is made
 * per instance. Both lookups walk it in order and return the first handler that matches, or null
 * when none does.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.objectserializers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.EffectCollection;

import java.util.Iterator;

public class HandlerRegistry {

    private static final PaintSource factory = PaintSource.create();
    private EffectCollection<NodeConfig> handlers;
    private final PrimitiveSerializer context;
    public final CultureInfo3 culture = new CultureInfo3("en-US");

    protected HandlerRegistry() {
        this.context = new PrimitiveSerializer(this);
    }

    private EffectCollection<NodeConfig> getHandlers() {
        if (this.handlers == null) {
            // Built only on the first lookup, so an instance that never looks up a handler never
            // creates the list.
            this.handlers = factory.createHandlers();
        }

        return this.handlers;
    }

    public PrimitiveSerializer getContext() {
        return this.context;
    }

    public NodeConfig findHandler(ContentNode obj) {
        Iterator iterator = getHandlers().iterator();

        NodeConfig handler;
        // When several handlers accept the same node, the earliest in the list wins.
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            handler = (NodeConfig) iterator.next();
        }
        while (!handler.accepts(obj));

        return handler;
    }

    public NodeConfig findHandlerByName(String name) {
        Iterator iterator = getHandlers().iterator();


        NodeConfig handler;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            handler = (NodeConfig) iterator.next();
        }
        while (!handler.hasName(name));

        return handler;
    }

}
