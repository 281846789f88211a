/*
 * Holds the six date and time parts of a profile header, which IccProfile.readProfile fills from
 * consecutive 16-bit values read through ProfileStreamReader. It adds copying through copyTo,
 * field-by-field equality and cloning.
 */
package com.belvovio.viewer.internal.c.a.i.internal.icc;

import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;

class DateTime extends DeepCloneable
{
	/**
	 * Each field holds 0 to 65535 as returned by readUInt16, and no calendar range is checked.
	 */
	int year;

	int month;

	int day;

	int hours;

	int minutes;

	int seconds;

	public DateTime()
	{
	}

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

	public void copyTo(DateTime target)
	{
		target.year = this.year;
		target.month = this.month;
		target.day = this.day;
		target.hours = this.hours;
		target.minutes = this.minutes;
		target.seconds = this.seconds;
	}

	public DateTime duplicate()
	{
		DateTime result = new DateTime();
		copyTo(result);
		return result;
	}

	private boolean isEqualTo(DateTime other)
	{
		return other.year == this.year &&
			other.month == this.month &&
			other.day == this.day &&
			other.hours == this.hours &&
			other.minutes == this.minutes &&
			other.seconds == this.seconds;
	}

	public boolean equals(Object obj)
	{
		return (obj == this ? true : (!(obj instanceof DateTime) ? false : isEqualTo((DateTime)obj)));
	}

	/**
	 * Uses only the six fields that isEqualTo compares, so equal dates give equal hashes.
	 */
	public int hashCode()
	{
		return this.year * 366 * 24 * 360 |
			this.month * 31 * 24 * 360 |
			this.day * 24 * 360 |
			this.hours * 360 |
			this.minutes * 60 |
			this.seconds;
	}

	/**
	 * a must not be null; b may be null, since equals then returns false.
	 */
	public static boolean areEqual(DateTime a, DateTime b)
	{
		return a.equals(b);
	}

	public Object Clone()
	{
		return duplicate();
	}

	/**
	 * target must be a DateTime, or the cast throws ClassCastException.
	 */
	public void CloneTo(Object target)
	{
		copyTo((DateTime)target);
	}
}
