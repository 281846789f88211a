/*
 * Groups an array of PathSegment items with an int limit, a visibility flag and a Pen, and
 * compares all four in equals.
 */
package com.belvovio.viewer.internal.drawing.model;

import com.belvovio.viewer.internal.core.render.graphics.fileformats.vector.drawing.Pen;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

import java.util.Arrays;

public class PathGroup implements PathElement {
    private PathSegment[] items;
    private int limit;
    private boolean visible;
    private Pen pen;

    public final PathSegment[] getItems() {
        return items;
    }

    /**
     * Keeps the caller's array by reference. Null is accepted and compares equal only to another
     * null array.
     */
    public final void setItems(PathSegment[] items) {
        this.items = items;
    }

    public final int getLimit() {
        return limit;
    }

    public final void setLimit(int limit) {
        this.limit = limit;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final Pen getPen() {
        return pen;
    }

    public final void setPen(Pen pen) {
        this.pen = pen;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof PathGroup)) return false;
        PathGroup thatGroup = (PathGroup) obj;
        return thatGroup.limit == this.limit
                && thatGroup.visible == this.visible
                && Arrays.equals(this.items, thatGroup.items)
                && TypeNames.areEqual(this.pen, thatGroup.pen);
    }

    /**
     * Uses only items and limit, and equals also checks both, so equal groups hash alike. For
     * example, null items and limit 5 give 0 * 397 ^ 5 = 5.
     */
    @Override
    public int hashCode() {
        return (this.getItems() != null ? Arrays.hashCode(this.items) : 0) * 397
                ^ (this.limit);
    }
}
