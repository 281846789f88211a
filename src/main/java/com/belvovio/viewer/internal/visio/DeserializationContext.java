/*
 * Writes one relative cubic Bézier segment as a Row element of type RelCubBezTo: the IX attribute,
 * then the Del, X, Y, A, B, C and D values of the segment in that order.
 */
package com.belvovio.viewer.internal.visio;

class DeserializationContext {
    private RelCubicBezierSegment segment;
    private XmlWriter writer;

    DeserializationContext(RelCubicBezierSegment segment, XmlWriter writer) {
        this.segment = segment;
        this.writer = writer;
    }

    /**
     * The single-cell writers can also be called on their own, but only write() wraps them in the
     * Row start and end elements.
     */
    void write() throws Exception {
        this.writer.writeStartElement("Row");
        this.writer.writeAttribute("T", "RelCubBezTo");
        this.writer.writeAttribute("IX", this.segment.getIX());
        this.writer.writeValue("Del", this.segment.getDel());
        this.writeX();
        this.writeY();
        this.writeA();
        this.writeB();
        this.writeC();
        this.writeD();
        this.writer.writeEndElement();
    }

    void writeX() throws Exception {
        this.writer.writeValue("X", this.segment.getX());
    }

    void writeY() throws Exception {
        this.writer.writeValue("Y", this.segment.getY());
    }

    void writeA() throws Exception {
        this.writer.writeValue("A", this.segment.getA());
    }

    void writeB() throws Exception {
        this.writer.writeValue("B", this.segment.getB());
    }

    void writeC() throws Exception {
        this.writer.writeValue("C", this.segment.getC());
    }

    void writeD() throws Exception {
        this.writer.writeValue("D", this.segment.getD());
    }
}
