/*
 * Carries no attributes, children or text of its own and only round-trips an element by name.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PlainElement3 extends XmlElementBase {
    public PlainElement3(XmlReader reader) {
        parseEmpty(reader);
    }

    public PlainElement3() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // With nothing written between this call and writeEndElement, the output is always an
        // empty element.
        writer.addRelationship(prefix, name, null);
        writer.writeEndElement();
    }
}
