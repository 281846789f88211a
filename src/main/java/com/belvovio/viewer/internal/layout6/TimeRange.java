/*
 * Holds a start and an end time of day as DateValue ticks, each rounded to the nearest multiple of
 * 600000000 ticks and wrapped into one dayLength. The setters round and store the value, then
 * validate it only if the stored value changed. Validation checks that start is not after end and
 * notifies the optional PenDocumentRef listener. Overlap, duration and full-day checks work on
 * these ticks, and combineWithStart and combineWithEnd place the time onto the day of another
 * DateValue.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.layout6.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.layout6.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Represents a time range.
 */
public class TimeRange {

    /**
     * Length of one day in ticks; it is also the value that replaces an end that rounds to 0.
     */
    private static final DateValue dayLength = new DateValue(864000000000L);
    private PenDocumentRef listener;

    private DateValue start = new DateValue();
    private DateValue end = new DateValue();

    TimeRange(DateValue myStart, DateValue myEnds)
    {
        // End is set first, so validate in setStart compares the new start against the given end
        // rather than the default one.
        this.setEnd(myEnds.copy());
        this.setStart(myStart.copy());
    }

    TimeRange(EnumValue startTime, EnumValue endTime){
        // End must be strictly after start, and the span may not exceed
        // DateFunctions.defaultRowHeight.
        if (EnumValue.isLessOrEqual(endTime, startTime)) {
            throw new ArgumentException2(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }
        if (EnumValue.isGreater(EnumValue.subtract(endTime, startTime), DateFunctions.defaultRowHeight)) {
            throw new ArgumentException2(StringDecoder.decode(new byte[]{}));
        }
        // Each time is an offset added to DateValue.MIN_VALUE before the setters round it.
        this.setEnd(DateValue.add(DateValue.MIN_VALUE, endTime).copy());
        this.setStart(DateValue.add(DateValue.MIN_VALUE, startTime).copy());
    }

    private DateValue roundToMinute(DateValue dv) {
        // Rounds half up: for 900000000 ticks the remainder 300000000 becomes -300000000, which
        // gives 1200000000, and the final modulo wraps the result into one day.
        long remainder = dv.getTicks() % 600000000;
        if (remainder >= 300000000) {
            remainder -= 600000000;
        }
        return new DateValue((dv.getTicks() - remainder) % dayLength.getTicks());
    }

    /**
     * Creates a TimeRange by given start date and end date.
     * @param startDate Start date.
     * @param endDate End date.
     * @return {@link com.belvovio.viewer.internal.layout6.TimeRange} the time range between startDate and endDate.
     */
    static TimeRange ofDates(EnumValue startDate, EnumValue endDate) {

        TimeRange temp = new TimeRange(DateValue.add(DateValue.MIN_VALUE, startDate).copy(),
            DateValue.add(DateValue.MIN_VALUE, endDate).copy());
        // Writes the fields directly with copyTo, bypassing the setters, so these copies are not
        // rounded, wrapped or validated.
        DateValue.add(DateValue.MIN_VALUE, startDate).copyTo( temp.start );
        DateValue.add(DateValue.MIN_VALUE, endDate).copyTo( temp.end );

        return temp;
    }

    @Override
    public boolean equals(Object obj) {

        TimeRange other = TypeHelper.coerce(obj, TimeRange.class);
        // Compares ticks only and ignores the listener; when coerce yields null the result is
        // false.
        return other != null
            && other.getStart().getTicks() == this.getStart().getTicks()
            && other.getEnd().getTicks() == this.getEnd().getTicks();
    }

    final DateValue combineWithStart(DateValue dateOfTimeRange) {

        // Truncates the given date to the start of its day and adds the start time; for example,
        // 1296000000000 ticks minus 432000000000 leaves 864000000000, and the start ticks are
        // added to that.
        return new DateValue(dateOfTimeRange.getTicks()
            - dateOfTimeRange.getTicks() % dayLength.getTicks()
            + this.getStart().getTicks());
    }

    /**
     * Gets the start date of the time range.
     *
     * @return Start date.
     */
    DateValue getStart() {
        return start;
    }

    /**
     * Sets the start date of the time range.
     *
     * @param value Start date.
     */
    final void setStart(DateValue value) {

        DateValue oldValue = start.copy();
        DateValue newValue = roundToMinute(value.copy());
        newValue.copyTo( start );

        // validate runs only when the rounded value differs from the previous one, so setting the
        // same time again neither throws nor notifies.
        if (DateValue.notEquals(start,  oldValue)) {
            validate();
        }
    }
    final EnumValue durationOf(TimeRange other)
    {
        return durationBetween(other.getStart().copy(), other.getEnd().copy());
    }
    final EnumValue durationBetween(DateValue baseStart, DateValue baseEnd)
    {
        // Overlap length: for this range 10 to 20 and a base of 15 to 30, the max start 15 and min
        // end 20 give 5, while disjoint ranges give a negative value that is clamped to 0.
        long maxStart = MathHelper.max(this.getStart().getTicks(), baseStart.getTicks());
        long minEnd = MathHelper.min(this.getEnd().getTicks(), baseEnd.getTicks());

        return new EnumValue(MathHelper.max(minEnd - maxStart, 0));
    }

    final boolean isFullDay()
    {
        // True when end minus start is exactly one day, for example start 0 with an end that
        // rounded to 0 and was replaced by dayLength.
        return this.getDuration().getTicks() == dayLength.getTicks();
    }

    final PenDocumentRef getListener() {
        return this.listener;
    }
    final void setListener(PenDocumentRef value) {
        this.listener = value;
    }

    final DateValue combineWithEnd(DateValue dateOfTimeRange) {

        return new DateValue(dateOfTimeRange.getTicks()
            - dateOfTimeRange.getTicks() % dayLength.getTicks()
            + this.getEnd().getTicks());
    }

    /**
     * Gets the end date of the time range.
     *
     * @return End Date.
     */
    DateValue getEnd() {
        return end;
    }

    /**
     * Sets the end date of the time range.
     *
     * @param value End Date.
     */
    final void setEnd(DateValue value) {

        DateValue oldValue = end.copy();
        DateValue newValue = roundToMinute(value.copy());
        newValue.copyTo( end );

        // An end at midnight means the end of the day, so 0 becomes dayLength.
        if (end.getTicks() == 0) {
            dayLength.copyTo( end );
        }

        if (DateValue.notEquals(end, oldValue)) {
            validate();
        }
    }

    /**
     * Gets the duration of the time range.
     *
     * @return {@code EnumValue} object that represents the duration of the time range.
     */
    final EnumValue getDuration() {
        return DateValue.subtract(getEnd(), getStart());
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 17;
        result = prime * result + this.getStart().hashCode();
        result = prime * result + this.getEnd().hashCode();
        return result;
    }

    private void validate() {

        // Throws when start is after end, while equal start and end pass; the new value is already
        // stored when this throws.
        if (DateValue.isGreater(start, end)) {
            throw new InvalidOperationException2(StringDecoder.decode(new byte[]{}));
        }

        // The listener is told only after the check passes.
        if (getListener() != null) {
            getListener().onChanged();
        }
    }
}
