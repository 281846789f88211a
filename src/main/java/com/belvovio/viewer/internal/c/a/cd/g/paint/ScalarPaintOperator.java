/*
 * Paint operator for the x axis: evaluate returns u, and applying a value adds the value divided
 * by scale to the point's x, so 64 at scale 2 adds 32.
 */
package com.belvovio.viewer.internal.c.a.cd.g.paint;

import com.belvovio.viewer.internal.paths.BezierPath;

public class ScalarPaintOperator extends PaintOperator {
    private double scale;

    public ScalarPaintOperator(double scale) {
        this.scale = scale;
    }

    @Override
    public double evaluate(double u, double v) {
        return u;
    }

    @Override
    public void applyAndMark(BezierPath output, int index, double value) {
        applyValue(output, index, value);
        // Sets only the closed flag and leaves onCurve as it was.
        output.closed[index] = true;
    }

    @Override
    public void applyValue(BezierPath output, int index, double value) {
        output.xs[index] += value / scale;
    }
}
