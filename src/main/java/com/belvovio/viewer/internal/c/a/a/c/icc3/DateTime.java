/*
 * Holds six integer date and time fields, with copying, field-wise equality and a bracketed text
 * form.
 */
package com.belvovio.viewer.internal.c.a.a.c.icc3;

import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections2.TypedBase;
import com.belvovio.viewer.internal.encoding.codec.TextBuffer;

class DateTime extends TypedBase {
    public int year;
    public int month;
    public int day;
    public int hours;
    public int minutes;
    public int seconds;

    public DateTime() {
    }

    @Override
    public String toString() {
        // Fields appear in order from year to seconds, each followed by a semicolon except minutes
        // and seconds, and the text is closed by a bracket.
        TextBuffer stringBuilder = new TextBuffer();
        stringBuilder.appendFormat("[Year={0};", new Object[]{CharFactory.box(this.year)});
        stringBuilder.appendFormat(" Month={0};", new Object[]{CharFactory.box(this.month)});
        stringBuilder.appendFormat(" Day={0};", new Object[]{CharFactory.box(this.day)});
        stringBuilder.appendFormat(" Hours={0};", new Object[]{CharFactory.box(this.hours)});
        stringBuilder.appendFormat(" Minutes={0}", new Object[]{CharFactory.box(this.minutes)});
        stringBuilder.appendFormat(" Seconds={0}]", new Object[]{CharFactory.box(this.seconds)});
        return stringBuilder.toString();
    }

    /**
     * Copies all six fields into target.
     */
    public void copyTo(DateTime target) {
        DateTime to = target == null ? new DateTime() : target;
        to.year = this.year;
        to.month = this.month;
        to.day = this.day;
        to.hours = this.hours;
        to.minutes = this.minutes;
        to.seconds = this.seconds;
    }

    /**
     * New instance filled through copyTo, so the copy shares no state with this one.
     */
    public DateTime copy() {
        DateTime copy = new DateTime();
        this.copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean equalsFields(DateTime another) {
        return another.year == this.year && another.month == this.month && another.day == this.day && another.hours == this.hours && another.minutes == this.minutes && another.seconds == this.seconds;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.areIdentical(null, obj)) {
            return false;
        } else if (ObjectUtils.areIdentical(this, obj)) {
            return true;
        } else {
            return !(obj instanceof DateTime) ? false : this.equalsFields((DateTime)obj);
        }
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
