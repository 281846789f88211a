/*
 * Reads a userShapes part. Each anchor child yields its from and to or ext offsets plus the shape
 * it contains, and the parsed shape then receives both anchors and an anchor type. read pushes a
 * reader for the part, walks its children, then pops the reader. Every loop reads the children of
 * the current element through readChild until it returns false.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class ShapeAnchorReader extends ShapeTags {
    private XamlConverterBase reader;
    private static final NameIndex SHAPE_ELEMENTS = new NameIndex("from", "to", "ext", "cxnSp", "sp", "grpSp", "pic", "graphicFrame", "x",
            "cx", "y", "cy", "absSizeAnchor", "relSizeAnchor");

    private ShapeAnchorReader(XamlConverterBase reader) {
        this.reader = reader;
    }

    /**
     * An exception from readUserShapes propagates without popReader being called.
     */
    static void read(XamlConverterBase reader, String partName) throws Exception {
        reader.enterPartReader(partName);
        readUserShapes(reader);
        reader.popReader();
    }

    private static void readUserShapes(XamlConverterBase reader) throws Exception {
        // One instance is reused for every userShapes child, and each readShape call consumes one
        // anchor element.
        ShapeAnchorReader self = new ShapeAnchorReader(reader);
        while (reader.getStyles().readChild("userShapes")) {
            self.readShape();
        }
    }

    private void readShape() throws Exception {
        String tag = reader.getStyles().getLocalName();
        // Stays null when the anchor has no sp, cxnSp, grpSp or pic child, and a later shape child
        // overwrites an earlier one.
        ShapeBase2 shape = null;
        long anchorX = 0L;
        long anchorY = 0L;
        while (reader.getStyles().readChild(tag)) {
            switch (SHAPE_ELEMENTS.indexOf(reader.getStyles().getLocalName())) {
                // "from" sets anchorX while both "to" and "ext" set anchorY, so an anchor with
                // both keeps the later one.
                case 0:
                    anchorX = readOffset();
                    continue;
                case 1:
                case 2:
                    anchorY = readOffset();
                    continue;
                case 3:
                case 4:
                    shape = ShapeParser.parse(reader);
                    continue;
                case 5:
                    shape = GroupShapeParser.parse(reader);
                    continue;
                case 6:
                    shape = PictureParser.parse(reader);
                    continue;
                case 7:
                    // graphicFrame goes to skipUnsupportedTag, while any other unknown child goes
                    // to skipUnexpectedTag.
                    skipUnsupportedTag(reader.getStyles());
                    continue;
                default:
                    skipUnexpectedTag(reader.getStyles());
                    continue;
            }
        }
        if (shape != null) {
            // A shape of none type without child nodes is removed and receives no anchors.
            if (shape.isNoneType() && !shape.hasChildNodes()) {
                shape.remove();
                return;
            }
            shape.setAnchorX(anchorX);
            shape.setAnchorY(anchorY);
            shape.setGroupIndex(getAnchorType(tag));
        }
    }

    /**
     * Width and height start from the cx and cy attributes, defaulting to 0. x or cx children then
     * overwrite width, and y or cy children overwrite height. For example, x 10 and y 20 children
     * yield GeometryMath.pack(10f, 20f).
     */
    private long readOffset() {
        String tag = reader.getStyles().getLocalName();
        float width = (float) reader.getStyles().getAttributeDouble("cx", 0.0);
        float height = (float) reader.getStyles().getAttributeDouble("cy", 0.0);
        while (reader.getStyles().readChild(tag)) {
            switch (SHAPE_ELEMENTS.indexOf(reader.getStyles().getLocalName())) {
                case 8:
                case 9:
                    width = (float) IntFormatter.parse(reader.getStyles().readText());
                    continue;
                case 10:
                case 11:
                    height = (float) IntFormatter.parse(reader.getStyles().readText());
                    continue;
                default:
                    skipUnexpectedTag(reader.getStyles());
                    continue;
            }
        }
        return GeometryMath.pack(width, height);
    }

    /**
     * absSizeAnchor gives 0, while relSizeAnchor and any other tag give 1.
     */
    private static int getAnchorType(String localName) {
        switch (SHAPE_ELEMENTS.indexOf(localName)) {
            case 12:
                break;
            default:
                return 1;
        }
        return 0;
    }

}
