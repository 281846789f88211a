/*
 * Answers Gregorian date queries by forwarding each one to a GregorianCalendarHelper that the
 * constructor builds from this calendar and the era table. Only three values are kept here: the
 * fixed minimum date of 1912-01-01, the maximum date, which is copied from DateTimeNow.MAX_VALUE
 * on each call, and the inherited two-digit-year maximum. The two-digit-year maximum defaults to
 * 99 when first read while unset. A clone carries over only that value.
 */
package com.belvovio.viewer.internal.calendar;

import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.core.common.runtime.system.records3.EraInfoTable;
import com.belvovio.viewer.internal.core.common.runtime.system.records3.GregorianCalendarHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DateTimeNow;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

/**
 * Calendar that delegates date computations to a Gregorian calendar helper; its minimum date is 1912-01-01.
 */
@MarkerAttribute
public class GregorianCalendar extends  Calendar2 {

    /**
     * One static instance shared by all calendars; getMinDate hands out this same object rather
     * than a copy.
     */
    static final DateTimeNow minDate = new DateTimeNow(1912, 1, 1);

    GregorianCalendarHelper calendarHelper;

    public GregorianCalendar() {
        // The helper receives this calendar as well as the era table, so every forwarding method
        // below depends on it being set here.
        this.calendarHelper = new GregorianCalendarHelper(this,
            EraInfoTable.getEraInfo());
    }

    @Override
    public int[] getEras()
    {
        return calendarHelper.getEras();
    }

    @Override
    public DateTimeNow getMaxDate() {
        return DateTimeNow.MAX_VALUE.copy();
    }

    /**
     * @return Min date
     */
    @Override
    public DateTimeNow getMinDate()
    {
        return GregorianCalendar.minDate;
    }

    @Override
    public void setTwoDigitYearMax(int value)
    {
        // The read-only check runs before the range check, so a read-only calendar throws even for
        // a value that is in range.
        super.checkReadOnly();
        // The accepted range runs from 99 to the helper's maximum year, inclusive: 98 throws,
        // while 99 is stored.
        if (value < 99 || value > this.calendarHelper.getMaxYear())
        {
            throw new ArgumentOutOfRangeException2("year");
        }
        this.twoDigitYearMax = value;
    }

    @Override
    public int getDayOfMonth(DateTimeNow time)
    {
        return this.calendarHelper.getDayOfMonth(time);
    }

    @Override
    public int getDayOfWeek(DateTimeNow time)
    {
        return this.calendarHelper.getDayOfWeek(time);
    }

    /**
     * @param time the date
     * @return Era, based on time
     */
    @Override
    public int getEra(DateTimeNow time)
    {
        return this.calendarHelper.getEra(time);
    }

    /**
     * @param time the date
     * @return Year of the given date
     */
    @Override
    public int getYear(DateTimeNow time)
    {
        return this.calendarHelper.getYear(time);
    }

    /**
     * @param time the date
     * @return Month of the given date
     */
    @Override
    public int getMonth(DateTimeNow time)
    {
        return calendarHelper.getMonth(time);
    }

    @Override
    public DateTimeNow toDateTime(int year, int month, int day, int hour, int minute, int second, int era, int millisecond)
    {
        return calendarHelper.toDateTime(year, month, day, hour, minute, second, era, millisecond);
    }

    @Override
    public int getId()
    {
        return 1;
    }

    @Override
    public int getTwoDigitYearMax()
    {
        // A value of -1 means not yet set; the first read replaces it with 99 and stores it, so
        // later reads skip this branch.
        if (this.twoDigitYearMax == -1)
        {
            this.twoDigitYearMax = 99;
        }
        return this.twoDigitYearMax;
    }

    /**
     * Get clone
     * @return clone
     */
    @Override
    public Object deepClone()
    {
        GregorianCalendar http = new GregorianCalendar();
        // The copy goes through the setter, so the value is checked again against the new helper's
        // maximum year.
        http.setTwoDigitYearMax(getTwoDigitYearMax());
        return http;
    }
}
