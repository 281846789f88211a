/*
 * Mutable value of six plain int fields, from year down to seconds, with field-by-field copying,
 * equality and a labelled text form. duplicate, clone and Clone each build a new instance through
 * copyTo, and CloneTo copies into an existing one. Nothing checks the ranges of the fields.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

class DateTime extends TypedBase {
    public int year;
    public int month;
    public int day;
    public int hours;
    public int minutes;
    public int seconds;

    public DateTime() {
    }

    /**
     * Each field goes through its own appendFormat placeholder, which gives one bracketed line of
     * labelled values.
     */
    public String toString() {
        StringBuilderWrapper builder2 = new StringBuilderWrapper();
        builder2.appendFormat("[Year={0};", this.year);
        builder2.appendFormat(" Month={0};", this.month);
        builder2.appendFormat(" Day={0};", this.day);
        builder2.appendFormat(" Hours={0};", this.hours);
        builder2.appendFormat(" Minutes={0}", this.minutes);
        builder2.appendFormat(" Seconds={0}]", this.seconds);
        return builder2.toString();
    }

    /**
     * Every field of the target is overwritten, and the target must not be null.
     */
    public void copyTo(DateTime target) {
        target.year = this.year;
        target.month = this.month;
        target.day = this.day;
        target.hours = this.hours;
        target.minutes = this.minutes;
        target.seconds = this.seconds;
    }

    public DateTime duplicate() {
        DateTime newValue = new DateTime();
        copyTo(newValue);
        return newValue;
    }

    public Object clone() {
        return duplicate();
    }

    private boolean equalsFields(DateTime c) {
        return c.year == this.year && c.month == this.month && c.day == this.day && c.hours == this.hours && c.minutes == this.minutes && c.seconds == this.seconds;
    }

    /**
     * Null is never equal and the same reference always is; any other DateTime is compared on all
     * six fields.
     */
    public boolean equals(Object obj) {
        if (DelegateUtils.areSame(null, obj)) {
            return false;
        }
        if (DelegateUtils.areSame((Object) this, obj)) {
            return true;
        }
        if (!(obj instanceof DateTime)) {
            return false;
        }
        return equalsFields((DateTime) obj);
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    /**
     * The argument is cast, so a value that is not a DateTime throws ClassCastException.
     */
    @Override
    public void CloneTo(Object value) {
        copyTo((DateTime) value);
    }
}
