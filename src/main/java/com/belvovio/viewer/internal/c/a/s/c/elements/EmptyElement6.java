/*
 * Models an element with no attributes or kept content: reading hands the reader to parseEmpty,
 * and writing opens the element with addRelationship and closes it at once with endElement.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class EmptyElement6 extends XmlElementBase {

    public EmptyElement6(XmlReader reader) {
        parseEmpty(reader);
    }

    public EmptyElement6() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);

        writer.endElement();
    }
}
