/*
 * Represents an element with no attributes or content: reading only consumes it through
 * parseEmpty, and writing emits an empty element with the given prefix and name.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class EmptyElement9 extends XmlElementBase {
    public EmptyElement9(XmlReader xmlReader) {
        parseEmpty(xmlReader);
    }

    public EmptyElement9() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        writer.endElement();
    }
}
