/*
 * Holds a start and end time of day as DateValue ticks, reduced modulo one day when built from two
 * values, and measures how much of a TimeRange, or of a list of them, falls inside it. Equality
 * and hashing both use start then end, and copy, clone and Clone all produce a new DateRange
 * filled through copyTo.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.reflection4.Container2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class DateRange extends Container2 {
    /**
     * Not final because the two-value constructor may replace it with a full-day value; copyTo
     * writes into the target's existing objects instead of replacing them.
     */
    private DateValue end = new DateValue();
    private final DateValue start = new DateValue();

    public DateRange() {
    }

    DateRange(DateValue start, DateValue end) {
        normalize(start.copy()).copyTo(this.start);
        normalize(end.copy()).copyTo(this.end);
        // An end that lies exactly on a day boundary becomes 0 after normalize; for example, ticks
        // for two whole days give 0, so the end is set to one full day rather than to the start of
        // the day.
        if (this.end.ticks() == 0L) {
            this.end = new DateValue(864000000000L);
        }
    }

    public DateRange copy() {
        DateRange result = new DateRange();
        this.copyTo(result);
        return result;
    }

    public void copyTo(DateRange target) {
        this.start.copyTo(target.start);
        this.end.copyTo(target.end);
    }

    // Keeps only the time of day (ticks within one day).
    private static DateValue normalize(DateValue value) {
        return new DateValue(value.ticks() % 864000000000L);
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    @Override
    public boolean equals(Object obj) {
        if (!TypeHelper.isInstanceOf(obj, DateRange.class)) {
            return false;
        }

        return this
                .sameRange(TypeHelper.requireNonNull(obj,
                                DateRange.class)
                        .copy()
                        .copy());
    }

    final boolean sameRange(DateRange other) {
        return this.getStart().equals(other.getStart().copy()) && this
                .getEnd()
                .equals(other.getEnd().copy());
    }

    final DateValue getEnd() {
        return this.end;
    }

    final EnumValue spanBetween(TimeRange range) {
        // The overlap runs from the later start to the earlier end and is clamped at zero. This
        // range 10..50 against a range 40..80 gives 50 - 40 = 10, while disjoint ranges give a
        // negative difference and so 0.
        long from = MathHelper.max(range.getStart().ticks(),
                this.getStart().ticks());
        long to = MathHelper.min(range.getEnd().ticks(),
                this.getEnd().ticks());
        return new EnumValue(MathHelper.max(to - from, 0L));
    }

    final EnumValue totalSpan(EnumValueList ranges) {
        EnumValue total = EnumValue.ZERO.copy();

        // Each range's overlap is added on its own, so ranges in the list that overlap each other
        // are counted more than once.
        int i = 0;
        while (true) {
            if (i < ranges.size()) {
                EnumValue
                        .accumulate(total,
                                this.spanBetween(ranges.itemAt(i)))
                        .copyTo(total);
            } else {
                break;
            }

            ++i;
        }

        return total;
    }

    final DateValue getStart() {
        return this.start;
    }

    @Override
    public int hashCode() {
        return 31 * (((31 * 17) + this.getStart().hashCode())) + this
                .getEnd()
                .hashCode();
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
