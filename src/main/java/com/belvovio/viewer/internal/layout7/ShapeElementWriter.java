/*
 * Reads an ODF drawing shape element into a new shape node and appends it to the parent.
 * writeShape suppresses the handler while it works and reads attributes into two sinks, one for
 * the shape and one for its frame. It then walks the child elements and finally applies both sinks
 * to the node. Geometry attributes such as radii, center coordinates and angles are reported as
 * unsupported rather than stored.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class ShapeElementWriter {

    private static final NameIndex SHAPE_TAGS = new NameIndex("r",
            "end-angle", "kind", "start-angle", "cx", "cy", "rx", "ry");

    static void writeShape(OdtContentHandler handler, CompositeNode parent,
                           AttributeMap attributes, String shapeName) throws Exception {
        handler.setSuppressed(true);
        // The element name is kept so that the child loop knows where this element ends.
        String string = handler.getReader().getLocalName();

        ShapeNode5 shape = new ShapeNode5(handler.getContext());

        if (attributes != null)
            attributes.copyTo(shape.getPropertiesMap());
        AttributeSink frameAttributes = new AttributeSink();
        AttributeSink shapeAttributes;
        (shapeAttributes = new AttributeSink()).setCurrentParagraph(4155, 3);
        // Attributes are read before the children, because reading the children moves the reader
        // off the element's attributes.
        processAttributes(handler, shapeAttributes, shapeName);
        ShapeFrameConverter.readAttributes(handler, frameAttributes);
        processShapeChildren(handler, string, shape, shapeAttributes);
        shape.applyFrameAttributes(frameAttributes);
        shapeAttributes.applyTo(shape.getAttributesMap());
        parent.addLast(shape);
        handler.setSuppressed(false);
    }

    private static void processShapeChildren(OdtContentHandler handler,
                                             String string, ShapeNode5 shape, AttributeSink shapeAttributes)
            throws Exception {
        XmlReader reader = handler.getReader();
        // Each child is tried first as paragraph content, then as a description or title. Only a
        // leftover child matched by isSkippedAttr is reported as unsupported.
        for (; reader.readNextChildOf(string);)
            if (!OdtContentHandler.parseParagraphElement(handler, shape))
                if (!handler.parseDescTitle(shapeAttributes))
                    if (OdtContentHandler
                            .isSkippedAttr(reader.getLocalName()))
                        handler.reportUnsupported(1, true,
                                string);
    }

    private static void processAttributes(OdtContentHandler handler,
                                          AttributeSink shapeAttributes, String shapeName) {
        handler.setStyleName(null);
        XmlReader reader = handler.getReader();
        handler.parseChildren(reader, shapeAttributes, shapeName);
        while (reader.moveToNextAttribute())
            if (!handler.parseGraphicChild(handler, shapeAttributes, shapeName))
                switch (SHAPE_TAGS.indexOf(reader.getLocalName())) {
                    case 0:
                        // The r attribute is reported only on a circle; on other shapes it is
                        // ignored without a report.
                        if ("circle".equals(shapeName))
                            handler.reportUnsupported(1, false, shapeName);
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        // Every other geometry name gets report code 256, and unknown names go to
                        // reportUnexpectedName.
                        handler.reportUnsupported(256, false,
                                shapeName);
                        break;
                    default:
                        handler.reportUnexpectedName(shapeName,
                                reader.getLocalName());
                }
    }
}
