/*
 * Base for serialization contexts. It owns a ResourceTable and finds ElementHandler instances
 * either by node type or by element name. The handlers come from one static HandlerRegistry shared
 * by every instance. Each instance fetches its handler collection on the first lookup and then
 * reuses it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.attributes;

import com.belvovio.viewer.internal.core.rendering.graphics.internal.elements.Node;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.collections.dictionary.Collection3;

import java.util.Iterator;

public class SerializerRegistry {
    private static final HandlerRegistry factory = HandlerRegistry.create();
    /**
     * XmlElementWriter formats all numbers with this fixed en-US context, so the output does not
     * depend on the default locale.
     */
    public final InvokeContext culture = new InvokeContext("en-US");
    private final ResourceTable resources;
    private Collection3<ElementHandler> handlers;

    protected SerializerRegistry() {
        resources = new ResourceTable(this);
    }

    private Collection3<ElementHandler> getHandlers() {
        if (handlers == null)
            handlers = factory.getHandlers();
        return handlers;
    }

    public ResourceTable getResources() {
        return resources;
    }

    /**
     * Returns the first handler, in collection order, whose isInstance accepts the node, or null.
     * Order matters when handlers accept overlapping types.
     */
    public ElementHandler findHandler(Node element) {
        Iterator enumerator = getHandlers().iterator();
        while (enumerator.hasNext()) {
            ElementHandler serializer = (ElementHandler) enumerator.next();
            if (serializer.isInstance(element))
                return serializer;
        }
        return null;
    }

    /**
     * Same first-match scan as findHandler, but uses matchesName so that an element name can be
     * resolved when reading.
     */
    public ElementHandler findHandlerByName(String s) {
        Iterator enumerator = getHandlers().iterator();
        while (enumerator.hasNext()) {
            ElementHandler serializer = (ElementHandler) enumerator.next();
            if (serializer.matchesName(s))
                return serializer;
        }
        return null;
    }
}
