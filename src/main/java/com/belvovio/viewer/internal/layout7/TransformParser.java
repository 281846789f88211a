/*
 * Reads DrawingML transform elements from an OOXML attribute reader. Each static entry checks the
 * reader's current local name and returns null when it does not match. Otherwise it creates a
 * parser holding the reader and list state, which first reads the flip and rotation attributes of
 * the opening element and then walks its child elements until the block ends. Children are
 * dispatched by their position in attributeNames, and any other child is skipped.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

/**
 * Utilities for retrieving shape transformations.
 */
final class TransformParser extends ShapeTags {

    private OoxmlAttributeReader reader;
    /**
     * Passed to readDouble for the offset and extent values that take it.
     */
    private ListState2 listState;

    private TransformParser(OoxmlAttributeReader reader, ListState2 listState) {
        this.reader = reader;
        this.listState = listState;
    }

    /**
     * Provides 'a:xfrm' - offset, extent, rotation, flip.
     *
     * @param  reader  XML reader.
     *
     * @return Transformation, or {@code null} if the reader is not on 'a:xfrm'.
     */
    static ShapeTransform2 parseXfrm(OoxmlAttributeReader reader, ListState2 listState) {
        // Only a:xfrm is accepted here; any other element yields null.
        if (!"xfrm".equals(reader.getLocalName())) {
            return null;
        }

        TransformParser ctx = new TransformParser(reader, listState);
        ShapeTransform2 transform = new ShapeTransform2();
        ctx.readXfrm(transform);
        return transform;
    }

    /**
     * Provides 'a:xfrm' or 'a:txXfrm'.
     *
     * @param  reader  XML reader
     *
     * @return Transformation.
     */
    static ShapeGeometry parseTxXfrm(OoxmlAttributeReader reader, ListState2 listState) {
        if (!"xfrm".equals(reader.getLocalName()) && !"txXfrm".equals(reader.getLocalName())) {
            return null;
        }

        TransformParser ctx = new TransformParser(reader, listState);
        ShapeGeometry geometry = new ShapeGeometry();
        ctx.readTxXfrm(geometry);
        return geometry;
    }

    private void readXfrm(ShapeTransform2 transform) {
        this.readFlipRotation(transform);
        while (this.reader.seekElement("xfrm")) {
            // ext and off fill the main extent and offset. chExt sets the child size through
            // getDoubleAttribute without the list state, while chOff reads the child offset
            // through readDouble with it.
            switch (this.attributeNames.indexOf(this.reader.getLocalName())) {
                case 0: {
                    this.readExtent(transform);
                    continue;
                }
                case 1: {
                    this.readOffset(transform);
                    continue;
                }
                case 2: {
                    transform.setWidth4(this.reader.getDoubleAttribute("cx", 0.0));
                    transform.setHeight3(this.reader.getDoubleAttribute("cy", 0.0));
                    continue;
                }
                case 3: {
                    transform.setOffsetX(this.reader.readDouble("x", 0.0, this.listState));
                    transform.setOffsetY(this.reader.readDouble("y", 0.0, this.listState));
                    continue;
                }
            }

            this.skipUnexpectedTag(this.reader);
        }
    }

    private void readTxXfrm(ShapeGeometry geometry) {
        String blockName = this.reader.getLocalName();
        this.readFlipRotation(geometry);
        // Reads until the end of whichever block it started on, xfrm or txXfrm. Only ext and off
        // are handled, so chExt and chOff are skipped here.
        while (this.reader.seekElement(blockName)) {
            switch (this.attributeNames.indexOf(this.reader.getLocalName())) {
                case 0: {
                    this.readExtent(geometry);
                    continue;
                }
                case 1: {
                    this.readOffset(geometry);
                    continue;
                }
            }

            this.skipUnexpectedTag(this.reader);
        }
    }

    private void readFlipRotation(ShapeGeometry geometry) {
        // With both flags absent the flip stays unset. One flag gives 1 for horizontal or 2 for
        // vertical, and both together end at 3 because the last assignment wins.
        boolean horz = this.reader.getBooleanAttribute("flipH", false);
        boolean vert = this.reader.getBooleanAttribute("flipV", false);
        if (horz) {
            geometry.setFlip(1);
        }

        if (vert) {
            geometry.setFlip(2);
        }

        if (horz && vert) {
            geometry.setFlip(3);
        }

        // The rot attribute defaults to 0 and is normalized by Angle.ofNormalized before it is
        // stored.
        Angle rotation = Angle.ofNormalized(this.reader.getDoubleAttribute("rot", 0.0));
        geometry.setRotation(rotation);
    }

    private void readOffset(ShapeGeometry geometry) {
        geometry.setX(this.reader.readDouble("x", 0.0, this.listState));
        geometry.setY(this.reader.readDouble("y", 0.0, this.listState));
    }

    private void readExtent(ShapeGeometry geometry) {
        geometry.setWidth(this.reader.readDouble("cx", 0.0, this.listState));
        geometry.setHeight(this.reader.readDouble("cy", 0.0, this.listState));
    }

    /**
     * The switch cases rely on this order: 0 is ext, 1 is off, 2 is chExt and 3 is chOff.
     */
    private static final NameIndex attributeNames = new NameIndex("ext", "off", "chExt", "chOff");
}
