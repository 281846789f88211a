package com.belvovio.viewer.internal.c.a.e.a.triangulation;

/**
 * Abstract class for shapes, specifies gracious containment. Regions belonging to this class
 * make it easy to determine big shapes containing smaller ones. An example use case
 * would be colored triangle containment by a large brush triangle.
 */
public abstract class ShapeRegion {
    /**
     * Tests whether point is contained in region.
     *
     * @param x x-coordinate to test
     * @param y y-coordinate to test
     * @return True if points (x, y) in region, otherwise false.
     */
    public abstract boolean containsPoint(double x, double y);

    /**
     * Tests whether point lies on boundary of shape.
     *
     * @param x x-coordinate to test
     * @param y y-coordinate to test
     * @return True if points (x, y) on boundary region, otherwise false.
     */
    public abstract boolean isOnBoundary(double x, double y);
}
