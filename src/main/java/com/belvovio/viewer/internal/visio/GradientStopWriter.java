/*
 * Writes one gradient stop as a Row element whose IX attribute is the stop index, followed by
 * color, color transparency and position values taken from the FillGradient. writeRow opens and
 * closes the Row, so the three value writers must run between those two calls.
 */
package com.belvovio.viewer.internal.visio;

class GradientStopWriter {
    private FillGradient stop;
    private XmlWriter writer;

    GradientStopWriter(FillGradient stop, XmlWriter writer) {
        this.stop = stop;
        this.writer = writer;
    }

    void writeRow() throws Exception {
        writer.writeStartElement("Row");
        writer.writeAttribute("IX", stop.getIndex());
        writeColor();
        writeColorTrans();
        writePosition();
        writer.writeEndElement();
    }

    void writeColor() throws Exception {
        writer.writeValue("GradientStopColor", stop.getColor());
    }

    void writeColorTrans() throws Exception {
        writer.writeValue("GradientStopColorTrans", stop.getEnd());
    }

    void writePosition() throws Exception {
        writer.writeValue("GradientStopPosition", stop.getStart());
    }
}
