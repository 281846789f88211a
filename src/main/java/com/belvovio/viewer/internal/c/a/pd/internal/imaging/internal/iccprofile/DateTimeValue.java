package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.iccprofile;

/**
 * Six plain ints with no range checks; equality needs all six to match.
 */
class DateTimeValue extends com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.structs.CloneableBase
{
    int year;
    int month;
    int day;
    int hours;
    int minutes;
    int seconds;

    public DateTimeValue()
    {
    }

    public String toString()
    {
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder stringBuilder = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder();
        stringBuilder.appendFormat("[Year={0};", this.year);
        stringBuilder.appendFormat(" Month={0};", this.month);
        stringBuilder.appendFormat(" Day={0};", this.day);
        stringBuilder.appendFormat(" Hours={0};", this.hours);
        stringBuilder.appendFormat(" Minutes={0};", this.minutes);
        stringBuilder.appendFormat(" Seconds={0}]", this.seconds);
        return stringBuilder.toString();
    }

    /**
     * Copies the entity to the target.
     * @param target The target.
     */
    public void copyTo(DateTimeValue target)
    {
        target.year = this.year;
        target.month = this.month;
        target.day = this.day;
        target.hours = this.hours;
        target.minutes = this.minutes;
        target.seconds = this.seconds;
    }

    /**
     * Creates a new entity of the same type with the same values.
     */
    public DateTimeValue copy()
    {
        DateTimeValue newObj = new DateTimeValue();
        this.copyTo(newObj);
        return newObj;
    }

    private boolean sameValues(DateTimeValue other)
    {
        return other.year == this.year && other.month == this.month && other.day == this.day && other.hours == this.hours && other.minutes == this.minutes && other.seconds == this.seconds;
    }

    /**
     * Determines whether the specified object is equal to this instance.
     * @param obj Another object to compare to.
     * @return <c>true</c> if the specified object is equal to this instance; otherwise <c>false</c>.
     */
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }

        if (!(obj instanceof DateTimeValue))
        {
            return false;
        }

        DateTimeValue other = (DateTimeValue)obj;
        return this.sameValues(other);
    }

    /**
     * Returns a hash code for this instance.
     */
    public int hashCode()
    {
        // OR rather than addition lets the terms overlap, so distinct dates may share a hash, yet
        // equal values still hash alike. The products can overflow int: year 2000 gives 2000 *
        // 3,162,240 = 6,324,480,000, which wraps to 2,029,512,704. This only affects the hash.
        return (this.year * 366 * 24 * 360) | (this.month * 31 * 24 * 360) | (this.day * 24 * 360) | (this.hours * 360) | (this.minutes * 60) | this.seconds;
    }

    public static boolean isEqual(DateTimeValue left, DateTimeValue right)
    {
        // left must not be null; a null right gives false.
        return left.equals(right);
    }

    @Override
    public Object Clone()
    {
        return copy();
    }

    @Override
    public void CloneTo(Object target)
    {
        // Throws ClassCastException unless target is a DateTimeValue.
        copyTo((DateTimeValue) target);
    }
}
