/*
 * Supplies an aggregate operation that replaces the running Point2 with one built from the current
 * number and does not count empty elements.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Point2;

final class NestedLevel extends AggregateValueOperation
{
    @Override
    protected final Point2 accumulateIndex(final Point2 point2, final int n) {
        return new Point2(n);
    }

    @Override
    protected final boolean countsEmptyElements() {
        return false;
    }
}
