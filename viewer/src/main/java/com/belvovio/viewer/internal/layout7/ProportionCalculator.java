/*
 * Computes factorA × multiplier / divisor in double arithmetic; for example, (3, 4, 2) gives 6.0.
 */
package com.belvovio.viewer.internal.layout7;

final class ProportionCalculator implements TripleDoubleFunction {
    @Override
    public final double apply(double factorA, double multiplier, double divisor) {
        return (factorA * multiplier) / divisor;
    }
}
