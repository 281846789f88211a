/*
 * Holds the six date and time parts of a profile header as public ints and gives them value
 * semantics. toString lists them in brackets. copy, clone and Clone each build a new instance and
 * fill it through copyTo. equals compares all six fields.
 */
package com.belvovio.viewer.internal.c.a.a.c.icc;

import com.belvovio.viewer.internal.collections2.TypedBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.encoding.codec.TextBuffer;

/**
 * ICC Data structure of time
 */
class DateTime extends TypedBase {
    /**
     * IccProfile.readHeader fills these from six consecutive unsigned 16-bit reads, so each holds
     * 0 to 65535 when read from a profile.
     */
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
        TextBuffer text = new TextBuffer();
        text.appendFormat("[Year={0};", new Object[]{this.year});
        text.appendFormat(" Month={0};", new Object[]{this.month});
        text.appendFormat(" Day={0};", new Object[]{this.day});
        text.appendFormat(" Hours={0};", new Object[]{this.hours});
        text.appendFormat(" Minutes={0}", new Object[]{this.minutes});
        text.appendFormat(" Seconds={0}]", new Object[]{this.seconds});
        return text.toString();
    }

    /**
     * Overwrites all six fields of target, one field at a time.
     */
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

    public DateTime copy() {
        DateTime result = new DateTime();
        this.copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * Assumes aObj is non-null; equals guarantees this by rejecting null first.
     */
    private boolean fieldsEqual(DateTime aObj) {
        if (aObj.year != this.year) return false;
        if (aObj.month != this.month) return false;
        if (aObj.day != this.day) return false;
        if (aObj.hours != this.hours) return false;
        if (aObj.minutes != this.minutes) return false;
        if (aObj.seconds != this.seconds) return false;
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument is never equal, so the instanceof test below never sees null.
        if (ObjectUtils.areIdentical(null, obj)) {
            return false;
        }
        if (ObjectUtils.areIdentical(this, obj)) {
            return true;
        }
        if (!(obj instanceof DateTime)) {
            return false;
        }
        DateTime objT = (DateTime) obj;
        return this.fieldsEqual(objT);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
