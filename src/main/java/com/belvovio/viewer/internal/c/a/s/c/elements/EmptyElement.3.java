package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Element with no attributes or children. Reading consumes it, and writing emits an empty element.
 */
public class EmptyElement extends XmlElementBase {
    public EmptyElement(XmlReader reader) {
        parseEmpty(reader);
    }

    public EmptyElement() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String ln) {
        writer.addRelationship(prefix, ln, null);
        writer.endElement();
    }

}
