/*
 * Models an element with no attributes or children: reading only consumes the empty element, and
 * writing opens the tag and closes it straight away.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 An element written without attributes or children.
 */
public class BlankElement extends ElementBase {
    public BlankElement() {
    }

    public BlankElement(XmlReader reader) {
        parseEmpty(reader);
    }

    @Override
    public void writeTo(String tagName, TransitionalUriWriter writer,
                        String prefix) {
        writer.addRelationship(tagName, prefix, null);
        writer.writeEndElement();
    }
}
