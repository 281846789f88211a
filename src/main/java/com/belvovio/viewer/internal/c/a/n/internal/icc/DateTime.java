/*
 * Holds a date and time as six integer fields, with field-by-field copying, a bracketed text form
 * and value equality. copy, clone and Clone each return a new instance filled by copyTo.
 */
package com.belvovio.viewer.internal.c.a.n.internal.icc;

import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.flags.CloneBase;

class DateTime extends CloneBase
{
    public int year;
    public int month;
    public int day;
    public int hours;
    public int minutes;
    public int seconds;

    public DateTime()
    {
    }

    @Override
    public String toString()
    {
        // Builds a bracketed list of the six fields, each written as Name=value.
        MessageBuilder stringBuilder = new MessageBuilder();
        stringBuilder.i("[Year={0};", year);
        stringBuilder.i(" Month={0};", month);
        stringBuilder.i(" Day={0};", day);
        stringBuilder.i(" Hours={0};", hours);
        stringBuilder.i(" Minutes={0}", minutes);
        stringBuilder.i(" Seconds={0}]", seconds);

        return stringBuilder.toString();
    }

    /**
     * Overwrites all six fields of obj, which must not be null.
     */
    public void copyTo(DateTime obj)
    {
        obj.year = year;
        obj.month = month;
        obj.day = day;
        obj.hours = hours;
        obj.minutes = minutes;
        obj.seconds = seconds;
    }

    public DateTime copy()
    {
        DateTime obj = new DateTime();
        copyTo(obj);
        return obj;
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    private boolean valuesEqual(DateTime another)
    {
        return another.year == year
                && another.month == month
                && another.day == day
                && another.hours == hours
                && another.minutes == minutes
                && another.seconds == seconds;
    }

    /**
     * Returns false for null or any object that is not a DateTime, true for the same instance, and
     * otherwise true only when all six fields match.
     */
    @Override
    public boolean equals(Object other)
    {
        assert other != null;
        if (ObjectUtils.referenceEquals(null, other))
            return false;
        if (ObjectUtils.referenceEquals(this, other))
            return true;
        if (!(other instanceof DateTime))
            return false;
        return valuesEqual((DateTime) other);
    }

    @Override
    public Object Clone()
    {
        return copy();
    }
}
