/*
 * Holds a mutable rectangle of four doubles, all zero by default. Getters are public, but setters
 * and the constructors are package-private, so only this package can change a box.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

public class BoundingBox {
    private double xMin;
    private double yMin;
    private double xMax;
    private double yMax;

    BoundingBox() {
        xMin = yMin = xMax = yMax = 0.0;
    }

    BoundingBox(double xMin, double yMin, double xMax, double yMax) {
        this.xMin = xMin;
        this.yMin = yMin;
        this.xMax = xMax;
        this.yMax = yMax;
    }

    public double getXMin() {
        return xMin;
    }

    void setXMin(double xMin) {
        this.xMin = xMin;
    }

    public double getYMin() {
        return yMin;
    }

    void setYMin(double yMin) {
        this.yMin = yMin;
    }

    public double getXMax() {
        return xMax;
    }

    void setXMax(double xMax) {
        this.xMax = xMax;
    }

    public double getYMax() {
        return yMax;
    }

    void setYMax(double yMax) {
        this.yMax = yMax;
    }

    /**
     * Compares with ==, so the match must be exact. -0.0 equals 0.0, a NaN coordinate never
     * matches, and a null argument throws NullPointerException.
     */
    boolean isSameAs(BoundingBox bounds) {
        return xMin == bounds.xMin && xMax == bounds.xMax && yMin == bounds.yMin && yMax == bounds.yMax;
    }
}
