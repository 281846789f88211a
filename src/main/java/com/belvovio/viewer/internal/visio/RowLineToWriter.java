/*
 * Writes one LineTo row as a Row element carrying T, IX and Del attributes, then X and Y, and
 * closes it.
 */
package com.belvovio.viewer.internal.visio;

class RowLineToWriter {
    private LineTo lineTo;
    private XmlWriter writer;

    RowLineToWriter(LineTo lineTo, XmlWriter writer) {
        this.lineTo = lineTo;
        this.writer = writer;
    }

    void write() throws Exception {
        this.writer.writeStartElement("Row");
        this.writer.putAttribute("T", "LineTo");
        this.writer.putAttribute("IX", this.lineTo.getIX());
        this.writer.writeAttribute("Del", this.lineTo.getDel());
        // writeX and writeY add attributes to the open Row, so they must run between the start and
        // end element calls.
        this.writeX();
        this.writeY();
        this.writer.writeEndElement();
    }

    void writeX() throws Exception {
        this.writer.writeAttribute("X", this.lineTo.getX());
    }

    void writeY() throws Exception {
        this.writer.writeAttribute("Y", this.lineTo.getY());
    }
}
