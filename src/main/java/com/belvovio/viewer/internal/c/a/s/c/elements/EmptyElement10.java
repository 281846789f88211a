/*
 * Models an element with no attributes or content. Reading consumes it with parseEmpty, and
 * writeTo opens it under the caller's prefix and name and closes it at once.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class EmptyElement10 extends XmlElementBase {
    public EmptyElement10(XmlReader reader) {
        this.parseEmpty(reader);
    }

    public EmptyElement10() { }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        {
            writer.addRelationship(prefix, name, null);
            writer.endElement();
        }
    }
}
