/*
 * Computes an average through the AggregateValueOperation hooks: each amount is added to a Point2
 * sum, which is then divided by a count, and a sum without a value, like the empty case, gives a
 * no-argument Point2.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Point2;

final class LengthOperations extends AggregateValueOperation {

    @Override
    protected final Point2 accumulateDouble(Point2 sum, double amount) {
        return new Point2(sum.getValue() + amount);
    }

    @Override
    protected final int accumulateInt(int count, NumericValue3 operand) {
        // Raises the base class's count to at least 2.
        return Math.max(super.accumulateInt(count, operand), 2);
    }

    @Override
    protected final Point2 accumulateIndex(Point2 sum, int count) {
        return !sum.hasValue() ? new Point2() : new Point2(sum.getValue() / count);
    }

    @Override
    protected final Point2 emptyLength() {
        return new Point2();
    }

    @Override
    protected final boolean isAdjustable() {
        return false;
    }
}
