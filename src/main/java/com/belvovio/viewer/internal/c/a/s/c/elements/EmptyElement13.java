/*
 * Carries no data: the reading constructor only consumes the element through parseEmpty, and
 * writeTo emits a bare element under the given prefix and name.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class EmptyElement13 extends XmlElementBase {
    public EmptyElement13(XmlReader reader) {
        parseEmpty(reader);
    }

    public EmptyElement13() {
    }

    @Override
    public void writeTo(String namespaceUri, TransitionalUriWriter uriWriter, String localName) {
        uriWriter.addRelationship(namespaceUri, localName, null);
        uriWriter.finish();
    }
}
