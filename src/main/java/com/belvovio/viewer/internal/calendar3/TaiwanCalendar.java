package com.belvovio.viewer.internal.calendar3;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.core.platform.runtime.library.calendar.CalendarEngine;
import com.belvovio.viewer.internal.core.platform.runtime.library.calendar.CalendarTables;
import com.belvovio.viewer.internal.core.shared.system.errors.ArgumentOutOfRangeException2;

/// <summary>
/// This class implements Taiwan calendar.
/// </summary>
@CalendarMarker
public class TaiwanCalendar extends CalendarBase {
    /* The lowest date allowed for Taiwan calendar:
                 * 1912-01-01 in the Gregorian Calendar
                 */
    static final DateValue MIN_DATE = new DateValue(1912, 1, 1);
    /**
     * All date parts are delegated to this engine, built over the Taiwan era table and bound to
     * this instance.
     */
    CalendarEngine arithmetic = new CalendarEngine(this,
                                                   CalendarTables.getTaiwanEras());

    /// <summary>
    /// Returns an array of era values.
    /// </summary>
    @Override
    public int[] getEras() {
        return arithmetic.getEraIds();
    }

    /// <summary>
    /// Returns the latest date you can create in this instance.
    /// </summary>
    @Override
    public DateValue getMaxDate() {
        return (DateValue.MAX_VALUE.copy());
    }

    /// <summary>
    /// Returns the earliest date you can create in this instance.
    /// </summary>
    @Override
    public DateValue getMinDate() {
        // Returns the shared static instance, unlike getMaxDate, which returns a copy.
        return (MIN_DATE);
    }

    /// <summary>
    /// Returns the current year. When the current calendar way first
    /// initialized the year is set to 99.
    /// </summary>
    @Override
    public int getYear()
            {
                  // The value -1 marks an unset year. The first read stores 99, the lowest year
                  // setYear accepts.
                  if (year == -1) {
                      year = 99;
                  }
                  return year;
              }

    /// <summary>
    /// Sets the year in the current calendar way.
    /// </summary>
    @Override
    public void setYear(int value)
            {
                  super.checkReadOnly();
                  // The read-only check comes first. Accepted years run from 99 through the
                  // engine's last year, inclusive.
                  if (value < 99 || value > arithmetic.getLastYear()) {
                      throw new ArgumentOutOfRangeException2("year");
                  }
                  this.year = value;
              }

    /// <summary>
    /// Returns the day-of-month part of the date value in this instance.
    /// The day-of-month component is an integer ranging from 1 through 31.
    /// </summary>
    @Override
    public int getDayOfMonth(DateValue date) {
        return (arithmetic.getDayOfMonth(date));
    }

    /// <summary>
    /// Returns the day-of-week part of the date value in this instance.
    /// The return value is an integer between 0 and 6.
    /// </summary>
    @Override
    public int getDayOfWeek(DateValue date) {
        return (arithmetic.getDayOfWeek(date));
    }

    /// <summary>
    /// Returns the day-of-year part of the date value in this instance.
    /// The returned value is an integer between 1 and 366.
    /// </summary>
    @Override
    public int getDayOfYear(DateValue date) {
        return (arithmetic.getDayOfYear(date));
    }

    /// <summary>
    /// Returns the number of days in the year given by the year and era
    /// arguments.
    /// </summary>
    @Override
    public int getDaysInYear(int year, int era)
    {
          return (arithmetic.getDaysInYear(year, era));
      }

    /// <summary>
    /// Returns the era of the date value in this instance.
    /// </summary>
    @Override
    public int getEra(DateValue date) {
        return arithmetic.getEra(date);
    }

    /// <summary>
    /// Returns the month part of the date value in this instance.
    /// The returned value is an integer between 1 and 12.
    /// </summary>
    @Override
    public int getMonth(DateValue date) {
        return (arithmetic.getMonth(date));
    }

    /// <summary>
    /// Returns the week of year part of the date value in this instance.
    /// </summary>
    @Override
    public int getWeekOfYear(DateValue date, int rule, int firstDayOfWeek) {
        return arithmetic.getWeekOfYear(date, rule, firstDayOfWeek);
    }

    /// <summary>
    /// Returns the year part of the date value in this instance.
    /// </summary>
    @Override
    public int getYearOf(DateValue date) {
        return (arithmetic.getYearOfEra(date));
    }

    /// <summary>
    /// Returns the number of eras available in the current calendar.
    /// </summary>
    @Override
    public int getEraCount() {
        // Returns the literal 1 regardless of the length of getEras().
        return (1);
    }

    @Override
    public Object copy() {
        TaiwanCalendar result = new TaiwanCalendar();
        // The copy goes through setYear, so the year is range-checked again on the new instance.
        result.setYear(getYear());
        return result;
    }
}
