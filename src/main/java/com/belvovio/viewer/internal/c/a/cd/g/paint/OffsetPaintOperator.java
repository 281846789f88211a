/*
 * Paint operator for the y axis: evaluate picks the v coordinate, and applying a value shifts the
 * point's y by the value divided by the divisor.
 */
package com.belvovio.viewer.internal.c.a.cd.g.paint;

import com.belvovio.viewer.internal.paths.BezierPath;

public class OffsetPaintOperator extends PaintOperator {
    private double divisor;

    public OffsetPaintOperator(double denominator) {
        this.divisor = denominator;
    }

    @Override
    public double evaluate(double u, double v) {
        return v;
    }

    @Override
    public void applyAndMark(BezierPath output, int pos, double value) {
        applyValue(output, pos, value);
        // Marks only onCurve, unlike the scalar operator, which marks closed.
        output.onCurve[pos] = true;
    }

    @Override
    public void applyValue(BezierPath output, int pos, double value) {
        output.ys[pos] += value / divisor;
    }
}
