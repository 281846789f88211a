/*
 * Holds a unit direction vector, set either from two points or from a displacement. Both are
 * normalized by dividing by the Euclidean length, so a displacement of (3, 4) becomes (0.6, 0.8).
 * A zero displacement divides by zero and gives NaN components.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

class Vector2 {
    private double x;
    private double y;

    public double getX() {
        return this.x;
    }
    
    public double getY() {
        return this.y;
    }

    public void setDirection(double startX, double startY, double endX, double endY) {
        // The one-element arrays act as out parameters, and their starting values are overwritten.
        double[] xRef = new double[] { x };
        double[] yRef = new double[] { y };
        normalizeInto(endX - startX, endY - startY, xRef, yRef);
        this.x = xRef[0];
        this.y = yRef[0];
    }

    public void setNormalized(double dx, double dy) {
        double[] xRef = new double[] { x };
        double[] yRef = new double[] { y };
        normalizeInto(dx, dy, xRef, yRef);
        this.x = xRef[0];
        this.y = yRef[0];
    }

    private static void normalizeInto(double dx, double dy, double[] resultX, double[] resultY) {
        double magnitude = MathHelper.sqrt((dx * dx) + (dy * dy));
        resultX[0] = dx / magnitude;
        resultY[0] = dy / magnitude;
    }
}
