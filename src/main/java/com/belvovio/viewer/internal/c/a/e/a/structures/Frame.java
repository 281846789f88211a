/*
 * Holds a frame's placement: left and top offsets, right and bottom edges, width and height, a
 * rectangle bounds object and a SectionBlock. Each setter writes only its own field, so width and
 * height are never derived from the edges and callers must keep them consistent.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

import com.belvovio.viewer.internal.c.a.e.a.imaging.RectangleF2;

public final class Frame extends ShapeBase {
    private int left;

    public final int getLeft() {
        return this.left;
    }

    public final void setLeft(int value) {
        this.left = value;
    }

    private int top;

    public final int getTop() {
        return this.top;
    }

    public final void setTop(int value) {
        this.top = value;
    }

    private SectionBlock section;

    public final SectionBlock getSection() {
        return this.section;
    }

    public final void setSection(SectionBlock value) {
        this.section = value;
    }

    /**
     * Never reassigned. readBounds fills this same rectangle, and getBounds hands out the live
     * instance.
     */
    private RectangleF2 bounds = new RectangleF2();

    public final RectangleF2 getBounds() {
        return this.bounds;
    }

    public final void readBounds(RectangleF2 buffer) {
        buffer.copyTo(this.bounds);
    }

    /**
     * Right and bottom are write-only here, while width and height can be read back.
     */
    private int right;

    public final void setRight(int value) {
        this.right = value;
    }

    private int bottom;

    public final void setBottom(int value) {
        this.bottom = value;
    }

    private int width;

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int value) {
        this.width = value;
    }

    private int height;

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int value) {
        this.height = value;
    }
}
