package com.belvovio.viewer.internal.c.a.i.internal.records10;

/**
 * Dimensions
 */
public class Dimensions extends PdfGuidObject {

    /**
     * Gets or sets the width.
     */
    private int width;

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    /**
     * Gets or sets the height.
     */
    private int height;

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int value) {
        height = value;
    }

    /**
     * Gets or sets the depth.
     */
    private int depth;

    public final int getDepth() {
        return depth;
    }

    public final void setDepth(int value) {
        depth = value;
    }
}
