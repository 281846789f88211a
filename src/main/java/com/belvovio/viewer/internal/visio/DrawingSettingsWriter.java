/*
 * Serializes a DocumentSettings object as a single DocumentSettings element. It writes five ID
 * children first, then value elements, the optional SnapAngles group, five flag elements, two more
 * value elements and the AttachedToolbars data, and finally closes the element. Each getter is
 * tied to one fixed element name, and the order of calls in writeDocument fixes the child order in
 * the output.
 */
package com.belvovio.viewer.internal.visio;

import java.util.Iterator;

class DrawingSettingsWriter {
    private DocumentSettings drawing;
    private XmlWriter writer;

    DrawingSettingsWriter(DocumentSettings drawing, XmlWriter writer) {
        this.drawing = drawing;
        this.writer = writer;
    }

    void writeDocument() throws Exception {
        writer.writeStartElement("DocumentSettings");

        // The ID elements come straight after the start tag, so they lead the element's children.
        writeStyles();

        writer.writeElementValue("GlueSettings", drawing.getLeft());
        writer.writeElementValue("SnapSettings", drawing.getTop());
        writer.writeElementValue("SnapExtensions", drawing.getDepth());

        writeSnapAngles();

        writer.writeFlagElement("DynamicGridEnabled", drawing.getColumns());
        writer.writeFlagElement("ProtectStyles", drawing.getRows());
        writer.writeFlagElement("ProtectShapes", drawing.getLayer());
        writer.writeFlagElement("ProtectMasters", drawing.getPriority());
        writer.writeFlagElement("ProtectBkgnds", drawing.getFlags());
        writer.writeElementValue("CustomMenusFile", drawing.getLabel());
        writer.writeElementValue("CustomToolbarsFile", drawing.getText());
        writer.writeDataElement("AttachedToolbars", drawing.getData());

        // Closes DocumentSettings. Every start element opened in this class gets a matching end
        // before it returns.
        writer.writeEndElement();
    }

    public void writeSnapAngles() throws Exception {
        // When there are no points, SnapAngles is left out entirely rather than written as an
        // empty element.
        if (!drawing.getPoints().isEmpty()) {
            writer.writeStartElement("SnapAngles");

            Iterator iterator = drawing.getPoints().iterator();
            while (iterator.hasNext()) {
                // The points collection must hold only non-null Double values, because each entry
                // is cast and unboxed here.
                double angle = (Double) iterator.next();
                writer.writeDoubleElement("SnapAngle", angle);
            }

            writer.writeEndElement();
        }
    }

    private void writeStyles() throws Exception {
        writer.writeIdElement("TopPage", drawing.getPage());
        writer.writeIdElement("DefaultTextStyle", drawing.getZoom());
        writer.writeIdElement("DefaultLineStyle", drawing.getRotation());
        writer.writeIdElement("DefaultFillStyle", drawing.getWidth());
        writer.writeIdElement("DefaultGuideStyle", drawing.getHeight());
    }
}
