/*
 * Reads a connector element from the handler's XML reader and appends it to the parent as a
 * ShapeNode5. write reads the connector attributes first, then the frame attributes, then the
 * child elements, all from one reader, so the order of these calls follows the reader's position.
 * The frame attributes become the shape's attribute map, and the connector attributes are then
 * copied into that map.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class ConnectorWriter
{
    private static final NameIndex KNOWN_ATTRIBUTES;

    static void write(final OdtContentHandler handler, final CompositeNode parent, AttributeMap styleAttributes) {
        final ShapeNode5 shape = new ShapeNode5(handler.getContext());
        // styleAttributes may be null; when given, they seed the shape's property map.
        if (styleAttributes != null) {
            styleAttributes.copyTo(shape.getPropertiesMap());
        }
        final AttributeSink frameAttributes = new AttributeSink();
        final AttributeSink connectorAttributes = new AttributeSink();
        connectorAttributes.setAttr(4155, 32);
        readConnectorProperties(handler, connectorAttributes);
        ShapeFrameConverter.convert(handler, frameAttributes);
        readConnectorShapes(handler, connectorAttributes);
        shape.setAttributesMap(frameAttributes);
        // Runs after setAttributesMap, so the connector values go into the frame map that was
        // installed just before.
        connectorAttributes.copyTo(shape.getAttributesMap());
        parent.appendChild(shape);
    }

    /**
     * Clears the handler's style name and lets the handler take shared children and graphic
     * attributes. 'type' sets attribute 771, the other seven known names are reported as
     * unsupported, and any other name is reported as unexpected. The collected bounds are applied
     * once, after every attribute has been read.
     */
    private static void readConnectorProperties(final OdtContentHandler handler, final AttributeSink attributes) {
        handler.setStyleName(null);
        final XmlReader reader = handler.getReader();
        final double[] bounds = new double[4];
        handler.parseChildren(reader, attributes, "connector");
        while (reader.hasNextAttribute()) {
            if (!handler.parseGraphicChild(handler, attributes, "connector")) {
                switch (ConnectorWriter.KNOWN_ATTRIBUTES.indexOf(reader.getLocalName())) {
                    case 0: {
                        attributes.setAttr(771, StyleFormatter.parseType(reader.getValue()));
                        break;
                    }
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7: {
                        handler.reportUnsupported(256, false, "connector");
                        break;
                    }
                    default: {
                        handler.reportUnexpectedName("connector", reader.getLocalName());
                        break;
                    }
                }
                // Runs for each attribute that parseGraphicChild does not take, so each one can
                // add to the four bounds values.
                NodeHelper.readBounds(reader, bounds);
            }
        }
        NodeHelper.applyBounds(attributes, bounds);
    }

    /**
     * Walks the connector's child elements. The handler takes description and title, skipped names
     * plus 'list' and 'p' are reported as unsupported, and any other child is passed over.
     */
    private static void readConnectorShapes(final OdtContentHandler handler, final AttributeSink attributes) {
        final XmlReader reader = handler.getReader();
        while (reader.seekElement("connector")) {
            if (!handler.parseDescTitle(attributes)) {
                final String localName = reader.getLocalName();
                if (!OdtContentHandler.isSkippedAttr(localName) && !"list".equals(localName) && !"p".equals(localName)) {
                    continue;
                }
                handler.reportUnsupported(1, true, "connector");
            }
        }
    }

    static {
        KNOWN_ATTRIBUTES = new NameIndex("type", "end-glue-point", "end-shape", "line-skew", "start-glue-point", "start-shape", "d", "viewBox");
    }
}
