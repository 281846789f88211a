/*
 * Pairs a date-time with a time-zone offset, both held as private mutable copies, and checks on
 * construction that the resulting UTC instant lies within DateTime's range. The constructors copy
 * their inputs into the fields. getUtcDateTime combines the two fields through DateTime.addOffset
 * and drives ordering, while equality and hashing use the stored fields directly. format turns the
 * value into text via DateTimeFormatter, choosing UTC or stored ticks depending on how a
 * one-character specifier expands.
 */
package com.belvovio.viewer.internal.c.a.n.internal.arrays;

import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.shared.core.runtime.system.exceptions.Exception;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.FormatException;
import com.belvovio.viewer.internal.shared.core.runtime.internal.globalization.DateTimeFormatInfo;
import com.belvovio.viewer.internal.flags.CloneBase;

import java.util.TimeZone;

public class DateTimeOffset extends CloneBase implements Comparable {

    /**
     * Extremes built from DateTime's own max and min ticks with a zero offset, passing through the
     * ticks constructor and its validation.
     */
    public static DateTimeOffset MaxValue = new DateTimeOffset(DateTime.maxValue.getTicks(), TimeSpan2.zero
            .Clone());

    public static DateTimeOffset MinValue = new DateTimeOffset(DateTime.minValue.getTicks(), TimeSpan2.zero
            .Clone());

    private DateTime dateTime = new DateTime();

    private TimeSpan2 offset = new TimeSpan2();

    public DateTimeOffset() {
    }

    /**
     * Without an explicit offset, kind 1 gets a zero offset and any other kind gets the default
     * time zone's offset at the value's ticks.
     */
    public DateTimeOffset(DateTime dateTime) {
        dateTime.CopyTo(this.dateTime);

        // Kind 1 is UTC
        if (dateTime.getKind() == 1L) {
            TimeSpan2.zero.CopyTo(this.offset);
        } else {
            TimeZoneConverter.toOffset(TimeZone.getDefault(), dateTime.getTicks()).CopyTo(this.offset);
        }

        if (DateTime.isLessThan(getUtcDateTime(), DateTime.minValue)
                || DateTime.isGreaterThan(getUtcDateTime(), DateTime.maxValue)) {
            throw new ArgumentOutOfRangeException(
                    "The UTC date and time that results from applying the offset is earlier than MinValue or later than MaxValue.");
        }
    }

    /**
     * Validation order: a UTC kind needs a zero offset, a local kind needs the default zone's
     * offset, and the offset must then be whole minutes within plus or minus 14 hours; only after
     * that are the fields copied and the UTC result range-checked.
     */
    public DateTimeOffset(DateTime dateTime, TimeSpan2 offset) {
        if (dateTime.getKind() == 1L
                && !TimeSpan2.areEqual(offset, TimeSpan2.zero)) {
            throw new ArgumentException("dateTime.Kind equals Utc and offset does not equal zero.");
        }

        // Kind 2 is local time
        if (dateTime.getKind() == 2L
                && !TimeSpan2.areEqual(
                offset,
                TimeZoneConverter.toOffset(TimeZone.getDefault(),
                        dateTime.getTicks()))) {
            throw new ArgumentException(
                    "dateTime.Kind equals Local and offset does not equal the offset of the system's local time zone.");
        }

        // 600000000 ticks make one minute
        if (offset.getTicks() % 600000000L != 0) {
            throw new ArgumentException("offset is not specified in whole minutes.");
        }

        if (TimeSpan2.isLessThan(offset, new TimeSpan2(-14, 0, 0))
                || TimeSpan2.isGreaterThan(offset, new TimeSpan2(14, 0, 0))) {
            throw new ArgumentOutOfRangeException("offset is less than -14 hours or greater than 14 hours.");
        }

        dateTime.CopyTo(this.dateTime);
        offset.CopyTo(this.offset);

        if (DateTime.isLessThan(getUtcDateTime(), DateTime.minValue)
                || DateTime.isGreaterThan(getUtcDateTime(), DateTime.maxValue)) {
            throw new ArgumentOutOfRangeException(
                    "The UtcDateTime property is earlier than MinValue or later than MaxValue.");
        }
    }

    public DateTimeOffset(long ticks, TimeSpan2 offset) {
        this(new DateTime(ticks), offset.Clone());
    }

    /**
     * Orders by UTC ticks only, so the same instant at different offsets compares as 0 even though
     * equals reports the two as different.
     */
    public int compare(DateTimeOffset o2) {
        return getUtcDateTime().compareToTicks(o2.getUtcDateTime().getTicks());
    }

    @Override
    public int hashCode() {
        return (dateTime.hashCode() ^ offset.hashCode());
    }

    @Override
    public String toString() {
        return format(null, null);
    }

    public String format(String format, FormatProvider formatProvider) {
        DateTimeFormatInfo formatInfo = DateTimeFormatInfo.getInstance(formatProvider);

        // A null or empty format becomes the date and time patterns joined by a space, which is
        // then made to carry zzz: a zz or z found after the first character is replaced everywhere
        // by zzz, and otherwise " zzz" is appended.
        if (format == null || StringUtils.isEqual(format, "")) {
            format = StringUtils.concat(new String[]{formatInfo.getDatePattern(), " ",
                    formatInfo.getTimePattern()});

            if (format.indexOf("zzz") < 0) {
                if (format.indexOf("zz") > 0) {
                    format = format.replace("zz", "zzz");
                } else if (format.indexOf("z") > 0) {
                    format = format.replace("z", "zzz");
                } else {
                    format += " zzz";
                }
            }

        }

        boolean isUTC = false;
        boolean isLocal = false;

        // A single character is a standard specifier: expandSpecifier returns the full pattern and
        // reports UTC or local through one-element arrays, and a null result or an exception of
        // the imported Exception type surfaces as FormatException.
        if (format.length() == 1) {
            char formatChar = format.charAt(0);

            try {
                boolean[] isUTC_out = new boolean[]{isUTC};
                boolean[] isLocal_out = new boolean[]{isLocal};

                format = DateTimeFormatter.expandSpecifier(formatChar, formatInfo, isUTC_out, isLocal_out, true);

                isUTC = isUTC_out[0];
                isLocal = isLocal_out[0];
            } catch (Exception e) {
                format = null;
            }

            if (format == null) {
                throw new FormatException(
                        "format is not one of the format specifier characters defined for DateTimeFormatInfo");
            }
        }


        // A UTC expansion formats the UTC ticks with a zero offset; every other format uses the
        // stored ticks and offset.
        if (isUTC) {
            return DateTimeFormatter.formatDateTime(getUtcDateTime().getTicks(),
                    TimeSpan2.zero.Clone(), format, formatInfo);
        }

        return DateTimeFormatter.formatDateTime(getDateTime().getTicks(), getOffset()
                .Clone(), format, formatInfo);
    }

    /**
     * Returns a new DateTime built from the stored ticks with kind 0, dropping the stored kind.
     */
    public DateTime getDateTime() {
        return DateTime.create(this.dateTime.getTicks(), 0L);
    }

    /**
     * Returns the stored offset object itself, so changing it changes this value.
     */
    public TimeSpan2 getOffset() {
        return this.offset;
    }

    public DateTime getUtcDateTime() {
        return DateTime.create(DateTime.addOffset(dateTime, offset).getTicks(),
                1L);
    }

    /**
     * Copies both fields into the destination's existing objects; copy and both clone methods
     * build on this.
     */
    public void assign(DateTimeOffset destination) {
        this.dateTime.CopyTo(destination.dateTime);
        this.offset.CopyTo(destination.offset);
    }

    public DateTimeOffset copy() {
        DateTimeOffset target = new DateTimeOffset();
        this.assign(target);
        return target;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean isSameAs(DateTimeOffset otherValue) {
        return ObjectUtils.equals(otherValue.dateTime, this.dateTime)
                && ObjectUtils.equals(otherValue.offset, this.offset);
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions disabled, a null argument reaches the reference check and yields false.
        assert (obj != null);
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof DateTimeOffset)) {
            return false;
        }
        return isSameAs((DateTimeOffset) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public int compareTo(Object o) {
        // An argument that is not a DateTimeOffset throws ClassCastException at the cast.
        return compare((DateTimeOffset) o);
    }
}
