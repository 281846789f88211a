package com.belvovio.viewer.internal.calendars;

import com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks;

/**
 * Base for all calendars. twoDigitYearMax = -1 means unset, and subclasses replace it with their
 * own default on first read. When readOnly is set, setters that call checkReadOnly throw.
 */
@com.belvovio.viewer.internal.misc.Descriptor
public abstract class CalendarBase implements com.belvovio.viewer.internal.c.a.a.c.misc.IDeepCloneable, Cloneable {

  public static int instanceCount;
  private boolean readOnly;
  int twoDigitYearMax = -1;

  protected CalendarBase() {
  }

  public abstract int[] getCalendarTypes();

  /**
   * Returns a copy, so callers cannot change the shared maxValue; getMinDate does the same for
   * minValue.
   */
  public com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks getMaxDate() {
    return com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks.maxValue.copy();
  }

  public com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks getMinDate() {
    return com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks.minValue.copy();
  }

  public int getTwoDigitYearMax() {
    return twoDigitYearMax;
  }

  /**
   * Sets the last year of a 100-year range that can be represented by a two-digit year.
   *
   * @param value The last year of a 100-year range that can be represented by a two-digit year.
   */
  public void setTwoDigitYearMax(int value) {
    // The read-only check comes before the write, so a rejected call leaves the value unchanged.
    checkReadOnly();
    twoDigitYearMax = value;
  }

  /**
   * Gets the day of the month specified in the specified {@link DateTimeTicks}.
   *
   * @param time The {@link DateTimeTicks} to read.
   * @return An integer representing the day of the month specified in the specified {@link DateTimeTicks}.
   */
  public abstract int getDayOfMonth(com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks time);

  /**
   * Gets the day of the week of the specified {@link DateTimeTicks}.
   *
   * @param time The {@link DateTimeTicks} to read.
   * @return An integer representing the day of the week in the specified {@link DateTimeTicks}.
   */
  public abstract int getDayOfWeek(com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks time);

  /**
   * Gets the era of the specified {@link DateTimeTicks}.
   *
   * @param time The {@link DateTimeTicks} to read.
   * @return The era of the specified {@link DateTimeTicks}.
   */
  public abstract int getEra(com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks time);

  /**
   * Gets the month fraction of the specified {@link DateTimeTicks}.
   *
   * @param time The {@link DateTimeTicks} to read.
   * @return An integer representing the month of the specified {@link DateTimeTicks}.
   */
  public abstract int getMonth(com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks time);

  /**
   * Gets the year fraction of the specified {@link DateTimeTicks}.
   *
   * @param time The {@link DateTimeTicks} to read.
   * @return An integer representing the year of the specified {@link DateTimeTicks}.
   */
  public abstract int getYear(com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks time);

  @Override
  public Object clone() {
    // Goes through the subclass deepClone so subclass state is rebuilt. The clone is always
    // writable, even when this calendar is read-only.
    com.belvovio.viewer.internal.calendars.CalendarBase clone = (com.belvovio.viewer.internal.calendars.CalendarBase) deepClone();
    clone.setReadOnly(false);
    return clone;
  }

  /**
   * Sets whether this calendar is read-only.
   *
   * @param value
   */
  void setReadOnly(boolean value) {
    readOnly = value;
  }

  /**
   * Verifies that a calendar is not read-only.
   */
  void checkReadOnly() {
    if (readOnly) throw new com.belvovio.viewer.internal.exceptions.InvalidOperationException("InvalidOperation_ReadOnly");
  }
}
