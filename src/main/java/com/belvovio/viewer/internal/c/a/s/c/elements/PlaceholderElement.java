/*
 * Represents an element with no attributes or children: parsing only consumes it as empty, and
 * writeTo emits the bare element between addRelationship and writeEndElement.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PlaceholderElement extends XmlElementBase {
    public PlaceholderElement(XmlReader reader) {
        parseEmpty(reader);
    }

    public PlaceholderElement() {
    }

    @Override
    public void writeTo(String qname, TransitionalUriWriter writer, String ns) {
        writer.addRelationship(qname, ns, null);
        writer.writeEndElement();
    }
}
