/*
 * Base for per-type handlers that turn a Node2 into a named element and back. writeElement opens
 * the element named by getElementName, writes the optional Id, delegates to writeContent and adds
 * the node's event attributes. It leaves the element open so the caller can nest children, and the
 * caller must close it. readElement builds the node through createElement and then restores Id and
 * Attributes on it, while isInstance and matchesName let a caller pick the handler for a node or
 * an element name.
 */
package com.belvovio.viewer.internal.c.a.i.internal.attributes;

import com.belvovio.viewer.internal.core.pages.rendering.internal.model.Node2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.DictionaryEntry2;

import java.util.Iterator;

public abstract class ElementHandler {

    public abstract boolean isInstance(Node2 element);

    public void writeElement(Node2 element, ExportContext context) {
        context.getWriter().beginElement(getElementName());
        if (!StringHelper.isNullOrEmpty(element.getName())) {
            context.getWriter().writeStringAttribute("Id", element.getName());
        }
        writeContent(element, context);
        // Events are written after writeContent, so they follow every type-specific attribute; no
        // endElement call is made here.
        context.getWriter().writeAttributes(element.getEvents());
    }

    protected abstract void writeContent(Node2 element, ExportContext context);

    public boolean matchesName(String name) {
        return StringHelper.equalsName(name, getElementName());
    }

    protected abstract Node2 createElement(PropertyReader reader);

    protected abstract String getElementName();

    /**
     * When createElement returns null, as handlers do when a required value is missing, Id and
     * Attributes are not read and null is returned.
     */
    public Node2 readElement(PropertyReader reader) {
        Node2 result = this.createElement(reader);
        if (result != null) {
            String id[] = new String[]{null};
            // An Id that is present but empty is treated as absent, which matches the write side
            // skipping empty names.
            boolean hasId = reader.readString("Id", id) && !StringHelper.isNullOrEmpty(id[0]);
            String id2 = id[0];
            if (hasId) {
                result.setName(id2);
            }
            Dictionary2 attributes[] = new Dictionary2[]{null};
            boolean hasAttributes = reader.readStringMap("Attributes", attributes);
            Dictionary2 attributes2 = attributes[0];
            if (hasAttributes) {
                // Each map entry is added to the node's events, with key and value cast to String;
                // the finally block disposes the iterator if it implements Disposable, even when
                // adding an entry throws.
                Iterator enumerator = attributes2.iterator();
                try {
                    while (enumerator.hasNext()) {
                        DictionaryEntry2 entry = (DictionaryEntry2) enumerator.next();
                        result.getEvents().addProperty((String) entry.getKey(), (String) entry.getValue());
                    }
                } finally {
                    if (TypeHelper.cast(enumerator, Disposable.class) != null) {
                        ((Disposable) enumerator).dispose();
                    }
                }
            }
        }
        return result;
    }
}
