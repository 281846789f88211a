/*
 * Mutable date-and-time value of six integer fields, from year down to seconds, with
 * field-by-field equality, copying and a bracketed text form.
 */
package com.belvovio.viewer.internal.icc2;

import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

class DateTime extends AbstractValueProvider {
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
        // Each field is appended as Name=value, with the fields in a fixed order inside square
        // brackets.
        MutableString result = new MutableString();
        result.appendFormat("[Year={0};", TypeUtil.boxValue(year));
        result.appendFormat(" Month={0};", TypeUtil.boxValue(month));
        result.appendFormat(" Day={0};", TypeUtil.boxValue(day));
        result.appendFormat(" Hours={0};", TypeUtil.boxValue(hours));
        result.appendFormat(" Minutes={0}", TypeUtil.boxValue(minutes));
        result.appendFormat(" Seconds={0}]", TypeUtil.boxValue(seconds));
        return result.toString();
    }

    public void copyTo(DateTime target) {
        if (target == null) {
            target = new DateTime();
        }
        target.year = this.year;
        target.month = this.month;
        target.day = this.day;
        target.hours = this.hours;
        target.minutes = this.minutes;
        target.seconds = this.seconds;
    }

    /**
     * Since every field is a primitive int, the copy is fully independent of this instance.
     */
    public DateTime copy() {
        DateTime result = new DateTime();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Equal only when all six fields match exactly; no normalization is done, so, for example, 60
     * seconds does not equal one minute.
     */
    private boolean valuesEqual(DateTime dest) {
        return dest.year == this.year
                && dest.month == this.month
                && dest.day == this.day
                && dest.hours == this.hours
                && dest.minutes == this.minutes
                && dest.seconds == this.seconds;
    }

    @Override
    public boolean equals(Object o) {
        // Null and non-DateTime arguments are unequal; the same instance is equal without
        // comparing fields.
        if (ObjectUtils.referenceEquals(null, o)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, o)) {
            return true;
        }
        if (!(o instanceof DateTime)) {
            return false;
        }

        return valuesEqual((DateTime) o);
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
