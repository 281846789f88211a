/*
 * Writes one relative quadratic Bézier segment as a Row element of type RelQuadBezTo, with the IX
 * attribute followed by the Del, X, Y, A and B values in that order.
 */
package com.belvovio.viewer.internal.visio;

class FrameElement {
    private RelQuadBezTo segment;
    private XmlWriter writer;

    FrameElement(RelQuadBezTo segment, XmlWriter writer) {
        this.segment = segment;
        this.writer = writer;
    }

    /**
     * Only write() emits the enclosing Row; each single-cell writer adds one bare value.
     */
    void write() throws Exception {
        this.writer.writeStartElement("Row");
        this.writer.writeAttribute("T", "RelQuadBezTo");
        this.writer.writeAttribute("IX", this.segment.getIX());
        this.writer.writeValue("Del", this.segment.getDel());
        this.writeX();
        this.writeY();
        this.writeA();
        this.writeB();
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
}
