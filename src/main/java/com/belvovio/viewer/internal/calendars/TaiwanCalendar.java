package com.belvovio.viewer.internal.calendars;

import com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks;

/**
 * Era-based calendar whose date parts are all answered by an EraCalendar built from
 * CalendarHelper's Taiwan era list. Dates start at 1912-01-01.
 */
@com.belvovio.viewer.internal.misc.Descriptor
/** Represents Taiwan Era calendar.*/
public class TaiwanCalendar extends com.belvovio.viewer.internal.calendars.CalendarBase {
        com.belvovio.viewer.internal.culture.EraCalendar eraCalendar;
        /**
         * getMinDate returns this shared instance itself, while getMaxDate returns a copy.
         */
        static final com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks minDate = new com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks(1912, 1, 1);
    public TaiwanCalendar() {
        this.eraCalendar = new com.belvovio.viewer.internal.culture.EraCalendar(this, com.belvovio.viewer.internal.culture.CalendarHelper.getTaiwanEras());
    }

    /** Get the list of calendar types supported by this.*/
    @Override
    public int[] getCalendarTypes() {
        return eraCalendar.getEraIds();
    }

    /**
     * Gets the date and time of the last moment supported by this calendar.
     * <p>
     * DateTime.MaxValue
     *
     * @return The date and time of the last moment supported by this calendar (MaxSupportedDateTime).
     */
    @Override
    public com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks getMaxDate() {
        return com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks.maxValue.copy();
    }

    /**
     * Gets the date and time of the first moment supported by this calendar.
     *
     * @return The date and time of the first moment supported by this calendar (MinSupportedDateTime).
     */
    @Override
    public com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks getMinDate() {
        return minDate;
    }

    /**
     * Gets the last year of a 100-year range that can be represented by a two-digit year.
     */
    @Override
    public int getTwoDigitYearMax() {
        // -1 means unset; the default of 99 is stored on first read.
        if (twoDigitYearMax == -1) twoDigitYearMax = 99;
        return twoDigitYearMax;
    }

    @Override
    public void setTwoDigitYearMax(int value) {
        super.checkReadOnly();
        // The upper bound comes from the era calendar.
        if (value < 99 || value > eraCalendar.getMaxYear())
            throw new com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException("year");
        twoDigitYearMax = value;
    }

    /**
     * Gets the day of the month on the specified {@link DateTimeTicks}.
     *
     * @param time The {@link DateTimeTicks} to read.
     * @return The day of the month for the specified {@link DateTimeTicks}.
     */
    @Override
    public int getDayOfMonth(com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks time) {
        return eraCalendar.getDayOfMonth(time);
    }

    @Override
    public int getDayOfWeek(com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks time) {
        return eraCalendar.getDayOfWeek(time);
    }

    @Override
    public int getEra(com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks time) {
        return eraCalendar.getEra(time);
    }

    @Override
    public int getMonth(com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks time) {
        return eraCalendar.getMonth(time);
    }

    /**
     * Gets the year part of the specified {@link DateTimeTicks}.
     *
     * @param time The {@link DateTimeTicks} to read.
     * @return An integer that represents the year part of the specified {@link DateTimeTicks}.
     */
    @Override
    public int getYear(com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks time) {
        return eraCalendar.getYear(time);
    }

    /**
     * Creates a new object that is a copy of the current instance.
     *
     * @return A new object that is a copy of this instance.
     */
    public Object deepClone() {
        // A new instance builds its own EraCalendar; only twoDigitYearMax is carried over.
        com.belvovio.viewer.internal.calendars.CalendarBase calendar = new com.belvovio.viewer.internal.calendars.TaiwanCalendar();
        calendar.setTwoDigitYearMax(getTwoDigitYearMax());
        return calendar;
    }
}
