/*
 * Treats numbers as different only when they differ by strictly more than the tolerance, so a gap
 * equal to it counts as equal.
 */
package com.belvovio.viewer.internal.shapes;

class ToleranceComparer extends ComparerBase {
    private final double tolerance;

    public ToleranceComparer(double tolerance) {
        this.tolerance = tolerance;
    }

    @Override
    protected boolean differsBeyond(double x, double y) {
        return Math.abs(x - y) > this.tolerance;
    }

    @Override
    protected boolean exceedsTolerance(double x) {
        return Math.abs(x) > this.tolerance;
    }
}
