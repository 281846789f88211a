/*
 * Provides the Taiwan data for the lunisolar conversion done in LunisolarCalendar: a per-year
 * table, the Gregorian year range 1912 to 2050, and the supported date bounds. Era questions go to
 * an EraCalendar built over this instance.
 */
package com.belvovio.viewer.internal.calendars;

/**
 * Taiwan lunisolar calendar.
 */
@com.belvovio.viewer.internal.misc.Descriptor
public class TaiwanLunisolarCalendar extends com.belvovio.viewer.internal.calendars.LunisolarCalendar {
    com.belvovio.viewer.internal.culture.EraCalendar eraCalendar;
    /**
     * The lower bound checked by LunisolarCalendar.checkDateRange; getMinDate returns this shared
     * object itself.
     */
    static com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks minDate = new com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks(1912, 2, 18);
    static com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks maxDate;
    private static final int[][] yearInfo;

    @Override
    public int getEra(com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks time) {
        return eraCalendar.getEra(time);
    }

    @Override
    public int[] getCalendarTypes() {
        return eraCalendar.getEraIds();
    }

    @Override
    public com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks getMaxDate() {
        return maxDate;
    }

    @Override
    public com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks getMinDate() {
        return minDate;
    }

    @Override
    public int getTwoDigitYearMax() {
        // Set lazily to 99 on the first read while the field is still -1.
        if (twoDigitYearMax == -1) twoDigitYearMax = 99;
        return twoDigitYearMax;
    }

    /**
     * Creates a new object that is a copy of the current instance.
     *
     * @return A new object that is a copy of this instance.
     */
    public Object deepClone() {
        com.belvovio.viewer.internal.calendars.CalendarBase calendar = new com.belvovio.viewer.internal.calendars.TaiwanLunisolarCalendar();
        calendar.setTwoDigitYearMax(getTwoDigitYearMax());
        return calendar;
    }

    static {
        com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks max = new com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks(2051, 2, 10, 23, 59, 59, 999);
        // The upper bound is the stated last millisecond plus 9999 further ticks.
        maxDate = new com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks(max.getTicks() + 9999L);
        yearInfo = com.belvovio.viewer.internal.culture.CalendarHelper.getTaiwanLunisolarYearInfo();
    }

    public TaiwanLunisolarCalendar() {
        this.eraCalendar = new com.belvovio.viewer.internal.culture.EraCalendar(this, com.belvovio.viewer.internal.culture.CalendarHelper.getTaiwanLunisolarEras());
    }

    @Override
    int toEraYear(int year, com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks time) {
        return eraCalendar.toEraYear(year, time);
    }

    @Override
    int getYearInfo(int year, int index) {
        // Rows cover Gregorian years 1912 through 2050, indexed from 1912, so 1912 reads row 0 and
        // 2050 reads row 138. LunisolarCalendar compares columns 1 and 2 with the Gregorian month
        // and day, and reads column 3 as bit flags for 30-day months.
        if (!(year >= 1912 && year <= 2050))
            throw new com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException("year");
        return yearInfo[(year - 1912)][index];
    }

    @Override
    int getMaxYear() {
        // LunisolarCalendar maps a Gregorian date in the following year into this year, and
        // setTwoDigitYearMax rejects values above it.
        return 2050;
    }

}
