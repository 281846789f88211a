/*
 * A Marker with an x, y position and four edge values. All are doubles that start at 0 and are
 * stored without checks.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

public class Placement extends Marker {

    /**
     * x and y are protected and have overridable accessors, so subclasses may use or override
     * them, unlike the final edge accessors.
     */
    protected double x;
    protected double y;

    private double left;
    private double top;
    private double right;
    private double bottom;

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public final double getLeft() {
        return left;
    }

    public final void setLeft(double value) {
        left = value;
    }

    public final double getTop() {
        return top;
    }

    public final void setTop(double value) {
        top = value;
    }

    public final double getRight() {
        return right;
    }

    public final void setRight(double value) {
        right = value;
    }

    public final double getBottom() {
        return bottom;
    }

    public final void setBottom(double value) {
        bottom = value;
    }
}
