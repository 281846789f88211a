/*
 * SpanBase that carries a non-negative double weight along with its start time; the duration keeps
 * the SpanBase default.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.errors.ArgumentException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.layout6.system.arrays.StringOps;

final class WeightedSpan extends SpanBase {
    private double value;

    public WeightedSpan(DateValue startTime, double value) {
        this.setStartTime(startTime.copy());
        this.setValue(value);
    }

    // #region Получатели

    public final double getValue() {
        return this.value;
    }

    public final void setValue(double value) {
        // Negative values throw before assignment, leaving the old value in place. Zero is
        // allowed, and NaN passes because NaN < 0 is false.
        if (value < 0.0D) {
            throw new ArgumentException2(
                    StringOps.concatStrings(new String[]{}),
                    StringDecoder.decode(new byte[]{}));
        }

        this.value = value;
    }
    // #endregion
}
