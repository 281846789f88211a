package com.belvovio.viewer.internal.arrays2;

import com.belvovio.viewer.internal.core.adapters.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.adapters.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.core.adapters.system.exceptions.FormatException2;
import com.belvovio.viewer.internal.core.adapters.system.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.DateTimeFormatInfo;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;

import java.util.TimeZone;

/**
 * Represents a time instant, typically expressed as a date and time of day, relative to Coordinated Universal Time
 * (UTC).
 */
@ReflectedAttribute
public class DateTimeOffset
        extends AbstractValueProvider
        implements Comparable {

    /**
     * Both limits carry a zero offset and their own copies of the DateTimeValue bounds.
     */
    public static DateTimeOffset MinValue = new DateTimeOffset(DateTimeValue.MIN_VALUE.copy(), TimeSpan2.ZERO.copy());

    public static DateTimeOffset MaxValue = new DateTimeOffset(DateTimeValue.MAX_VALUE.copy(), TimeSpan2.ZERO.copy());

    private DateTimeValue dateTime;
    private TimeSpan2 offset;

    /**
     * Constructor.
     */
    public DateTimeOffset() {
        // Fresh default fields; duplicate uses such an instance as the target to copy into.
        this.dateTime = new DateTimeValue();
        this.offset = new TimeSpan2();
    }

    /**
     * Creates a new DateTimeOffset object from a DateTime value and an implicitly defined offset.
     *
     * @param dateTime The DateTime value to convert to a DateTimeOffset value.
     */
    public DateTimeOffset(DateTimeValue dateTime) {
        this.dateTime = new DateTimeValue();
        this.offset = new TimeSpan2();
        dateTime.copyTo(this.dateTime);
        // Kind 1 (Utc) takes a zero offset. Any other kind takes the JVM default time zone's
        // offset at that date and time.
        if (dateTime.getKind() == 1L) {
            TimeSpan2.ZERO.copyTo(this.offset);
        } else {
            TimeSpan2 timeSpan2 = TimeZoneOffsets.offsetFor(TimeZone.getDefault(), dateTime.copy());
            timeSpan2.copyTo(this.offset);
        }
        // The UTC instant is local time minus offset, so a value near either limit can fall
        // outside the range once the offset is applied.
        if (DateTimeValue.isGreaterThan(getUtcDateTime(), DateTimeValue.MAX_VALUE)
                || DateTimeValue.isLessThan(getUtcDateTime(), DateTimeValue.MIN_VALUE)) {
            throw new ArgumentOutOfRangeException2(
                    "The UTC date and time that results from applying the offset is earlier than MinValue or later than MaxValue.");
        }
    }

    /**
     * Creates a new DateTimeOffset object from a DateTime value and an offset from Coordinated Universal Time (UTC).
     *
     * @param dateTime A date and time value.
     * @param offset   The time's offset from Coordinated Universal Time (UTC).
     */
    public DateTimeOffset(DateTimeValue dateTime, TimeSpan2 offset) {
        this.dateTime = new DateTimeValue();
        this.offset = new TimeSpan2();
        // Kind 1 (Utc) requires a zero offset, and kind 2 (Local) requires the default zone's
        // offset for that time. Other kinds accept any offset.
        if (dateTime.getKind() == 1L && !TimeSpan2.isEqual(offset, TimeSpan2.ZERO)) {
            throw new ArgumentException2("dateTime.Kind equals Utc and offset does not equal zero.");
        }
        if (dateTime.getKind() == 2L
                && !TimeSpan2.isEqual(offset, TimeZoneOffsets.offsetFor(TimeZone.getDefault(), dateTime.copy()))) {
            throw new ArgumentException2("dateTime.Kind equals Local and offset does not equal the offset of the " +
                    "system\'s local time zone.");
        }
        // The offset must be a whole number of minutes (600000000 ticks each)
        if (offset.getTicks() % 600000000L != 0L) {
            throw new ArgumentException2("offset is not specified in whole minutes.");
        }
        // Inclusive bounds: exactly -14:00 and +14:00 pass.
        TimeSpan2 lowerLimit = new TimeSpan2(-14, 0, 0);
        TimeSpan2 upperLimit = new TimeSpan2(14, 0, 0);
        if (TimeSpan2.isLessThan(offset, lowerLimit) || TimeSpan2.isGreaterThan(offset, upperLimit)) {
            throw new ArgumentOutOfRangeException2("offset is less than -14 hours or greater than 14 hours.");
        }
        // The fields are written only after the offset checks pass. They must be written before
        // the range check, because getUtcDateTime reads them.
        dateTime.copyTo(this.dateTime);
        offset.copyTo(this.offset);
        if (DateTimeValue.isGreaterThan(getUtcDateTime(), DateTimeValue.MAX_VALUE)
                || DateTimeValue.isLessThan(getUtcDateTime(), DateTimeValue.MIN_VALUE)) {
            throw new ArgumentOutOfRangeException2(
                    "The UtcDateTime property is earlier than MinValue or later than MaxValue.");
        }
    }

    /**
     * Creates a new DateTimeOffset object from the number of ticks and an offset from Coordinated Universal Time (UTC).
     *
     * @param ticks  A date and time expressed as a number of ticks.
     * @param offset The time's offset from Coordinated Universal Time (UTC).
     */
    public DateTimeOffset(long ticks, TimeSpan2 offset) {
        this(new DateTimeValue(ticks), offset.copy());
    }

    /**
     * Compares two DateTimeOffset objects and indicates whether one is earlier, the same as, or later than the other.
     *
     * @param other An object to compare.
     * @return Zero if referencePoint and value represent the same point in time; a value less than zero if referencePoint
     * occurs less than value; a value greater than zero if referencePoint occurs more than value.
     */
    public int compareToUtc(DateTimeOffset other) {
        // Compares UTC instants, so 10:00 +02:00 and 08:00 +00:00 compare as 0 even though equals
        // is false. A null other throws NullPointerException.
        return this.getUtcDateTime().compareWith(other.getUtcDateTime().copy());
    }

    /**
     * Returns a hash code for the current DateTimeOffset object.
     *
     * @return A 32-bit signed integer hash code.
     */
    @Override
    public int hashCode() {
        // Combines local time and offset, matching equals, which compares both fields rather than
        // the instant.
        return this.dateTime.hashCode() ^ this.offset.hashCode();
    }

    /**
     * Creates a new DateTimeOffset object from a DateTime value. The offset is derived from the DateTime value.
     *
     * @param dateTime A date and time value.
     * @return An object that contains the date and time value and the time's offset from Coordinated Universal Time
     * (UTC).
     */
    public static DateTimeOffset fromDateTime(DateTimeValue dateTime) {
        return new DateTimeOffset(dateTime.copy());
    }

    /**
     * Returns the string representation of the current DateTimeOffset object.
     *
     * @return A string that contains the date and time of the current DateTimeOffset object together with the
     * offset from Coordinated Universal Time (UTC).
     */
    @Override
    public String toString() {
        return this.format(null, null);
    }

    /**
     * Returns the string representation of the current DateTimeOffset object using the specified format and
     * formatProvider.
     *
     * @param format         A standard or custom DateTimeOffset format specifier.
     * @param formatProvider An object that supplies culture-specific formatting information to affect the format of the
     *                       return value.
     * @return A string representation of the current DateTimeOffset object in the format specified by format and by
     * formatProvider.
     */
    public String format(String format, Converter2 formatProvider) {
        DateTimeFormatInfo formatInfo = DateTimeFormatInfo.getInstance(formatProvider);
        // isDefaultFormat starts true only for a null provider. It is cleared again for an empty
        // or one-character format.
        boolean isDefaultFormat = formatProvider == null;
        boolean isUtc = false;
        // A null or empty format falls back to short date plus long time pattern, with the offset
        // forced to "zzz". An existing "zz" or "z" is widened; otherwise " zzz" is appended.
        if (format == null || StringUtil.equals(format, "")) {
            isDefaultFormat = false;
            format = StringUtil.concat(formatInfo.getShortDatePattern(), " ", formatInfo.getLongTimePattern());
            if (format.indexOf("zzz") < 0) {
                if (format.indexOf("zz") > 0) {
                    format = format.replace("zz", "zzz");
                } else if (format.indexOf("z") > 0) {
                    format = format.replace("z", "zzz");
                } else {
                    format = format + " zzz";
                }
            }
        }

        // A single character is a standard specifier and is expanded to a full pattern; zone[0]
        // reports whether that pattern prints UTC.
        if (format.length() == 1) {
            isDefaultFormat = false;
            char ch = format.charAt(0);
            String fmt = null;

            try {
                boolean[] zone = {false};
                boolean[] dontParse = {false};
                fmt = PathOperation.expandStandardFormat(ch, formatInfo, zone, dontParse, true);
                isUtc = zone[0];
            } catch (InvalidStateException ignored) {
            }

            if (fmt == null) {
                throw new FormatException2("format is not one of the format specifier characters defined for " +
                        "DateTimeFormatInfo");
            }

            format = fmt;
        }

        // UTC patterns format the UTC instant with a zero offset; all others use the local time
        // and the stored offset.
        return isUtc ?
                PathOperation.format(this.getUtcDateTime().copy(), TimeSpan2.ZERO.copy(), format, formatInfo, isDefaultFormat) :
                PathOperation.format(this.getDateTime().copy(), this.getOffset().copy(), format, formatInfo, isDefaultFormat);
    }

    /**
     * Gets the date and time of the current DateTimeOffset object, with an unspecified kind.
     *
     * @return An object whose value is the date and time specified by the current DateTimeOffset object.
     */
    public DateTimeValue getDateTime() {
        // Local clock time, marked kind 0 (unspecified) whatever kind it was created with.
        return DateTimeValue.specifyKind(dateTime.copy(), 0L);
    }

    /**
     * Gets the UTC date of the current DateTimeOffset object.
     *
     * @return The date part of the UTC date and time of the DateTimeOffset object.
     */
    public DateTimeValue getUtcDate() {
        return this.getUtcDateTime().getDate();
    }

    /**
     * Gets the time's offset from UTC.
     *
     * @return An object that indicates the time difference between the current DateTimeOffset object's date and time
     * and Coordinated Universal Time (UTC).
     */
    public TimeSpan2 getOffset() {
        // Returns the stored field itself; format copies it before use.
        return offset;
    }


    /**
     * Gets the date and time of the current DateTimeOffset object expressed in Coordinated Universal Time (UTC).
     *
     * @return An object whose value is the date and time with the offset subtracted, of UTC kind.
     */
    public DateTimeValue getUtcDateTime() {
        // Local time minus offset, marked kind 1: 10:00 at +02:00 gives 08:00.
        DateTimeValue date = DateTimeValue.subtract(this.dateTime, this.offset);
        return DateTimeValue.specifyKind(date.copy(), 1L);
    }


    /**
     * Copies the values of self DateTimeOffset into another DateTimeOffset.
     *
     * @param other Another DateTimeOffset instance that receives the values.
     */
    public void assignFrom(DateTimeOffset other) {
        // Copies from this into other: other's fields receive this object's values, and this one
        // is left unchanged.
        this.dateTime.copyTo(other.dateTime);
        this.offset.copyTo(other.offset);
    }

    /**
     * Duplicates self DateTimeOffset object to new DateTimeOffset instance.
     *
     * @return Duplicated DateTimeOffset instance.
     */
    public DateTimeOffset duplicate() {
        // Relies on assignFrom writing into its argument.
        DateTimeOffset result = new DateTimeOffset();
        this.assignFrom(result);
        return result;
    }

    /**
     * Duplicates self AbstractValueProvider object to new AbstractValueProvider instance.
     *
     * @return Duplicated AbstractValueProvider instance.
     */
    @Override
    public Object clone() {
        return this.duplicate();
    }

    /**
     * Verifies if other DateTimeOffset object exactly equals to self DateTimeOffset instance.
     *
     * @param other Another DateTimeOffset object to compare.
     * @return true if other DateTimeOffset object is equal to self DateTimeOffset instance
     * by exact data comparison; otherwise false.
     */
    private boolean equalsExact(DateTimeOffset other) {
        // Field-wise comparison of local time and offset, not of the UTC instant.
        return ObjectUtils.equalsValue(other.dateTime, this.dateTime) &&
                ObjectUtils.equalsValue(other.offset, this.offset);
    }

    /**
     * Verifies if other object equals to self DateTimeOffset instance.
     *
     * @param other Another object to compare.
     * @return true if other object is not null and is equal to self DateTimeOffset instance; otherwise false.
     */
    @Override
    public boolean equals(Object other) {
        assert other != null;

        if (ObjectUtils.referenceEquals(null, other)) {
            return false;
        } else if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        } else if (!(other instanceof DateTimeOffset)) {
            return false;
        } else {
            return this.equalsExact((DateTimeOffset) other);
        }
    }

    /**
     * Duplicates self DateTimeOffset object to new DateTimeOffset instance.
     *
     * @return Duplicated DateTimeOffset instance.
     */
    @Override
    public Object Clone() {
        // Same result as clone().
        return this.duplicate();
    }

	@Override
	public int compareTo(Object o) {
		
		// Orders by UTC instant through compareToUtc. A non-DateTimeOffset argument throws
		// ClassCastException.
		return compareToUtc((DateTimeOffset) o);
	}

}
