/*
 * Record describing a shape with a bounds rectangle, integer width, height and depth, and a
 * StreamInfo brush. The three dimensions are stored unchecked, so zero or negative values pass
 * straight through to readers.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Rectangle2;

public final class ShapeRecord2 extends BaseRecord2 {
    private Rectangle2 bounds = new Rectangle2();
    private int width;
    private int height;
    private int depth;
    private StreamInfo brush;

    public ShapeRecord2(Element2 parent) {
        super (parent);
    }

    public void copyBoundsTo(Rectangle2 dest) {
        // Passes this record's bounds object to dest.copyTo, so the copy direction follows
        // Rectangle2.copyTo.
        dest.copyTo(this.bounds);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int value) {
        this.depth = value;
    }

    /**
     * Keeps the StreamInfo by reference; it can be set but not read back through this class.
     */
    public void setBrush(StreamInfo stream) {
        brush = stream;
    }
}
