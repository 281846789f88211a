/*
 * Folds numeric results into their minimum: the accumulator starts empty, the first double seeds
 * it and each later one keeps the smaller via Math.min, while a skipped element counts as numeric
 * zero.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NullableDouble;

final class ClampedRange extends AggregateValueOperation {
    @Override
    protected final NullableDouble accumulateDouble(NullableDouble accumulator, double value) {
        if (accumulator.hasValue()) {
            return new NullableDouble(Math.min(accumulator.getValue(), value));
        }

        return new NullableDouble(value);
    }

    @Override
    protected final NullableDouble accumulateIndex(NullableDouble accumulator, int value) {
        // Index values never change a held minimum; they only seed zero while the accumulator is
        // still empty.
        if (accumulator.hasValue()) {
            return accumulator;
        }

        return new NullableDouble(0.0);
    }

    @Override
    protected final NullableDouble initialAccumulator() {
        return new NullableDouble();
    }

    @Override
    protected final LayoutResult skippedElement() {
        return new NumericValue3(0.0);
    }
}
