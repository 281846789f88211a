/*
 * Writes the begin and end coordinates of an XForm1D as four XML elements through a shared
 * XmlWriter.
 */
package com.belvovio.viewer.internal.visio;

class LineEndpointsWriter {

    private XmlWriter writer;
    private XForm1D xform;

    LineEndpointsWriter(XForm1D line, XmlWriter outlineNode) {
        this.xform = line;
        this.writer = outlineNode;
    }

    /**
     * Emits BeginX, BeginY, EndX and EndY in that fixed order; each element writer can also be
     * called alone.
     */
    void write() throws Exception {
        writeBeginX();
        writeBeginY();
        writeEndX();
        writeEndY();
    }

    void writeBeginX() throws Exception {
        writer.writeElement("BeginX", xform.getBeginX());
    }

    void writeBeginY() throws Exception {
        writer.writeElement("BeginY", xform.getBeginY());
    }

    void writeEndX() throws Exception {
        writer.writeElement("EndX", xform.getEndX());
    }


    void writeEndY() throws Exception {
        writer.writeElement("EndY", xform.getEndY());
    }

}
