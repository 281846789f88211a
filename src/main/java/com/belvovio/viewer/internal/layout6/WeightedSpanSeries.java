/*
 * Span series of WeightedSpan that starts with a zero-weighted last span at DateValue.ZERO and can
 * report whether every weight is non-positive.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;

final class WeightedSpanSeries extends SpanSeries<WeightedSpan> {
    public WeightedSpanSeries() {
        this.setLast(new WeightedSpan(DateValue.ZERO.copy(),
                0.0D));
    }

    public final boolean allZero() {
        int i = 0;
        while (true) {
            // getItems is reached only when getCount is positive, so this check never creates the
            // list. Items [0, 0.5] return false at index 1, and an empty list leaves the answer to
            // the last span.
            if (i < this.getCount()) {
                if (((WeightedSpan) this.getItems()
                        .getAt(i)).getValue() > 0.0D) {
                    return false;
                }
                ++i;
                continue;
            }

            return this.getLast().getValue() <= 0.0D;
        }
    }
}
