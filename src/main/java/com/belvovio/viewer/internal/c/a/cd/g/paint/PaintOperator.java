/*
 * Contract for moving path points: evaluate measures a coordinate from (u, v), applyValue shifts
 * one point, and applyAndMark also sets that point's flags.
 */
package com.belvovio.viewer.internal.c.a.cd.g.paint;

import com.belvovio.viewer.internal.paths.BezierPath;

public abstract class PaintOperator {
    public abstract double evaluate(double u, double v);

    public abstract void applyAndMark(BezierPath output, int index, double value);

    public abstract void applyValue(BezierPath output, int index, double value);
}
