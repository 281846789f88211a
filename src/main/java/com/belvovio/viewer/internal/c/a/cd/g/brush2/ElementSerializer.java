/*
 * Writes and reads one node type per subclass in a tagged element format. write opens an element
 * named by getTypeName, adds an Id when the node has a name, lets the subclass write its content,
 * then writes the node's properties as attributes. read lets the subclass build the node with
 * readElement and then copies the Id and any Attributes pairs onto it. matches selects a
 * serializer for a node when writing. matchesName compares a tag name case-insensitively with
 * getTypeName when reading.
 */
package com.belvovio.viewer.internal.c.a.cd.g.brush2;

import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.core.rendering.document.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;

import java.util.Iterator;

/**
 * Represents the base class for all element serializers.
 */
public abstract class ElementSerializer {

    protected abstract String getTypeName();

    public abstract boolean matches(Element2 node); 

    /**
     * The steps run in a fixed order: start element, optional Id, subclass content, then
     * attributes. A node whose name is null or empty gets no Id value.
     */
    public void write(Element2 node, WriteContext context) {
        context.getWriter().startElement(getTypeName());
        if (!Strings.isNullOrEmpty(node.getName())) {
            context.getWriter().writeStringValue("Id", node.getName());
        }

        writeContent(node, context);
        context.getWriter().writeAttributes(node.getProperties());
    }

    protected abstract void writeContent(Element2 node, WriteContext context);

    public boolean matchesName(String name) {
        return Strings.equalsIgnoreCase(name, getTypeName());
    }

    /**
     * A null from readElement is returned as is, and the Id and Attributes steps are skipped, so
     * subclasses signal a missing required value by returning null.
     */
    public Element2 read(ElementReader reader) {
        Element2 node = readElement(reader);
        if (node != null) {
            String[] name = new String[1];
            boolean hasName = reader.read("Id", name);
            if (hasName && !Strings.isNullOrEmpty(name[0])) {
                node.setName(name[0]);
            }

            // Each Attributes pair is added to the node's properties, with the key and value both
            // cast to String.
            Dictionary2[] attributes = {null};
            boolean hasAttributes = reader.read("Attributes", attributes);
            if (hasAttributes) {
                Iterator enumerator = attributes[0].iterator();
                try {
                    while (enumerator.hasNext()) {
                        KeyValuePair2 item = (KeyValuePair2) enumerator.next();
                        node.getProperties().add((String) item.getKey(), (String) item.getValue());
                    }
                } finally {
                    // The iterator is disposed only when it implements Disposable, even if the
                    // loop throws.
                    if (TypeHelper.isInstanceOf(enumerator, Disposable.class)) {
                        ((Disposable) enumerator).dispose();
                    }
                }
            }
        }
        return node;
    }

    protected abstract Element2 readElement(ElementReader reader);
}
