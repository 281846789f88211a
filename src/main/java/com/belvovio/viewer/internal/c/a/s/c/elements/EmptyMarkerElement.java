/*
 * A bare marker element that carries nothing. parseEmpty consumes it on read, and writeTo emits
 * only an open and an immediate close using the caller's prefix and name.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class EmptyMarkerElement extends XmlElementBase {
    public EmptyMarkerElement(XmlReader reader) {
        this.parseEmpty(reader);
    }

    public EmptyMarkerElement() { }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        writer.endElement();
    }
}
