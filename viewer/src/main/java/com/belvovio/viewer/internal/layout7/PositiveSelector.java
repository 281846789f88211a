/*
 * Returns ifPositive when a exceeds zero, else ifNot, so zero and NaN pick ifNot.
 */
package com.belvovio.viewer.internal.layout7;

final class PositiveSelector
implements TripleDoubleFunction {
    @Override
    public final double apply(double a, double ifPositive, double ifNot) {
        return a > 0.0 ? ifPositive : ifNot;
    }
}
