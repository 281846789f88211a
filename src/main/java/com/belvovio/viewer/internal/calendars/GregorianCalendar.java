package com.belvovio.viewer.internal.calendars;

import com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks;

/**
 * Dates and times requested by implementations of this class are interpreted as Gregorian dates and times.
 */
@com.belvovio.viewer.internal.misc.Descriptor
public class GregorianCalendar extends com.belvovio.viewer.internal.calendars.CalendarBase {
    /**
     * Any value from 1 to 12 is kept. It is used by getType and deepClone only; date results do
     * not depend on it.
     */
    int type;
    public static int defaultType = 1;
    /**
     * Created on first getInstance call and then shared, for example by LunisolarCalendar.
     * Changing its settings affects every caller.
     */
    private static com.belvovio.viewer.internal.calendars.CalendarBase instance;

    /**
     * Initializes a new instance of the {@link GregorianCalendar} class using calendar type 1.
     */
    public GregorianCalendar() {
        this(1);
    }

    /**
     * Initializes a new instance of the {@link GregorianCalendar} class using the specified calendar type.
     *
     * @param type The calendar type, from 1 to 12.
     */
    public GregorianCalendar(int type) {
        // Rejects types outside 1 to 12 before anything is stored.
        if (!(type >= 1 && type <= 12)) throw new com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException("type");
        this.type = type;
    }

    /**
     * Gets the specific type of this {@link GregorianCalendar} instance.
     *
     * @return The specific type of this calendar.
     */
    public int getType() {
        return type;
    }

    /**
     * Get the list of calendar types supported by this.
     */
    @Override
    public int[] getCalendarTypes() {
        // Always {1}, whatever type this instance has.
        return new int[]{1};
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
     * <p>
     * DateTime.MinValue
     *
     * @return The date and time of the first moment supported by this calendar (MinSupportedDateTime).
     */
    @Override
    public com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks getMinDate() {
        return com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks.minValue.copy();
    }

    /**
     * Gets the last year of a 100-year range that can be represented by a two-digit year.
     */
    @Override
    public int getTwoDigitYearMax() {
        // -1 means unset; the default of 2029 is stored on first read.
        if (twoDigitYearMax == -1) twoDigitYearMax = 2029;
        return twoDigitYearMax;
    }

    /**
     * Sets the last year of a 100-year range that can be represented by a two-digit year.
     *
     * @param value The last year of a 100-year range that can be represented by a two-digit year.
     */
    @Override
    public void setTwoDigitYearMax(int value) {
        super.checkReadOnly();
        // The read-only check runs before the range check, unlike in UmAlQuraCalendar.
        if (value < 99 || value > 9999)
            throw new com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException("year");
        twoDigitYearMax = value;
    }

    /**
     * Gets the day of the month on the specified {@link DateTimeTicks}.
     *
     * @param time The DateTime to read.
     * @return An integer from 1 to 31 representing the day of the month on the specified date.
     */
    @Override
    public int getDayOfMonth(com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks time) {
        // CalendarHelper part codes: 3 is day, 2 is month and 0 is year.
        return com.belvovio.viewer.internal.culture.CalendarHelper.getDatePart(time.getTicks(), 3);
    }

    /**
     * Gets the day of the week on the specified {@link DateTimeTicks}.
     *
     * @param time The {@link DateTimeTicks} to read.
     * @return An integer representing the day of the week on the specified {@link DateTimeTicks}.
     */
    @Override
    public int getDayOfWeek(com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks time) {
        // Same day count as in the other calendars; this calendar does no range check.
        return (int) (time.getTicks() / 864000000000L + 1L) % 7;
    }

    public static com.belvovio.viewer.internal.calendars.CalendarBase getInstance() {
        if (instance == null) instance = new com.belvovio.viewer.internal.calendars.GregorianCalendar();
        return instance;
    }

    /**
     * Gets the era on the specified {@link DateTimeTicks}.
     *
     * @param time The {@link DateTimeTicks} to read.
     * @return The era for the specified {@link DateTimeTicks}.
     */
    @Override
    public int getEra(com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks time) {
        return 1;
    }

    /**
     * Gets the month part of the specified {@link DateTimeTicks}.
     *
     * @param time The {@link DateTimeTicks} to read.
     * @return An integer from 1 to 12 representing the month part of the specified {@link DateTimeTicks}.
     */
    @Override
    public int getMonth(com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks time) {
        return com.belvovio.viewer.internal.culture.CalendarHelper.getDatePart(time.getTicks(), 2);
    }

    /**
     * Gets the year part of the specified {@link DateTimeTicks}.
     *
     * @param time The {@link DateTimeTicks} to read.
     * @return An integer that represents the year part of the specified {@link DateTimeTicks}.
     */
    @Override
    public int getYear(com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks time) {
        return com.belvovio.viewer.internal.culture.CalendarHelper.getDatePart(time.getTicks(), 0);
    }

    /**
     * Creates a new object that is a copy of the current instance.
     *
     * @return A new object that is a copy of this instance.
     */
    public Object deepClone() {
        // The copy keeps type and twoDigitYearMax and starts writable.
        com.belvovio.viewer.internal.calendars.CalendarBase calendar = new com.belvovio.viewer.internal.calendars.GregorianCalendar(getType());
        calendar.setTwoDigitYearMax(getTwoDigitYearMax());
        return calendar;
    }
}
