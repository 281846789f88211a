/*
 * Pairs a date and time with a UTC offset and checks the pair when it is built: kind and offset
 * must agree, the offset must be whole minutes within fourteen hours, and their sum must stay
 * inside the tick bounds. Ordering, formatting and the local view all rely on that sum, which
 * getLocalValue computes. Each instance owns mutable DateTimeTicks and TimeSpan2 fields that
 * copyFrom overwrites in place, so the shared bounds are guarded by an identity set. formatOffset
 * expands empty or one-letter formats into full patterns before passing them to DateTimeFormatter.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

import com.belvovio.viewer.internal.shaded.vendor.port.system.calendars.DateTimeFormatInfo;
import com.belvovio.viewer.internal.collections2.TypedBase;
import com.belvovio.viewer.internal.shaded.vendor.port.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.shaded.vendor.port.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.exceptions.ExceptionBase;
import com.belvovio.viewer.internal.shaded.vendor.port.system.exceptions.FormatException;
import com.belvovio.viewer.internal.shaded.vendor.port.system.exceptions.InvalidOperationException;

import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.TimeZone;

@ArrayMarker
public class DateTimeOffset extends TypedBase
  implements Comparable
{
  /**
   * Both bounds use a zero offset and are entered into readOnlyValues in the static block below.
   */
  public static DateTimeOffset MIN_VALUE = new DateTimeOffset(DateTimeTicks.MIN_VALUE.asDateTime(), TimeSpan2.Zero.copy());
  public static DateTimeOffset MAX_VALUE = new DateTimeOffset(DateTimeTicks.MAX_VALUE.asDateTime(), TimeSpan2.Zero.copy());

  /**
   * Identity-based, so membership is by reference: an equal but separate instance can still be
   * written by copyFrom.
   */
  private static final Set<DateTimeOffset> readOnlyValues = Collections.newSetFromMap(
    new IdentityHashMap());
  /**
   * Constructors fill these through copyTo rather than keeping the caller's objects.
   */
  private DateTimeTicks dateTime = new DateTimeTicks();
  private TimeSpan2 offset = new TimeSpan2();

  static {
    // the shared bounds must never be overwritten by copyFrom
    readOnlyValues.addAll(Arrays.asList(new DateTimeOffset[] { MIN_VALUE, MAX_VALUE }));
  }

  public DateTimeOffset() {
  }

  public DateTimeOffset(DateTimeTicks dateTime) {
    dateTime.copyTo(this.dateTime);
    // Kind 1 gets a zero offset; any other kind takes the default time zone's offset at that
    // instant.
    if (dateTime.getKind() == 1L)
      TimeSpan2.Zero.copyTo(this.offset);
    else {
      TimeZoneHelper.getUtcOffset(TimeZone.getDefault(), dateTime.asDateTime()).copyTo(this.offset);
    }

    // The range test runs after both fields are set, because getLocalValue reads them.
    if ((DateTimeTicks.isGreaterThan(getLocalValue(), DateTimeTicks.MAX_VALUE)) || 
      (DateTimeTicks.isLessThan(getLocalValue(), DateTimeTicks.MIN_VALUE)))
      throw new ArgumentOutOfRangeException("The UTC date and time that results from applying the offset is earlier than MinValue or later than MaxValue.");
  }

  public DateTimeOffset(DateTimeTicks dateTime, TimeSpan2 offset)
  {
    // All checks run before anything is copied, so a rejected argument leaves no partly built
    // state.
    if ((dateTime.getKind() == 1L) && (!TimeSpan2.isEqual(offset, TimeSpan2.Zero))) {
      throw new ArgumentException("dateTime.Kind equals Utc and offset does not equal zero.");
    }
    if ((dateTime.getKind() == 2L) && (!TimeSpan2.isEqual(offset, TimeZoneHelper.getUtcOffset(TimeZone.getDefault(), dateTime))))
    {
      throw new ArgumentException("dateTime.Kind equals Local and offset does not equal the offset of the system's local time zone.");
    }if (offset.getTicks() % 600000000L != 0L) {
      throw new ArgumentException("offset is not specified in whole minutes.");
    }
    if ((TimeSpan2.isLessThan(offset, new TimeSpan2(-14, 0, 0))) || (TimeSpan2.isGreaterThan(offset, new TimeSpan2(14, 0, 0))))
    {
      throw new ArgumentOutOfRangeException("offset is less than -14 hours or greater than 14 hours.");
    }dateTime.copyTo(this.dateTime);
    offset.copyTo(this.offset);

    if ((DateTimeTicks.isGreaterThan(getLocalValue(), DateTimeTicks.MAX_VALUE)) || 
      (DateTimeTicks.isLessThan(getLocalValue(), DateTimeTicks.MIN_VALUE)))
      throw new ArgumentOutOfRangeException("The UtcDateTime property is earlier than MinValue or later than MaxValue.");
  }

  public DateTimeOffset(long dateTime, TimeSpan2 offset)
  {
    this(new DateTimeTicks(dateTime), offset);
  }

  public int compareTo2(DateTimeOffset value) {
    // Compares the date-plus-offset sums, so two instances with different offsets can compare
    // equal while equals still tells them apart.
    return getLocalValue().compareToValue(value.getLocalValue().asDateTime());
  }

  @Override
  public int hashCode()
  {
    return this.dateTime.hashCode() ^ this.offset.hashCode();
  }

  public static DateTimeOffset fromDateTime(DateTimeTicks date) {
    return new DateTimeOffset(date.asDateTime());
  }

  @Override
  public String toString() {
    return formatOffset(null, null);
  }

  public String formatOffset(String format, FormatProvider formatProvider) {
    DateTimeFormatInfo formatInfo = DateTimeFormatInfo.getInstance(formatProvider);
    boolean use_local = false;
    // A caller-supplied multi-character format keeps cut true only when no provider was given;
    // both expansion branches below clear it.
    boolean cut = formatProvider == null;

    if ((format == null) || (StringUtils.isEqual(format, ""))) {
      cut = false;
      format = StringUtils.concat(new String[] { formatInfo.getDatePattern(), " ", formatInfo.getTimePattern() });
      // Guarantees an offset specifier in the default pattern; for a pattern such as "M/d/yyyy
      // h:mm tt", " zzz" is appended.
      if (format.indexOf("zzz") < 0)
        if (format.indexOf("zz") > 0)
          format = format.replace("zz", "zzz");
        else if (format.indexOf("z") > 0)
          format = format.replace("z", "zzz");
        else
          format = format + " zzz";
    }
    else {
      if (format.length() == 1) {
        cut = false;
        char fspec = format.charAt(0);
        try {
          boolean[] _f = { false };
          boolean[] _s = { false };
          // formatSingle reports through the one-element arrays whether the local value should be
          // formatted.
          format = DateTimeFormatter.formatSingle(fspec, formatInfo, _f, _s, true);
          use_local = _f[0];
          boolean slashes = _s[0];
        }
        catch (ExceptionBase ex) {
          format = null;
        }

        if (format == null) {
          throw new FormatException("format is not one of the format specifier characters defined for DateTimeFormatInfo");
        }
      }
    }
    // The local branch formats the date-plus-offset sum with a zero offset, and the other branch
    // formats the stored date with a copy of the offset.
    return use_local ? DateTimeFormatter.format(getLocalValue().asDateTime(), TimeSpan2.Zero.copy(), format, formatInfo, cut) : DateTimeFormatter.format(getUtcDateTime().asDateTime(), getOffset().copy(), format, formatInfo, cut);
  }

  public DateTimeTicks getUtcDateTime()
  {
    // Returns the stored date and time unchanged except that it is relabelled with kind 0.
    return DateTimeTicks.withKind(this.dateTime.asDateTime(), 0L);
  }

  public DateTimeTicks getLocalDateTime() {
    return getLocalValue().toLocal();
  }

  /**
   * Returns the field itself, not a copy, so changes a caller makes to it alter this instance.
   */
  public TimeSpan2 getOffset() {
    return this.offset;
  }

  public DateTimeTicks getLocalValue() {
    return DateTimeTicks.withKind(DateTimeTicks.addOffset(this.dateTime, this.offset).asDateTime(), 1L);
  }

  /**
   * Writes this instance's date and offset into the argument's fields, not the other way round.
   */
  public void copyFrom(DateTimeOffset toCopyTo) {
    if (readOnlyValues.contains(toCopyTo)) {
      throw new InvalidOperationException("Cannot clone into read-only value");
    }
    this.dateTime.copyTo(toCopyTo.dateTime);
    this.offset.copyTo(toCopyTo.offset);
  }

  public DateTimeOffset copy() {
    // Starts from a blank instance and has copyFrom fill it, so the result shares no objects with
    // this one.
    DateTimeOffset result = new DateTimeOffset();
    copyFrom(result);
    return result;
  }

  @Override
  public Object clone() {
    return copy();
  }

  private boolean isSameValue(DateTimeOffset target) {
    return (ObjectUtils.areEqual(target.dateTime, this.dateTime)) && (ObjectUtils.areEqual(target.offset, this.offset));
  }

  @Override
  public boolean equals(Object target)
  {
    // With assertions enabled, a null argument raises AssertionError; otherwise the next check
    // returns false.
    assert (target != null);
    if (ObjectUtils.areIdentical(null, target)) {
      return false;
    }
    if (ObjectUtils.areIdentical(this, target)) {
      return true;
    }
    if (!(target instanceof DateTimeOffset)) {
      return false;
    }
    return isSameValue((DateTimeOffset)target);
  }

  @Override
  public Object Clone()
  {
    return copy();
  }

  public int compareTo(Object obj) {
    // Any argument that is not a DateTimeOffset throws ClassCastException at the cast.
    return compareTo2((DateTimeOffset)obj);
  }
}
