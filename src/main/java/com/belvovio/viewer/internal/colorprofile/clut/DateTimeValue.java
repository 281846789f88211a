/*
 * Holds a date and time as six public int fields, with field-by-field equality, bracketed text
 * output and copying. copy, clone and Clone each return a new instance filled by copyTo, and
 * CloneTo fills an existing instance.
 */
package com.belvovio.viewer.internal.colorprofile.clut;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.bundled.imaging.engine.runtime.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

class DateTimeValue extends CloneableBase {
  public int year;
  public int month;
  public int day;
  public int hours;
  public int minutes;
  public int seconds;

  public DateTimeValue() {
  }

  /**
   * Builds one bracketed line that lists the six fields in order, each added through appendFormat
   * with a boxed int.
   */
  public String toString() {
    StringBuilderWrapper sb = new StringBuilderWrapper();
    sb.appendFormat("[Year={0};", TypeHelper.boxInt(this.year));
    sb.appendFormat(" Month={0};", TypeHelper.boxInt(this.month));
    sb.appendFormat(" Day={0};", TypeHelper.boxInt(this.day));
    sb.appendFormat(" Hours={0};", TypeHelper.boxInt(this.hours));
    sb.appendFormat(" Minutes={0}", TypeHelper.boxInt(this.minutes));
    sb.appendFormat(" Seconds={0}]", TypeHelper.boxInt(this.seconds));
    return sb.toString();
  }

  public void copyTo(DateTimeValue dest) {
    dest.year = this.year;
    dest.month = this.month;
    dest.day = this.day;
    dest.hours = this.hours;
    dest.minutes = this.minutes;
    dest.seconds = this.seconds;
  }

  public DateTimeValue copy() {
    DateTimeValue dest = new DateTimeValue();
    copyTo(dest);
    return dest;
  }

  public Object clone() {
    return copy();
  }

  private boolean matches(DateTimeValue values) {
    return (values.year == this.year && values.month == this.month && values.day == this.day && values.hours == this.hours && values.minutes == this.minutes && values.seconds == this.seconds);
  }

  /**
   * A null argument or one that is not a DateTimeValue gives false; otherwise all six fields must
   * match exactly.
   */
  public boolean equals(Object values) {
    if (ObjectHelper.referenceEquals((Object) null, values)) {
      return false;
    }
    if (ObjectHelper.referenceEquals(this, values)) {
      return true;
    }
    if (!(values instanceof DateTimeValue)) {
      return false;
    }
    return matches((DateTimeValue) values);
  }

  public Object Clone() {
    return copy();
  }

  /**
   * The target must be a DateTimeValue, because any other type fails the cast.
   */
  public void CloneTo(Object to) {
    copyTo((DateTimeValue) to);
  }
}
