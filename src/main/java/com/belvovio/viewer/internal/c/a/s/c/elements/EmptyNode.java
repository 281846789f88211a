/*
 * Represents an element with no attributes or content of interest. Reading only consumes it with
 * parseEmpty, and writing emits an opening tag that endElement closes at once.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class EmptyNode extends XmlElementBase {
    public EmptyNode(XmlReader reader) {
        parseEmpty(reader);
    }

    public EmptyNode() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        writer.endElement();
    }
}
