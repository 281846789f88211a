/*
 * Answers Thai Buddhist calendar queries by passing each date to a CalendarHelper built from the
 * Thai Buddhist era table. It supports the whole DateTime range and returns a fresh copy of
 * MaxValue or MinValue on each call. The two-digit-year cutoff is the only value kept here, in
 * Calendar2's twoDigitYearMax field, which holds -1 until it is first read.
 */
package com.belvovio.viewer.internal.calendar2;

import com.belvovio.viewer.internal.ported.common.runtime.core.framework.system.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.ported.common.runtime.core.framework.system.DateTime;
import com.belvovio.viewer.internal.ported.common.runtime.core.framework.support.calendars.data.CalendarHelper;
import com.belvovio.viewer.internal.culture2.CalendarTableFactory;

/**
 * Implements the Thai Buddhist calendar.
 */
public class ThaiBuddhistCalendar extends Calendar2
{
    public static int ThaiBuddhistEra = 1;
    
    CalendarHelper calendarInfo = new CalendarHelper(this, CalendarTableFactory.getThaiBuddhistEras());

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
        return DateTime.MinValue.copy();
    }

    @Override
    public int getTwoDigitYearMax()
    {
        if (twoDigitYearMax == -1)
        {
            // An unset cutoff of -1 becomes 2572 on the first read.
            twoDigitYearMax = 2572;
        }
        return twoDigitYearMax;
    }

    @Override
    public void setTwoDigitYearMax(int value)
    {
        super.checkReadOnly();
        // Valid cutoffs run from 99 up to the helper's maximum year, checked only after the
        // read-only test.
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
        ThaiBuddhistCalendar calendar = new ThaiBuddhistCalendar();
        // Reading the source's cutoff first fills in the 2572 default. The copy is written through
        // the setter, so it must also pass the range check against the helper's maximum year.
        calendar.setTwoDigitYearMax(getTwoDigitYearMax());
        return calendar;
    }
}
