/*
 * Applies a text-box element to a shape. It clears the style name, fills defaults when suppressed,
 * reads the size attributes and then the common shape attributes, and finally adds the shape under
 * the parent.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class TextBoxProperties {
    private static final NameIndex ATTRIBUTE_NAMES = new NameIndex("min-height", "min-width",
            "chain-next-name", "corner-radius", "max-height", "max-width", "id");

    static void apply(final OdtContentHandler context, final CompositeNode parent, ShapeNode5 shape) throws Exception {
        context.setStyleName(null);

        if (context.isSuppressed()) {
            // Keys 129 to 132 get 0 only when they have no value yet.
            for (int key = 129; key <= 132; key++) {
                if (shape.getAttributesMap().get(key) == null) {
                    shape.getAttributesMap().set(key, 0);
                }
            }
        }

        readAttributes(context, shape);
        ShapeAttributeReader.readCommon(context, "text-box", shape);
        context.addElement(parent, shape);
    }

    private static void readAttributes(final OdtContentHandler context, ShapeNode5 shape) {
        XmlReader reader = context.getReader();
        double height = Double.NaN;
        double width = Double.NaN;

        while (reader.moveToNextAttribute()) {
            // Only min-height and min-width are used. The other known names are reported as
            // unsupported and unknown names as unexpected.
            switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                case 0:
                    height = LengthUnits.parseLengthToPoints(reader.getValue());
                    break;
                case 1:
                    width = LengthUnits.parseLengthToPoints(reader.getValue());
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    context.reportUnsupported(256, false, "text-box");
                    break;
                default:
                    context.reportUnexpectedName("text-box", reader.getLocalName());
                    break;
            }
        }

        AttributeSink attrs = shape.getAttributesMap();
        // A NaN size fails these tests, so an absent attribute keeps the existing value; width is
        // used only to remove 4131.
        if (height <= 0.0) {
            attrs.remove(4132);
        }
        if (width <= 0.0) {
            attrs.remove(4131);
        }
        // A height of 0.0 first removes 4132 and then, not being NaN, sets it back to 0.0 with 190
        // set to true.
        if (attrs.get(4132) == null && !Double.isNaN(height)) {
            attrs.set(4132, height);
            attrs.set(190, Boolean.TRUE);
        }
    }
}
