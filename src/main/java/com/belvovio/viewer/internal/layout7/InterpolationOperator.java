/*
 * Supplies the four float combinations AlignStrategy uses: the first value, the second, their
 * mean, and the second minus the first.
 */
package com.belvovio.viewer.internal.layout7;

final class InterpolationOperator extends AlignStrategy
{
    public InterpolationOperator(final boolean b) {
        super(b);
    }

    @Override
    protected final float interpolateFirst(final float value1, final float value2) {
        return value1;
    }

    @Override
    protected final float interpolateAverage(final float value1, final float value2) {
        // For 2 and 6 this gives 4.
        return (value1 + value2) / 2.0f;
    }

    @Override
    protected final float interpolateSecond(final float value1, final float value2) {
        return value2;
    }

    @Override
    protected final float interpolateDifference(final float value1, final float value2) {
        // The result is signed, so 6 and 2 give -4.
        return value2 - value1;
    }
}
