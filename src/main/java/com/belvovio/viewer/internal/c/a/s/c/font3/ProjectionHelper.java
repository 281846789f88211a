/*
 * Projects points onto a fixed direction and moves accumulator entries along it. The length is
 * computed once in the constructor; with vector (3, 4) the length is 5, and interpolate(1, 2)
 * returns (3 + 8) / 5 = 2.2.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class ProjectionHelper extends Interpolator {
    private Vector2 vector;
    private double length;

    public ProjectionHelper(Vector2 vector) {
        this.vector = vector;
        this.length = MathUtils.sqrt(vector.getX() * vector.getX() + vector.getY() * vector.getY());
    }

    @Override
    public double interpolate(double x, double y){
        return (x * this.vector.getX() + y * this.vector.getY()) / this.length;
    }

    @Override
    public void apply(Accumulator acc, int index, double scale) {
        double x = this.vector.getX() * scale;
        double y = this.vector.getY() * scale;
        // Adds to the existing offsets rather than replacing them, and marks both axes as set.
        acc.xs[index] += x;
        acc.ys[index] += y;
        acc.xSet[index] = true;
        acc.ySet[index] = true;
    }
}
