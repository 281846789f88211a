/*
 * Holds a direction scaled to length one, set either from two points or from raw components.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

class UnitVector {
    private double x;
    private double y;

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public void setFromPoints(double xStart, double yStart, double xEnd, double yEnd) {
        // The arrays serve as output slots for normalizeInto and their seed values are
        // overwritten. Example: points (0, 0) to (3, 4) store (0.6, 0.8).
        double[] outX = {x};
        double[] outY = {y};
        normalizeInto(xEnd - xStart, yEnd - yStart, outX, outY);
        x = outX[0];
        y = outY[0];
    }

    public void setNormalized(double x, double y) {
        double[] outX = {this.x};
        double[] outY = {this.y};
        normalizeInto(x, y, outX, outY);
        this.x = outX[0];
        this.y = outY[0];
    }

    private static void normalizeInto(double inX, double inY, double[] outX, double[] outY) {
        // A zero-length input divides zero by zero, which yields NaN components.
        double length = MathHelper.Sqrt((inX * inX) + (inY * inY));
        outX[0] = inX / length;
        outY[0] = inY / length;
    }
}
