/*
 * Extends the three-point shape with four bounding values held as plain doubles and set once by
 * the constructor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;

public class ThreePointShapeWithBounds extends ThreePointShape {
    private double minX;
    private double minY;
    private double maxX;
    private double maxY;

    public ThreePointShapeWithBounds(PointF2 p1, PointF2 p2, PointF2 p3, double left, double top, double right, double bottom) {
        // Points are passed through copy() here and copied again by the parent constructor; left,
        // top, right and bottom go to minX, minY, maxX and maxY in that order, with no check that
        // each minimum is below its maximum.
        super(4, 18, p1.copy(), p2.copy(), p3.copy());
        this.setMinX(left);
        this.setMinY(top);
        this.setMaxX(right);
        this.setMaxY(bottom);
    }

    public double getMinX() {
        return this.minX;
    }

    public void setMinX(double minX) {
        this.minX = minX;
    }

    public double getMinY() {
        return this.minY;
    }

    public void setMinY(double minY) {
        this.minY = minY;
    }

    public double getMaxX() {
        return this.maxX;
    }

    public void setMaxX(double maxX) {
        this.maxX = maxX;
    }

    public double getMaxY() {
        return this.maxY;
    }

    public void setMaxY(double maxY) {
        this.maxY = maxY;
    }
}
