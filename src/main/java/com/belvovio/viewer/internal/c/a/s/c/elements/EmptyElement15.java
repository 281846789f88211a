/*
 * Represents an XML element with no attributes or children: reading consumes it through
 * parseEmpty, and writing emits only the opening tag and its close.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class EmptyElement15 extends XmlElementBase {
    public EmptyElement15() {
    }

    public EmptyElement15(XmlReader reader) {
        parseEmpty(reader);
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        writer.endElement();
    }
}
