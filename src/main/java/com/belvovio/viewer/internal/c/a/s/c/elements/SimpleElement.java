/*
 * Represents an element with no attributes or children of its own. The reader constructor hands
 * the reader to parseEmpty. writeTo makes only the opening addRelationship call and
 * writeEndElement, using the given prefix and name.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class SimpleElement
        extends XmlElementBase {

    public SimpleElement(final XmlReader reader) {
        super();
        parseEmpty(reader);
    }

    public SimpleElement() {
        super();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);
        writer.writeEndElement();
    }
}
