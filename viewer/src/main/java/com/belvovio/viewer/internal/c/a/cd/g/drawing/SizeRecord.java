/*
 * Block holding int width, height and depth, each set independently with no check for zero or
 * negative values.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public class SizeRecord extends AbstractBlock {
    private int width;
    private int height;
    private int depth;

    public final void setWidth(int value) {
        width = value;
    }

    public final void setHeight(int value) {
        height = value;
    }

    public final void setDepth(int value) {
        depth = value;
    }
}
