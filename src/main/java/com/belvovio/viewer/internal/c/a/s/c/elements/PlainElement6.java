/*
 * Reads and writes an element with no attributes or content. The reading constructor only calls
 * parseEmpty, and writeTo opens the element and closes it straight away.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PlainElement6 extends XmlElementBase {
    public PlainElement6(XmlReader reader) {
        this.parseEmpty(reader);
    }

    public PlainElement6() {
    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String prefix) {
        writer.addRelationship(name, prefix, null);
        writer.endElement();
    }
}
