/*
 * Reads an element that has no content and writes it back as the named element with no attributes
 * or children.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class EmptyCollection extends XmlElementBase {
    public EmptyCollection(XmlReader reader) {
        this.parseEmpty(reader);
    }

    public EmptyCollection() {
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter xw, String name) {
        xw.addRelationship(ns, name, null);
        xw.endElement();
    }
}
