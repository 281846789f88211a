package com.belvovio.viewer.internal.calendar2;

import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.compat.core.runtime.net.framework.system.DateTime;
import com.belvovio.viewer.internal.culture2.CalendarTable;
import com.belvovio.viewer.internal.culture2.CalendarTableFactory;

/**
 * Japanese calendar whose era, year, month, day and weekday lookups all go through a CalendarTable
 * built from the Japanese era list.
 */
public class JapaneseCalendar2 extends Calendar2 {
    /**
     * Dates before this are outside the calendar. The upper bound is the DateTime maximum.
     */
    static final DateTime MinSupportedDateTime = new DateTime(1868, 9, 8);

    CalendarTable calendarData;

    public JapaneseCalendar2()
    {
        // Each instance builds its own table from getJapaneseEras(), and the table is given this
        // calendar.
        calendarData = new CalendarTable(this, CalendarTableFactory.getJapaneseEras());
    }

    /**
     * Returns the list of eras in the calendar.
     *
     * @return Return the list of eras in the calendar.
     */
    @Override
    public int[] getEras() {
        return calendarData.getEras();
    }

    /**
     * Returns the highest date value supported by the calendar which is the
     * highest value of System.DateTime.
     *
     * @return System.DateTime.
     */
    @Override
    public DateTime getMaxSupportedDateTime() {
        return DateTime.MAX_VALUE.copy();
    }

    /**
     * Returns the lowest date value supported by the calendar.
     *
     * @return System.DateTime.
     */
    @Override
    public DateTime getMinSupportedDateTime() {
        return MinSupportedDateTime;
    }

    /**
     * Returns the last year that can be represented by a 2-digit year.
     *
     * @return The last year that can be represented by a 2-digit year.
     */
    @Override
    public int getTwoDigitYearMax() {
        if (twoDigitYearMax == -1) {
            // The default of 99 is also the lowest value the setter accepts, so deepClone can
            // always pass it back in.
            twoDigitYearMax = 99;
        }
        return twoDigitYearMax;
    }

    /**
     * Sets the last year that can be represented by a 2-digit year.
     *
     * @param value
     * @exception ArgumentOutOfRangeException2
     */
    @Override
    public void setTwoDigitYearMax(int value) {
        super.checkReadOnly();
        // The upper bound is the era table's maximum year. The exception names the parameter
        // "year", not "value".
        if (value < 99 || value > calendarData.getMaxYear()) {
            throw new ArgumentOutOfRangeException2("year");
        }
        twoDigitYearMax = value;
    }

    /**
     * Gets the day of the month of a date value.
     *
     * @param date Get the day in this date.
     * @return Day of month of a date value.
     */
    @Override
    public int getDayOfMonth(DateTime date) {
        return calendarData.getDayOfMonth(date);
    }


    /**
     * Returns the day of week value which is localizable.
     *
     * @param date Get the day of the week in this date.
     * @return DayOfWeek of a date value.
     */
    @Override
    public int getDayOfWeek(DateTime date) {
        return calendarData.getDayOfWeek(date);
    }


    /**
     * Gets the era of a date value.
     *
     * @param date Get the era in this date.
     * @return Gets the era of a date value.
     */
    @Override
    public int getEra(DateTime date) {
        return calendarData.getEra(date);
    }

    /**
     * Gets the month of a date value.
     *
     * @param date Get the month in this date.
     * @return Month of a date.
     */
    @Override
    public int getMonth(DateTime date) {
        return calendarData.getMonth(date);
    }

    /**
     * Gets the year of a date value.
     *
     * @param date Get the year in this date.
     * @return Gets the year of a date value.
     */
    @Override
    public int getYear(DateTime date) {
        return calendarData.getYear(date);
    }

    @Override
    public Object deepClone() {
        // The clone builds a fresh era table and copies only the two-digit year limit, so it
        // starts writable.
        JapaneseCalendar2 sc = new JapaneseCalendar2();
        sc.setTwoDigitYearMax(getTwoDigitYearMax());
        return sc;
    }
}
