/*
 * Tracks the axis-aligned extent of a set of points. The box starts inverted, and each inflate
 * call widens the four bounds to take in one coordinate pair. After that, width, height and an
 * inclusive containment test can be read.
 */
package com.belvovio.viewer.internal.delaunay;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

class BoundingBox {
    private double minX;
    private double minY;
    private double maxX;
    private double maxY;


    /**
     * Min starts at Double.MAX_VALUE and max at -Double.MAX_VALUE, so the first inflate sets all
     * four bounds to that point. Until then, width and height overflow to negative infinity.
     */
    public BoundingBox() {
        setMinX(Double.MAX_VALUE);
        setMinY(Double.MAX_VALUE);
        setMaxX(-Double.MAX_VALUE);
        setMaxY(-Double.MAX_VALUE);
    }

    final double getMinX() {
        return minX;
    }

    private void setMinX(double value) {
        minX = value;
    }

    final double getMinY() {
        return minY;
    }

    private void setMinY(double value) {
        minY = value;
    }

    final double getMaxX() {
        return maxX;
    }

    private void setMaxX(double value) {
        maxX = value;
    }

    final double getMaxY() {
        return maxY;
    }

    private void setMaxY(double value) {
        maxY = value;
    }

    final double getWidth() {
        return getMaxX() - getMinX();
    }

    final double getHeight() {
        return getMaxY() - getMinY();
    }


    /**
     * After points (1,5) and (4,2), the box spans x 1..4 and y 2..5, giving width 3 and height 3.
     */
    final void inflate(double x, double y) {
        setMinX(MathOps.min(getMinX(), x));
        setMinY(MathOps.min(getMinY(), y));
        setMaxX(MathOps.max(getMaxX(), x));
        setMaxY(MathOps.max(getMaxY(), y));
    }


    /**
     * Bounds are inclusive, so a point on an edge counts as inside. On a box that has never been
     * inflated, this is false for every finite point.
     */
    final boolean contains(Point2 p) {
        return p.getX() >= getMinX() && p.getX() <= getMaxX() && p.getY() >= getMinY() && p.getY() <= getMaxY();
    }
}
