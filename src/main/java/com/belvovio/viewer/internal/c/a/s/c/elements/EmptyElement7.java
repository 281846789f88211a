/*
 * Represents an element with no attributes or content. The reader constructor consumes it through
 * parseEmpty, and writeTo emits only its opening and its closing.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

public class EmptyElement7 extends XmlElementBase {
    public EmptyElement7(com.belvovio.viewer.internal.xml3.XmlReader reader) {
        parseEmpty(reader);
    }

    public EmptyElement7() {
    }

    @Override
    public void writeTo(String ns, com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter writer, String localName) {
        writer.addRelationship(ns, localName, null);
        writer.writeEndElement();
    }
}
