/*
 * Models an element with no attributes or children: the reader constructor consumes it as empty,
 * and writeTo calls addRelationship and then writeEndElement with nothing written between them.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class EmptyElement16 extends XmlElementBase {
    public EmptyElement16(XmlReader reader) {
        parseEmpty(reader);
    }

    public EmptyElement16() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        writer.writeEndElement();
    }

}
