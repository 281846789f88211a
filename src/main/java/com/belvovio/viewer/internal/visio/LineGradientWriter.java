/*
 * Writes a GradientFill as three line-gradient elements followed by an optional Section of stop
 * rows. Each row is handed to a GradientStopWriter that shares the same XmlWriter.
 */
package com.belvovio.viewer.internal.visio;

import java.util.Iterator;

class LineGradientWriter {

    private GradientFill gradient;
    private XmlWriter writer;

    LineGradientWriter(GradientFill gradient, XmlWriter reader) {
        this.gradient = gradient;
        this.writer = reader;
    }

    void write() throws Exception {

        writer.writeElement("LineGradientDir", gradient.getAngle());
        writer.writeElement("LineGradientAngle", gradient.getScale());
        writer.writeElement("LineGradientEnabled", gradient.getOffset());

        writeSection();
    }

    void writeSection() throws Exception {
        // With no stops, no Section element is written at all, rather than an empty one.
        if (gradient.getStops().getCount() == 0)
            return;

        // The Section stays open while GradientStopWriter writes its rows, so they nest inside it
        // until the matching end element.
        writer.writeStartElement("Section");
        writer.writeAttribute("N", "LineGradient");

        Iterator iterator = gradient.getStops().iterator();
        while (iterator.hasNext()) {
            // Each stop is cast to FillGradient; a stop of any other type throws
            // ClassCastException.
            writeLineGradientEntry((FillGradient) iterator.next());
        }

        writer.writeEndElement();
    }

    void writeLineGradientEntry(FillGradient gradient) throws Exception {
        GradientStopWriter writer = new GradientStopWriter(gradient, this.writer);
        writer.writeRow();
    }

}
