/*
 * Writes one NURBSTo row as a Row element: T fixed to NURBSTo and IX as plain attributes, then Del
 * and the cells X, Y, A, B, C, D and E through writeAttribute, then closes the element.
 */
package com.belvovio.viewer.internal.visio;

class RowWriter3 {
    private NURBSTo row;
    private XmlWriter writer;

    RowWriter3(NURBSTo row, XmlWriter writer) {
        this.row = row;
        this.writer = writer;
    }

    void writeRow() throws Exception {
        // startElement must come first and endElement last, because every attribute written
        // between them belongs to this Row.
        writer.startElement("Row");

        writer.writePlainAttribute("T", "NURBSTo");

        writer.writePlainAttribute("IX", row.getIX());

        writer.writeAttribute("Del", row.getDel());

        writeX();

        writeY();

        writeA();

        writeB();

        writeC();

        writeD();

        writeE();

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

    void writeE() throws Exception {
        writer.writeAttribute("E", row.getE());
    }
}
