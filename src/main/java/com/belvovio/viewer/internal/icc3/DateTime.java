/*
 * Holds a calendar date and time of day as six public int fields. IccProfileReader fills them from
 * six consecutive unsigned 16-bit header words in year, month, day, hours, minutes, seconds order.
 * toString, copyTo and isEqualTo each touch all six fields, so the field list and those methods
 * must change together.
 */
package com.belvovio.viewer.internal.icc3;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.encoding6.MutableString;

class DateTime extends AbstractValueProvider
{
    /// <summary>
    /// Calendar ordinal
    /// </summary>
    public int year;

    /// <summary>
    /// Calendar ordinal
    /// </summary>
    public int month;

    /// <summary>
    /// Calendar ordinal
    /// </summary>
    public int day;

    /**
     * Like the date fields, the time fields are filled from unsigned 16-bit words, so each holds
     * 0..65535 and is not range-checked here.
     */
    public int hours;

    public int minutes;

    public int seconds;

    public DateTime()
    {
    }

    @Override
    public String toString()
    {
        MutableString sb = new MutableString();
        sb.appendFormat("[Year={0};", this.year);
        sb.appendFormat(" Month={0};", this.month);
        sb.appendFormat(" Day={0};", this.day);
        sb.appendFormat(" Hours={0};", this.hours);
        sb.appendFormat(" Minutes={0}", this.minutes);
        sb.appendFormat(" Seconds={0}]", this.seconds);
        return sb.toString();
    }

    public void copyTo(DateTime otherStructure)
    {
        if (otherStructure == null)
            otherStructure = new DateTime();

        otherStructure.year = this.year;
        otherStructure.month = this.month;
        otherStructure.day = this.day;
        otherStructure.hours = this.hours;
        otherStructure.minutes = this.minutes;
        otherStructure.seconds = this.seconds;
    }

    public DateTime copy()
    {
        // Builds a fresh instance and fills it through copyTo, so the copy shares no state with
        // this one.
        DateTime dstStructure = new DateTime();
        copyTo(dstStructure);
        return dstStructure;
    }

    public Object clone()
    {
        return copy();
    }

    private boolean isEqualTo(DateTime otherStructure)
    {
        // Compares every field; equals rules out null and other types before calling it.
        return otherStructure.year == this.year &&
                otherStructure.month == this.month &&
                otherStructure.day == this.day &&
                otherStructure.hours == this.hours &&
                otherStructure.minutes == this.minutes &&
                otherStructure.seconds == this.seconds;
    }

    @Override
    public boolean equals(Object obj)
    {
        // The null and same-instance checks come first so that isEqualTo never receives null.
        if (ObjectUtils.referenceEquals(null, obj)) return false;
        if (ObjectUtils.referenceEquals(this, obj)) return true;
        if (!(obj instanceof DateTime)) return false;
        return isEqualTo((DateTime)obj);
    }


    @Override
    public Object Clone() {
        return copy();
    }
}
