/*
 * Holds a date and time as six int fields and gives them value semantics: copies, field-by-field
 * equality and a bracketed text form. IccProfileHeader keeps one as its date and copies or
 * compares it through these methods.
 */
package com.belvovio.viewer.internal.icc.profile;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.reflection4.Container2;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;

class DateTimeNumber extends Container2 {
    public int year;
    public int month;
    public int day;
    public int hours;
    public int minutes;
    public int seconds;

    public String toString()

    {
        TextBuilder sb = new TextBuilder();
        sb.appendFormat("[Year={0};", year);
        sb.appendFormat(" Month={0};", month);
        sb.appendFormat(" Day={0};", day);

        sb.appendFormat(" Hours={0};", hours);
        sb.appendFormat(" Minutes={0}", minutes);
        sb.appendFormat(" Seconds={0}]", seconds);

        return sb.toString();
    }

    /**
     * Writes every field into the given object; callers such as copy and IccProfileHeader.copyTo
     * pass an existing destination.
     */
    public void copyTo(DateTimeNumber value) {
        DateTimeNumber dest = value == null ? new DateTimeNumber() : value;
        dest.year = year;
        dest.month = month;
        dest.day = day;

        dest.hours = hours;
        dest.minutes = minutes;
        dest.seconds = seconds;
    }

    public DateTimeNumber copy() {
        DateTimeNumber ret = new DateTimeNumber();
        copyTo(ret);
        return ret;
    }

    /**
     * Both clone and Clone return an independent object made by copy.
     */
    public Object clone() {
        return copy();
    }

    private boolean sameFields(DateTimeNumber that) {
        return that.year == year &&
                that.month == month &&
                that.day == day &&
                that.hours == hours &&
                that.minutes == minutes &&
                that.seconds == seconds;
    }

    public boolean equals(Object obj) {
        // A null argument or one that is not a DateTimeNumber is unequal, and the same reference
        // is equal without comparing fields.
        if (ObjectUtils.referenceEquals(null, obj)) return false;
        if (ObjectUtils.referenceEquals(this, obj)) return true;
        if (!(obj instanceof DateTimeNumber))
            return false;
        return sameFields((DateTimeNumber) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
