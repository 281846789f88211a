/*
 * Serialises one ConnectionABCD row as a Row element, with the IX index as an attribute followed
 * by the X, Y, A, B, C and D cells. writeRow opens and closes the element, so the writeX to writeD
 * methods nest correctly only when they are called between those two steps.
 */
package com.belvovio.viewer.internal.visio;

class RowWriter {
    private ConnectionABCD row;
    private XmlWriter writer;

    RowWriter(ConnectionABCD row, XmlWriter writer) {
        this.row = row;
        this.writer = writer;
    }

    void writeRow() throws Exception {
        writer.writeStartElement("Row");

        // IX is written before any cell, while the start tag is still open for attributes.
        writer.writeAttribute("IX", row.getIX());

        // This sequence fixes the cell order in the output as X, Y, A, B, C, D.
        writeX();
        writeY();
        writeA();
        writeB();
        writeC();
        writeD();

        writer.writeEndElement();
    }

    void writeX() throws Exception {
        writer.writeCell("X", row.getX());
    }

    void writeY() throws Exception {
        writer.writeCell("Y", row.getY());
    }

    void writeA() throws Exception {
        writer.writeCell("A", row.getA());
    }

    void writeB() throws Exception {
        writer.writeCell("B", row.getB());
    }

    void writeC() throws Exception {
        writer.writeCell("C", row.getC());
    }

    void writeD() throws Exception {
        writer.writeCell("D", row.getD());
    }
}
