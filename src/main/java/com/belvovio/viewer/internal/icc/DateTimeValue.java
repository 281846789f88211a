/*
 * Holds a date and time split into six int fields, with field-by-field equality and text
 * formatting. Its copy and clone methods each create a new instance through copyInto.
 */
package com.belvovio.viewer.internal.icc;

import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.core.bundled.imaging.internal.resources2.ByteTables;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;

class DateTimeValue extends DeepCloneable {

    public int Year;
    public int Month;
    public int Day;
    public int Hours;
    public int Minutes;
    public int Seconds;

    public DateTimeValue() {
    }

    @Override
    public String toString() {
        TextBuilder str = new TextBuilder();

        str.appendFormat("[Year={0};", Year);
        str.appendFormat(" Month={0};", Month);
        str.appendFormat(" Day={0};", Day);
        str.appendFormat(" Hours={0};", Hours);
        str.appendFormat(" Minutes={0}", Minutes);
        str.appendFormat(" Seconds={0}]", Seconds);

        return str.toString();
    }

    /**
     * Copies all six fields, so afterwards the target equals this value under equals.
     */
    public void copyInto(DateTimeValue value) {
        value.Year = this.Year;
        value.Month = this.Month;
        value.Day = this.Day;
        value.Hours = this.Hours;
        value.Minutes = this.Minutes;
        value.Seconds = this.Seconds;
    }

    public DateTimeValue copy() {
        DateTimeValue result = new DateTimeValue();
        copyInto(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean valuesEqual(DateTimeValue value) {
        return ((value.Year == this.Year) &&
                (value.Month == this.Month) &&
                (value.Day == this.Day) &&
                (value.Hours == this.Hours) &&
                (value.Minutes == this.Minutes) &&
                (value.Seconds == this.Seconds));
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument yields false and the same reference yields true, both before any field
        // comparison.
        if (ByteTables.referenceEquals(null, obj)) {
            return false;
        }

        if (ByteTables.referenceEquals(this, obj)) {
            return true;
        }

        // Subclass instances pass this check, so equality rests on the six fields alone.
        if (!(obj instanceof DateTimeValue)) {
            return false;
        }

        return valuesEqual((DateTimeValue) obj);
    }

    /**
     * Throws NullPointerException when value1 is null, since equals is called on it.
     */
    public static boolean areEqual(DateTimeValue value1, DateTimeValue value2) {
        return value1.equals(value2);
    }

    /**
     * Clone and clone both return a fresh copy; all fields are primitives, so the copy shares
     * nothing with the source.
     */
    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * The argument must be a DateTimeValue or the cast throws ClassCastException.
     */
    @Override
    public void CloneTo(Object value) {
        copyInto((DateTimeValue) value);
    }
}
