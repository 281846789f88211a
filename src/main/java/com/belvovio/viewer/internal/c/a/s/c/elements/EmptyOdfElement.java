/*
 * Represents an element with no attributes or content: reading only consumes it, and writing emits
 * an empty element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class EmptyOdfElement extends XmlElementBase {
    public EmptyOdfElement(XmlReader reader) {
        // Nothing is stored from the reader.
        parseEmpty(reader);
    }

    public EmptyOdfElement() {

    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        writer.endElement();
    }
}
