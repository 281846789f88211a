/*
 * Parses a content-free element through parseEmpty, and writeTo emits just the named element with
 * nothing inside it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class EmptyElement17 extends XmlElementBase {
    public EmptyElement17(XmlReader reader) {
        this.parseEmpty(reader);
    }

    public EmptyElement17() {
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter xw, String name) {
        xw.addRelationship(ns, name, null);
        xw.endElement();
    }
}
