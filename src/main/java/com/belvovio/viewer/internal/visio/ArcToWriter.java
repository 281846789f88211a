/*
 * Writes one arc segment as an XML Row element with T set to ArcTo and the segment's IX as
 * attributes, then its Del value, then X, Y and A cells in that order.
 */
package com.belvovio.viewer.internal.visio;

class ArcToWriter {
    private ArcTo shape;

    private XmlWriter writer;

    ArcToWriter(ArcTo shape, XmlWriter writer) {
        this.shape = shape;
        this.writer = writer;
    }

    void write() throws Exception {
        writer.writeStartElement("Row");
        writer.writeAttribute("T", "ArcTo");
        writer.writeAttribute("IX", shape.getIX());
        writer.write("Del", shape.getDel());
        writeX();
        writeY();
        writeA();
        // The Del, X, Y and A writes must happen between the start and this end call so that they
        // nest inside the Row.
        writer.writeEndElement();
    }

    void writeX() throws Exception {
        writer.write("X", shape.getX());
    }

    void writeY() throws Exception {
        writer.write("Y", shape.getY());
    }

    void writeA() throws Exception {
        writer.write("A", shape.getA());
    }
}
