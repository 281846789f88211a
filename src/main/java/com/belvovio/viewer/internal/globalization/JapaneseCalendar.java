/*
 * Implements a Japanese calendar on Calendar2 by forwarding date and month queries to a
 * CalendarData built from CalendarFactory.createJapaneseData(), with this calendar as owner. Only
 * the year state lives here: a year that defaults to 99 on first read, a setter that checks the
 * read-only state and the range, and a deepClone that copies the year onto a fresh instance. The
 * range runs from MIN_DATE to DateTime.MAX_VALUE, and one era is reported.
 */
package com.belvovio.viewer.internal.globalization;

import com.belvovio.viewer.internal.common.ported.runtime.array.DateTime;
import com.belvovio.viewer.internal.common.ported.runtime.array.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.shared.core.dotnet.system.globalization.CalendarData;
import com.belvovio.viewer.internal.shared.core.dotnet.system.globalization.CalendarFactory;

public class JapaneseCalendar extends Calendar2 {

    /**
     * Lower bound returned by getMinDate; every call hands out this same shared instance.
     */
    static final DateTime MIN_DATE = new DateTime(1912, 1, 1);

    CalendarData calendarData =
            new CalendarData(this, CalendarFactory.createJapaneseData());

    @Override
    public int[] getDaysPerMonth() {
        return calendarData.getDaysPerMonth();
    }

    @Override
    public DateTime getMaxDate() {
        return DateTime.MAX_VALUE.copy();
    }

    @Override
    public DateTime getMinDate() {
        return MIN_DATE;
    }

    @Override
    public int getYear() {
        // -1 marks an unset year. Reading it stores 99, which is also the smallest value setYear
        // accepts.
        if (year == -1)
            year = 99;
        return year;
    }

    @Override
    public void setYear(int value) {
        super.checkReadOnly();
        // Valid years run from 99 through calendarData.getMaxYear(), inclusive.
        if (value < 99 || value > calendarData.getMaxYear()) {
            throw new ArgumentOutOfRangeException2("year");
        }
        year = value;
    }

    @Override
    public int getDayOfYear(DateTime date) {
        return calendarData.getDayOfYear(date);
    }

    @Override
    public int getMonth(DateTime date) {
        return calendarData.getMonth(date);
    }

    @Override
    public int getDayOfMonth(DateTime date) {
        return calendarData.getDayOfMonth(date);
    }

    @Override
    public int toAbsoluteDay(int year, int month, int day) {
        return calendarData.toAbsoluteDay(year, month, day);
    }

    @Override
    public int getMonthsInYear(int year, int era) {
        return calendarData.getMonthsInYear(year, era);
    }

    @Override
    public int getEra(DateTime date) {
        return calendarData.getEra(date);
    }

    @Override
    public int getWeekOfYear(DateTime date) {
        return calendarData.getWeekOfYear(date);
    }

    @Override
    public int getDaysInMonth(int year, int month) {
        return calendarData.getDaysInMonth(year, month);
    }

    @Override
    public int getQuarter(DateTime date) {
        return calendarData.getQuarter(date);
    }

    @Override
    public boolean isLeapMonth(int year, int month) {
        return calendarData.isLeapMonth(year, month);
    }

    @Override
    public int getEraCount() {
        return 1;
    }

    @Override
    public Object deepClone() {
        JapaneseCalendar copy = new JapaneseCalendar();
        // Copying through setYear applies the range check again on the new instance.
        copy.setYear(getYear());
        return copy;
    }

}
