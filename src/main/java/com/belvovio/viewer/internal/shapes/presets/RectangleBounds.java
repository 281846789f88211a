/*
 * Immutable axis-aligned rectangle, kept both as corner coordinates and as a location plus a size.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.shapes3.Cloneable;

public final class RectangleBounds implements Cloneable {
    private final double minX;
    private final double minY;
    private final double maxX;
    private final double maxY;
    private final Size2 location;
    private final Dimensions size;

    /**
     * Size is derived from the corners, so (2, 3, 10, 7) gives a location of 2, 3 and a size of 8
     * by 4.
     */
    public RectangleBounds(double minX, double minY, double maxX, double maxY) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
        this.location = new Size2(minX, minY);
        this.size = new Dimensions(maxX - minX, maxY - minY);
    }

    /**
     * Reads the corner from the location's width and height fields, and stores copies of both
     * arguments.
     */
    public RectangleBounds(Size2 location, Dimensions size) {
        this.minX = location.getWidth();
        this.minY = location.getHeight();
        this.maxX = minX + size.getWidth();
        this.maxY = minY + size.getHeight();
        this.location = location.copy();
        this.size = size.copy();
    }

    public Size2 getLocation() {
        return this.location;
    }

    public Dimensions getSize() {
        return this.size;
    }

    /**
     * Rebuilds from the corner values, so the copy gets its own location and size objects.
     */
    public RectangleBounds copy() {
        return new RectangleBounds(minX, minY, maxX, maxY);
    }

    @Override
    public Object deepClone() {
        return copy();
    }
}
