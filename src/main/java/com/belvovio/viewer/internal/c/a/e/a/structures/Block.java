/*
 * Holds one block's state: three integer coordinates, a point bounds object, an index array with
 * its count, a brush record and a link. Most members are plain accessors. setIndices also sets the
 * count, and readBounds fills the held bounds from a caller's point.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PointF2;

public class Block extends ShapeBase {
    private int x;

    public final int getX() {
        return x;
    }

    public final void setX(int value) {
        x = value;
    }

    private int y;

    public final int getY() {
        return y;
    }

    public final void setY(int value) {
        y = value;
    }

    private int z;

    public final int getZ() {
        return z;
    }

    public final void setZ(int value) {
        z = value;
    }

    /**
     * This object is never reassigned here. getBounds therefore returns the same live instance
     * that readBounds fills, so a caller that changes it changes this block.
     */
    private PointF2 bounds = new PointF2();

    public final PointF2 getBounds() {
        return bounds;
    }

    public final void readBounds(PointF2 buffer) {
        buffer.copyTo(bounds);
    }

    private int count;

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    private int[] indices;

    public final int[] getIndices() {
        return indices;
    }

    public final void setIndices(int[] value) {
        // The count is set to the array length. A null array throws NullPointerException after
        // indices has already been cleared. A later setCount can make count and the array length
        // disagree.
        indices = value;
        count = value.length;
    }

    private ExtendedRecord brush;

    public final ExtendedRecord getBrush() {
        return brush;
    }

    public final void setBrush(ExtendedRecord value) {
        brush = value;
    }

    private Link link;

    public final Link getLink() {
        return link;
    }

    public final void setLink(Link value) {
        link = value;
    }
}
