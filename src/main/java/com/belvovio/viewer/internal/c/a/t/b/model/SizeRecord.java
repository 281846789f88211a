/*
 * Brush record holding an integer width, height and depth with plain accessors; no value is
 * checked, so zero or negative sizes are stored as given.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public final class SizeRecord extends AbstractBrush {

    private int width;
    private int height;
    private int depth;

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int value) {
        this.width = value;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int value) {
        this.height = value;
    }

    public final void setDepth(int value) {
        this.depth = value;
    }

    public final int getDepth() {
        return this.depth;
    }
}
