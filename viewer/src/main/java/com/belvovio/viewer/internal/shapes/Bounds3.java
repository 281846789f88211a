package com.belvovio.viewer.internal.shapes;

/**
 * Holds the four edges of a rectangle as doubles, all starting at 0; each setter stores its value
 * as given, so nothing keeps left at or below right or top at or below bottom.
 */
class Bounds3 {
    private double left = 0.0d;
    private double top = 0.0d;
    private double right = 0.0d;
    private double bottom = 0.0d;

    double getLeft() {
        return this.left;
    }

    void setLeft(double left) {
        this.left = left;
    }

    double getTop() {
        return this.top;
    }

    void setTop(double top) {
        this.top = top;
    }

    double getRight() {
        return this.right;
    }

    void setRight(double right) {
        this.right = right;
    }

    double getBottom() {
        return this.bottom;
    }

    void setBottom(double bottom) {
        this.bottom = bottom;
    }
}
