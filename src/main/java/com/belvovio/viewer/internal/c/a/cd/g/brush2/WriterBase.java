/*
 * Supplies every writer with an "en-US" culture for number formatting, a ResourceTable created
 * with this instance as its owner, and serializer lookup. Each instance builds its handler list
 * once, on its first lookup, from one static factory. Lookups scan the list in order and return
 * the first handler that matches, or null when none does.
 */
package com.belvovio.viewer.internal.c.a.cd.g.brush2;

import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.calendar.Binder;

public class WriterBase {

    private static final SerializerFactory defaultFactory = SerializerFactory.create();
    public final Binder culture = new Binder("en-US");
    private IndexedTermList<ElementSerializer> handlers;
    private ResourceTable resources;

    protected WriterBase() {
        this.resources = new ResourceTable(this);
    }

    private IndexedTermList<ElementSerializer> loadHandlers() {
        if (this.handlers == null) {
            this.handlers = defaultFactory.createSerializers();
        }
        return this.handlers;
    }

    public ResourceTable getResources() {
        return this.resources;
    }

    public ElementSerializer findHandlerByType(Element2 element) {
        for (ElementSerializer handler : this.loadHandlers()) {
            if (handler.matches(element)) {
                return handler;
            }
        }
        return null;
    }

    public ElementSerializer findHandlerByName(String name) {
        for (ElementSerializer handler : this.loadHandlers()) {
            if (handler.matchesName(name)) {
                return handler;
            }
        }
        return null;
    }
}
