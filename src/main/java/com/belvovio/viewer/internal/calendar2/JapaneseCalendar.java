/*
 * Answers Japanese calendar queries by passing each date to a CalendarHelper built from the
 * Japanese era table. The earliest supported date is fixed and the latest is open. The
 * two-digit-year cutoff is the only value kept here, in Calendar2's twoDigitYearMax field, which
 * holds -1 until it is first read.
 */
package com.belvovio.viewer.internal.calendar2;

import com.belvovio.viewer.internal.ported.common.runtime.core.framework.system.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.ported.common.runtime.core.framework.system.DateTime;
import com.belvovio.viewer.internal.ported.common.runtime.core.framework.support.calendars.data.CalendarHelper;
import com.belvovio.viewer.internal.culture2.CalendarTableFactory;

/**
 * Implements the Japanese calendar.
 */
public class JapaneseCalendar extends Calendar2
{
    /**
     * Earliest supported date. getMinSupportedDateTime returns this shared object itself rather
     * than a copy.
     */
    static final DateTime minDate = new DateTime(1912, 1, 1);

    CalendarHelper calendarInfo = new CalendarHelper(this, CalendarTableFactory.getJapaneseEras());

    // returns an array of int, where each element is an era
    @Override
    public int[] getEras()
    {
        return calendarInfo.getEras();
    }

    @Override
    public DateTime getMaxSupportedDateTime()
    {
        return DateTime.MaxValue.copy();
    }

    @Override
    public DateTime getMinSupportedDateTime()
    {
        return minDate;
    }

    @Override
    public int getTwoDigitYearMax()
    {
        // -1 means the cutoff has not been set, so the first read stores 99 and later reads get
        // the same value.
        if (twoDigitYearMax == -1)
        {
            twoDigitYearMax = 99;
        }
        return twoDigitYearMax;
    }

    @Override
    public void setTwoDigitYearMax(int value)
    {
        super.checkReadOnly();
        // The read-only check runs before the range check, so a read-only instance throws even for
        // a bad value.
        if (value < 99 || value > calendarInfo.getMaxYear())
        {
            throw new ArgumentOutOfRangeException("year");
        }
        twoDigitYearMax = value;

    }

    @Override
    public int getDayOfMonth(DateTime date)
    {
        return calendarInfo.getDayOfMonth(date);
    }

    @Override
    public int getDayOfWeek(DateTime date)
    {
        return calendarInfo.getDayOfWeek(date);
    }

    @Override
    public int getEra(DateTime date)
    {
        return calendarInfo.getEra(date);
    }

    @Override
    public int getMonth(DateTime date)
    {
        return calendarInfo.getMonth(date);
    }

    @Override
    public int getYear(DateTime date)
    {
        return calendarInfo.getYear(date);
    }

    @Override
    public Object deepClone()
    {
        JapaneseCalendar calendar = new JapaneseCalendar();
        // Reading the source's cutoff fills in the 99 default first. The new instance is not
        // read-only, so the setter can fail only on its range check.
        calendar.setTwoDigitYearMax(getTwoDigitYearMax());
        return calendar;
    }
}
