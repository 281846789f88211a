/*
 * Stands for an element with no attributes or content: reading only consumes the element through
 * parseEmpty, and writeTo opens it under the given prefix and name and ends it at once.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Element without attributes or content.
 */
public class PlainElement7 extends XmlElementBase {

    public PlainElement7(XmlReader reader) {
        parseEmpty(reader);
    }

    public PlainElement7() {
    }

    @Override
    public void writeTo(String writeAs, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(writeAs, elementName, null);
        writer.writeEndElement();
    }
}
