/*
 * Adds an integer index and four bound values to the three-point shape; all five are mutable
 * properties that the constructor sets after the points are stored.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;

public class ThreePointShapeWithMetrics extends ThreePointShape {
    private int index;
    private double leftBound;
    private double topBound;
    private double rightBound;
    private double bottomBound;

    public ThreePointShapeWithMetrics(PointF2 p1, PointF2 p2, PointF2 p3, double left, double top, double right, double bottom, int index) {
        // Points pass through copy() here before the parent copies them again; the index is set
        // first and then the bounds in the order left, top, right, bottom, although index is the
        // last constructor parameter.
        super(4, 19, p1.copy(), p2.copy(), p3.copy());
        this.setIndex(index);
        this.setLeftBound(left);
        this.setTopBound(top);
        this.setRightBound(right);
        this.setBottomBound(bottom);
    }

    public double getLeftBound() {
        return this.leftBound;
    }

    public void setLeftBound(double value) {
        this.leftBound = value;
    }

    public double getTopBound() {
        return this.topBound;
    }

    public void setTopBound(double value) {
        this.topBound = value;
    }

    public double getRightBound() {
        return this.rightBound;
    }

    public void setRightBound(double value) {
        this.rightBound = value;
    }

    public double getBottomBound() {
        return this.bottomBound;
    }

    public void setBottomBound(double value) {
        this.bottomBound = value;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int value) {
        this.index = value;
    }
}
