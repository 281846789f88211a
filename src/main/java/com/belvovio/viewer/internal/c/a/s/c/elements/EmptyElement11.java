/*
 * Represents an element with no attributes or content. Reading only consumes it through
 * parseEmpty, and writing emits the bare element under the given prefix and name.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class EmptyElement11 extends XmlElementBase {

    public EmptyElement11(final XmlReader reader) {
        parseEmpty(reader);
    }

    public EmptyElement11() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String uri) {
        writer.addRelationship(prefix, uri, null);
        writer.endElement();
    }

}
