/*
 * Holds six public int date-time fields, copies them field by field, compares them by value and
 * formats them as text. The copying routes, copy, clone, Clone and CloneTo, all end in copyTo.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.icc;

import com.belvovio.viewer.internal.c.a.pd.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

/**
 * Package-private, with public mutable fields and no range checks on any of them.
 */
class DateTime extends CloneableBase {
    public int year;
    public int month;
    public int day;
    public int hours;
    public int minutes;
    public int seconds;

    public DateTime() {
    }

    /**
     * Produces text such as "[Year=…; Month=…; Day=…; Hours=9; Minutes=5; Seconds=0]". Each field
     * fills the {0} placeholder of its own appendFormat call.
     */
    @Override
    public String toString() {
        TextBuilder stringBuilder = new TextBuilder();
        stringBuilder.appendFormat("[Year={0};", new Object[]{TypeHelper.toFormatArg(
                Integer.valueOf(year))});
        stringBuilder.appendFormat(" Month={0};", new Object[]{TypeHelper.toFormatArg(
                Integer.valueOf(month))});
        stringBuilder.appendFormat(" Day={0};", new Object[]{TypeHelper.toFormatArg(Integer
                .valueOf(day))});
        stringBuilder.appendFormat(" Hours={0};", new Object[]{TypeHelper.toFormatArg(
                Integer.valueOf(hours))});
        stringBuilder.appendFormat(" Minutes={0};", new Object[]{TypeHelper.toFormatArg(
                Integer.valueOf(minutes))});
        stringBuilder.appendFormat(" Seconds={0}]", new Object[]{TypeHelper.toFormatArg(
                Integer.valueOf(seconds))});
        return stringBuilder.toString();
    }

    /**
     * Overwrites all six fields of destination; a null destination fails on the first assignment.
     */
    public void copyTo(DateTime destination) {
        destination.year = this.year;
        destination.month = this.month;
        destination.day = this.day;
        destination.hours = this.hours;
        destination.minutes = this.minutes;
        destination.seconds = this.seconds;
    }

    /**
     * Makes a fresh instance and fills it through copyTo, so the copy never shares state with the
     * original.
     */
    public DateTime copy() {
        DateTime clone = new DateTime();
        this.copyTo(clone);
        return clone;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * Equal only when all six fields match exactly.
     */
    private boolean valuesEqual(DateTime obj) {
        return (obj.year == this.year) && (obj.month == this.month)
                && (obj.day == this.day) && (obj.hours == this.hours)
                && (obj.minutes == this.minutes)
                && (obj.seconds == this.seconds);
    }

    /**
     * Returns true for the same reference, false for null or a non-DateTime, and otherwise
     * compares field by field.
     */
    @Override
    public boolean equals(Object other) {
        // With assertions enabled a null argument raises AssertionError; without them the next
        // check returns false.
        assert (other != null);

        // referenceEquals(null, other) is the null check.
        if (ObjectHelper.referenceEquals(null, other)) {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, other)) {
            return true;
        }

        if (!(other instanceof DateTime)) {
            return false;
        }

        return this.valuesEqual((DateTime) other);
    }

    /**
     * Delegates to val1.equals, so val1 must not be null, while a null val2 simply gives false.
     */
    public static boolean areEqual(DateTime val1, DateTime val2) {
        return val1.equals(val2);
    }

    /**
     * Same result as clone(): a new instance built through copy.
     */
    @Override
    public Object Clone() {
        return this.copy();
    }

    /**
     * The destination must be a DateTime, otherwise the cast throws ClassCastException.
     */
    @Override
    public void CloneTo(Object destination) {
        this.copyTo((DateTime) destination);
    }
}
