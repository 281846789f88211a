/*
 * Carries no attributes, children or text of its own and only round-trips an element by name.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class EmptyElement14 extends XmlElementBase {
    public EmptyElement14(XmlReader reader) {
        parseEmpty(reader);
    }

    public EmptyElement14() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // Nothing is written between these two calls, so the output is always a bare element.
        writer.addRelationship(prefix, name, null);
        writer.writeEndElement();
    }
}
