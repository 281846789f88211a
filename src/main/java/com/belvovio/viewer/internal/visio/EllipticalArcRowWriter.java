/*
 * Writes one relative elliptical-arc geometry row as a Row element of type RelEllipticalArcTo. It
 * writes the row index and the delete flag first, then the X, Y, A, B, C and D cells as attributes
 * in that fixed order.
 */
package com.belvovio.viewer.internal.visio;

class EllipticalArcRowWriter {
    private RelEllipticalArcSegment row;
    private XmlWriter writer;

    EllipticalArcRowWriter(RelEllipticalArcSegment row, XmlWriter writer) {
        this.row = row;
        this.writer = writer;
    }

    void writeRow() throws Exception {
        // Every attribute write below, including the six cell helpers, adds to the Row opened
        // here. They must all run before endElement closes it.
        writer.startElement("Row");
        writer.writeAttributeValue("T", "RelEllipticalArcTo");
        writer.writeAttributeValue("IX", row.getIX());
        writer.writeAttribute("Del", row.getDel());
        writeX();
        writeY();
        writeA();
        writeB();
        writeC();
        writeD();
        writer.endElement();
    }

    void writeX() throws Exception {
        writer.writeAttribute("X", row.getX());
    }

    void writeY() throws Exception {
        writer.writeAttribute("Y", row.getY());
    }

    void writeA() throws Exception {
        writer.writeAttribute("A", row.getA());
    }

    void writeB() throws Exception {
        writer.writeAttribute("B", row.getB());
    }

    void writeC() throws Exception {
        writer.writeAttribute("C", row.getC());
    }

    void writeD() throws Exception {
        writer.writeAttribute("D", row.getD());
    }

}
