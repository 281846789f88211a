/*
 * Represents an element with no data of its own: reading only consumes it with parseEmpty, and
 * writing opens it with addRelationship and closes it at once.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PlainElement2 extends XmlElementBase {
    public PlainElement2(XmlReader reader) {
        parseEmpty(reader);
    }

    public PlainElement2() {

    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String parentName) {
        writer.addRelationship(name, parentName, null);
        writer.writeEndElement();
    }
}
