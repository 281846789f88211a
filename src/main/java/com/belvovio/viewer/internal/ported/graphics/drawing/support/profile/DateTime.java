/*
 * Holds a date and time as six public int fields that IccProfileReader fills from the profile
 * header, one 16-bit value each, and gives them value semantics: copies, field-by-field equality,
 * a hash and a string form. copy and Clone both build a new instance through copyTo, so the result
 * holds its own fields and shares nothing with the source.
 */
package com.belvovio.viewer.internal.ported.graphics.drawing.support.profile;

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

    @Override
    public String toString() {
        StringBuilderWrapper sb = new StringBuilderWrapper();
        sb.appendFormat("[Year={0};", this.year);
        sb.appendFormat(" Month={0};", this.month);
        sb.appendFormat(" Day={0};", this.day);
        sb.appendFormat(" Hours={0};", this.hours);
        sb.appendFormat(" Minutes={0}", this.minutes);
        sb.appendFormat(" Seconds={0}]", this.seconds);
        return sb.toString();
    }

    public void copyTo(DateTime o) {
        o.year = this.year;
        o.month = this.month;
        o.day = this.day;
        o.hours = this.hours;
        o.minutes = this.minutes;
        o.seconds = this.seconds;
    }

    public DateTime copy() {
        DateTime record = new DateTime();
        this.copyTo(record);
        return record;
    }

    private boolean sameAs(DateTime o2) {
        return o2.year == this.year && o2.month == this.month && o2.day == this.day && o2.hours == this.hours && o2.minutes == this.minutes && o2.seconds == this.seconds;
    }

    @Override
    public boolean equals(Object o) {
        if (DelegateUtils.areSame(null, o)) {
            return false;
        } else if (DelegateUtils.areSame(this, o)) {
            return true;
        } else {
            // Any subclass instance passes the instanceof test and is then compared on the six
            // fields alone.
            return !(o instanceof DateTime) ? false : this.sameAs((DateTime)o);
        }
    }

    @Override
    public int hashCode() {
        // Each field is scaled and the parts are merged with bitwise OR, not addition, so
        // overlapping bits fold together: hours 1 and minutes 2 with the rest zero give 360 | 120
        // = 376 rather than 480. Equal dates still always hash equally.
        return this.year * 366 * 24 * 360 | this.month * 31 * 24 * 360 | this.day * 24 * 360 | this.hours * 360 | this.minutes * 60 | this.seconds;
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object other) {
        this.copyTo((DateTime)other);
    }
}
