/*
 * Pairs a start and an end DateValue, passing every value through copy() when it is stored and
 * when it is read. equals compares both dates with DateValue.sameValue, and hashCode combines the
 * two as 31 * start + end. convert hands copies of both dates to BigNumber.computeSpan.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class Span {
    private DateValue end    = new DateValue();
    private DateValue start  = new DateValue();

    /**
     * Both arguments must be non-null, because copy() is called on each.
     */
    Span(DateValue start0, DateValue end0) {
        setStart(start0.copy());
        setEnd(end0.copy());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object item) {
        // Returns early when item is this same object, skipping the coerce and date comparisons.
        if (ObjectUtils.referenceEquals(this, item))
            return true;

        Span other = TypeHelper.coerce(item, Span.class);
        if (other != null) {
            return (DateValue.sameValue(getStart(), other.getStart()) && DateValue.sameValue(getEnd(), other.getEnd()));
        }

        return false;
    }

    final void setEnd(DateValue value) {
        end = value.copy();
    }

    DateValue getEnd() {
        return end.copy();
    }

    final void setStart(DateValue value) {
        start = value.copy();
    }

    DateValue getStart() {
        return start.copy();
    }

    final EnumValue convert(BigNumber number, BigNumber other) {
        EnumValue result;

        result = number.computeSpan(getStart().copy(), getEnd().copy(), other);
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        return (31 * getStart().hashCode() + getEnd().hashCode());
    }

    final boolean isStartZero() {
        boolean result;

        // True only when the start has the same value as DateValue.ZERO; the end is not checked.
        result = DateValue.sameValue(getStart(), DateValue.ZERO);
        return result;
    }
}
