/*
 * Paint operator along an arbitrary direction: evaluate projects (u, v) onto the direction, and
 * applying a value moves a point along it, scaled by the weight.
 */
package com.belvovio.viewer.internal.c.a.cd.g.paint;

import com.belvovio.viewer.internal.c.a.cd.g.gstate.Vector2;
import com.belvovio.viewer.internal.paths.BezierPath;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class ProjectedPaintOperator extends PaintOperator {
    private double weight;
    private Vector2 direction;
    private double norm;

    public ProjectedPaintOperator(Vector2 direction, double denominator) {
        this.direction = direction;
        // norm is fixed at construction from the vector's components at that moment; a direction
        // set through setDirection gives a norm of 1.
        this.norm = MathOps.sqrt(this.direction.getX() * this.direction.getX() + this.direction.getY() * this.direction.getY());
        this.weight = denominator;
    }

    @Override
    public double evaluate(double u, double v) {
        // Example: direction (0.6, 0.8) and point (10, 5) give 6 + 4 = 10.
        return (u * direction.getX() + v * direction.getY()) / norm;
    }

    @Override
    public void applyAndMark(BezierPath output, int pos, double value) {
        applyValue(output, pos, value);
        output.closed[pos] = true;
        output.onCurve[pos] = true;
    }

    @Override
    public void applyValue(BezierPath output, int index, double value) {
        // This step does not divide by norm; a value of 10 with weight 2 along (0.6, 0.8) moves
        // the point by (3, 4).
        double delta_x = direction.getX() * value / weight;
        double delta_y = direction.getY() * value / weight;
        output.xs[index] += delta_x;
        output.ys[index] += delta_y;
    }
}
