/*
 * Represents an element with no attributes or content. The reading constructor only consumes it
 * through parseEmpty, and writeTo emits an empty element under the prefix and name the caller
 * supplies.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class MathDefaultElement extends XmlElementBase {
    public MathDefaultElement(XmlReader reader) {
        parseEmpty(reader);
    }

    public MathDefaultElement() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        writer.endElement();
    }
}
