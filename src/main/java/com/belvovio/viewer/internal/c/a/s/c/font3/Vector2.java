/*
 * Holds a 2D direction that normalize sets from two given components divided by their length.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class Vector2 {
    private double x;
    private double y;

    public final double getX() {
        return this.x;
    }

    public final double getY() {
        return this.y;
    }

    /**
     * The current x and y are only replaced, never used: e.g. (3, 4) gives (0.6, 0.8), and (0, 0)
     * gives NaN for both.
     */
    public final void normalize(double value1, double value2) {
        double[] xRef = new double[] {this.x};
        double[] yRef = new double[] {this.y};
        Vector2.normalizeInto(value1, value2, xRef, yRef);
        this.x = xRef[0];
        this.y = yRef[0];
    }

    private static void normalizeInto(double value1, double value2, double[] xOut, double[] yOut) {
        double length = MathUtils.sqrt(value1 * value1 + value2 * value2);
        xOut[0] = value1 / length;
        yOut[0] = value2 / length;
    }
}
