package com.belvovio.viewer.internal.calendar2;

import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.compat.core.runtime.net.framework.system.DateTime;
import com.belvovio.viewer.internal.culture2.CalendarTable;
import com.belvovio.viewer.internal.culture2.CalendarTableFactory;

/**
 * Korean calendar that delegates every date lookup to a CalendarTable built from the Korean era
 * list.
 */
public class KoreanCalendar extends Calendar2 {
    CalendarTable calendarData;
    public static int KoreanEra = 1;

    public KoreanCalendar() {
        // Each instance builds its own table from getKoreanEras(), and the table is given this
        // calendar.
        calendarData = new CalendarTable(this, CalendarTableFactory.getKoreanEras());
    }

    /**
     * Returns the list of eras in the calendar.
     *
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
     *
     * @return System.DateTime.
     */
    @Override
    public DateTime getMaxSupportedDateTime() {
        return DateTime.MAX_VALUE.copy();
    }

    /**
     * Returns the lowest date value supported by the calendar which is the
     * lowest value of System.DateTime.
     *
     *
     * @return System.DateTime.
     */
    @Override
    public DateTime getMinSupportedDateTime() {
        // Unlike the Japanese calendar, the lower bound is the DateTime minimum.
        return DateTime.MIN_VALUE.copy();
    }


    /**
     * Returns the last year that can be represented by a 2-digit year.
     *
     *
     * @return The last year that can be represented by a 2-digit year.
     */
    @Override
    public int getTwoDigitYearMax() {
        if (twoDigitYearMax == -1) {
            // deepClone passes this default through the setter, so it has to lie within
            // 99..calendarData.getMaxYear().
            twoDigitYearMax = 4362;
        }
        return twoDigitYearMax;
    }

    /**
     * Sets the last year that can be represented by a 2-digit year.
     * @param value
     * @exception ArgumentOutOfRangeException2
     */
    @Override
    public void setTwoDigitYearMax(int value) {
        super.checkReadOnly();
        // The upper bound comes from the era table. The exception names the parameter "year".
        if (value < 99 || value > calendarData.getMaxYear()) {
            throw new ArgumentOutOfRangeException2("year");
        }
        twoDigitYearMax = value;
    }

    /**
     * Gets the day of the month of a date value.
     *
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
        // The clone gets a new era table and only the two-digit year limit, so it starts writable.
        KoreanCalendar sc = new KoreanCalendar();
        sc.setTwoDigitYearMax(getTwoDigitYearMax());
        return sc;
    }
}
