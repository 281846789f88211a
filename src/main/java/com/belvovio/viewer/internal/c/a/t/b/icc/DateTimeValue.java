package com.belvovio.viewer.internal.c.a.t.b.icc;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.reflection4.Container2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Represents a date and time value.
 */
class DateTimeValue extends Container2 {
	/** Represents the year. */
	public int year;
	
	/** Represents the month. */
	public int month;
	
	/** Represents the day. */
	public int day;
	
	/** Represents the hours. */
	public int hours;
	
	/** Represents the minutes. */
	public int minutes;
	
	/** Represents the seconds. */
	public int seconds;
	
	/**
	 * No range checks are made; any int values, including a zero month or day, are kept as given.
	 */
	public DateTimeValue() {}
	
	/**
	 * Returns a string that specifies the DateTimeValue attributes.
	 * @return A string representing the Year, Month, Day, Hours, Minutes and Seconds values.
	 */
	@Override
	public String toString() {
{
		TextBuilder builder = new TextBuilder();
		// Each field is printed as a plain integer without padding, e.g. "Month=3".
		builder.appendFormat("[Year={0};",TypeHelper.boxInt(this.year));
		builder.appendFormat(" Month={0};",TypeHelper.boxInt(this.month));
		builder.appendFormat(" Day={0};",TypeHelper.boxInt(this.day));
		builder.appendFormat(" Hours={0};",TypeHelper.boxInt(this.hours));
		builder.appendFormat(" Minutes={0};",TypeHelper.boxInt(this.minutes));
		builder.appendFormat(" Seconds={0}]",TypeHelper.boxInt(this.seconds));
		return builder.toString();
	}
	}
	
	/** Copies this DateTimeValue into the specified buffer.
		@param buffer The specified DateTimeValue buffer */
	public void copyTo(DateTimeValue buffer)
	{
{
		DateTimeValue attr = buffer != null ? buffer : new DateTimeValue();

		attr.year = year;
		attr.month = month;
		attr.day = day;
		attr.hours = hours;
		attr.minutes = minutes;
		attr.seconds = seconds;
	}
	}
	
	/** Creates a new DateTimeValue with the same settings as this instance.
		@return A DateTimeValue instance */
	public DateTimeValue copy()
	{
{
		// Always returns a new instance whose six fields equal this one's.
		DateTimeValue attr = new DateTimeValue();
		copyTo(attr);
		return attr;
	}
	}
	
	/**
	 * clone and Clone both return a field-by-field copy made through copy().
	 */
	@Override
	public Object clone()
	{
{
		return copy();
	}
	}
	
	@Override
	public Object Clone()
	{
{
		return copy();
	}
	}
	
	/** Determines whether the specified object is equal to this one.
		@param obj The object to compare with this instance.
		@return True if obj is equal to this instance; otherwise, false. */
	@Override
	public boolean equals(Object obj)
	{
{
		// Equal only when all six fields match; null or another type is unequal.
		if (ObjectUtils.referenceEquals(null, obj)) return false;
		if (ObjectUtils.referenceEquals(this, obj)) return true;
		if (!(obj instanceof DateTimeValue)) return false;
		return equals((DateTimeValue)obj);
	}
	}
	
	private boolean equals(DateTimeValue other)
	{
{
		return other.year == this.year
			&& other.month == this.month
			&& other.day == this.day
			&& other.hours == this.hours
			&& other.minutes == this.minutes
			&& other.seconds == this.seconds;
	}
	}
	
}
