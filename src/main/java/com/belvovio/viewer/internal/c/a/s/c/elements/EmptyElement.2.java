/*
 * Models an element with no attributes or content. Reading only hands the reader to parseEmpty,
 * and writing opens the element and finishes it at once.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class EmptyElement extends XmlElementBase {
    public EmptyElement(XmlReader reader) {
        parseEmpty(reader);
    }

    public EmptyElement() {
    }


    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        writer.finishElement();
    }
}
