/*
 * Projects points onto the direction of a fixed vector and moves path points along that vector,
 * caching the vector's length at construction.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

class VectorProjection extends Projection {
    private Vector2 vector;
    private double length;

    public VectorProjection(Vector2 vector) {
        this.vector = vector;
        this.length = MathHelper.sqrt(this.vector.getX() * this.vector.getX() + this.vector.getY() * this.vector.getY());
    }

    /**
     * Divides the dot product by the cached length; e.g. vector (3,4) and point (5,0) give 15/5 =
     * 3. A zero vector makes the result NaN or infinite.
     */
    @Override
    public double project(double x, double y) {
        return (x * this.vector.getX() + y * this.vector.getY()) / this.length;
    }

    /**
     * Shifts the point by the unnormalized vector times t and sets both flags on it.
     */
    @Override
    public void accumulate(PathData entry, int flatPointIndex, double t) {
        final double x = this.vector.getX() * t;
        final double y = this.vector.getY() * t;
        entry.xs[flatPointIndex] += x;
        entry.ys[flatPointIndex] += y;
        entry.smoothFlags[flatPointIndex] = true;
        entry.closedFlags[flatPointIndex] = true;
    }
}
