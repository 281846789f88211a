/*
 * Defines integer codes for days of the week and day groups, and registers them with
 * EnumDefinitions when the class is first initialized so each name is tied to its numeric value.
 * None is 0, Monday through Sunday run from 1 to 7, and Day, WeekDay and WeekendDay take 8, 9 and
 * 10.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EnumDefinitions;

/**
 * Enumeration of week days.
 */
public final class CalendarDay extends EnumDefinitions {
    /**
     * None of the days.
     */
    public static final int None = 0x00;

    /**
     * Monday.
     */
    public static final int Monday = 0x01;

    /**
     * Tuesday.
     */
    public static final int Tuesday = 0x02;

    /**
     * Wednesday.
     */
    public static final int Wednesday = 0x03;

    /**
     * Thursday.
     */
    public static final int Thursday = 0x04;

    /**
     * Friday.
     */
    public static final int Friday = 0x05;

    /**
     * Saturday.
     */
    public static final int Saturday = 0x06;

    /**
     * Sunday.
     */
    public static final int Sunday = 0x07;

    /**
     * All days of a week.
     */
    public static final int Day = 0x08;

    /**
     * Week day.
     */
    public static final int WeekDay = 0x09;

    /**
     * Weekend day.
     */
    public static final int WeekendDay = 0x0a;

    static {
        // The builder is given Integer.class because the constants above are ints, and
        // registration happens once, when the class is initialized.
        EnumDefinitions.register(new EnumValueBuilder(CalendarDay.class, Integer.class) {
            {
                // The values 0L through 10L match the constants above in order; a new constant
                // needs its own addValue with the same number.
                addValue(XorStrings.decode(new byte[]{}), 0L);
                addValue(XorStrings.decode(new byte[]{}), 1L);
                addValue(XorStrings.decode(new byte[]{}), 2L);
                addValue(XorStrings.decode(new byte[]{}), 3L);
                addValue(XorStrings.decode(new byte[]{}), 4L);
                addValue(XorStrings.decode(new byte[]{}), 5L);
                addValue(XorStrings.decode(new byte[]{}), 6L);
                addValue(XorStrings.decode(new byte[]{}), 7L);
                addValue(XorStrings.decode(new byte[]{}), 8L);
                addValue(XorStrings.decode(new byte[]{}), 9L);
                addValue(XorStrings.decode(new byte[]{}), 10L);
            }
        });
    }

    /**
     * Initialize type.
     */
    private CalendarDay() {
    }
}
