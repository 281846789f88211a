/*
 * Aggregate that multiplies doubles, starting from an empty Point2. The first double becomes the
 * value and each later one multiplies it, so 2 then 3 gives 6. An index keeps any existing value
 * or else sets 0.0.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Point2;

final class NumberScaleOperation extends AggregateValueOperation {
	@Override
	protected final Point2 accumulateDouble(Point2 accumulator, double newValue) {
		if (accumulator.hasValue()) {
			return new Point2(accumulator.getValue() * newValue);
		}
		return new Point2(newValue);
	}

	@Override
	protected final Point2 accumulateIndex(Point2 accumulator, int newValue) {
		return accumulator.hasValue() ? accumulator : new Point2(0.0);
	}

	@Override
	protected final Point2 initialAccumulator() {
		return new Point2();
	}

	@Override
	protected final LayoutResult skippedElement() {
		// A skipped element yields 0.0.
		return new NumericValue3(0.0);
	}
}
