/*
 * Holds the integer codes for Gregorian calendar language versions and registers each name with
 * its value in a shared Enum registry when the class loads. GregorianCalendar.set_CalendarType
 * accepts exactly these six codes.
 */
package com.belvovio.viewer.internal.c.a.ms.System.Globalization;

import com.belvovio.viewer.internal.c.a.ms.System.SerializableAttribute;

/**
 * Defines different language versions of the Gregorian calendar.
 */
@SerializableAttribute
public final class GregorianCalendarTypes extends com.belvovio.viewer.internal.c.a.ms.System.Enum {
    /**
     * Localized version.
     */
    public static final int Localized = 1;
    /**
     * U.S. English version.
     */
    public static final int USEnglish = 2;
    /**
     * Middle East French version.
     */
    public static final int MiddleEastFrench = 9;
    /**
     * Arabic version.
     */
    public static final int Arabic = 10;
    /**
     * Transliterated English version.
     */
    public static final int TransliteratedEnglish = 11;
    /**
     * Transliterated French version.
     */
    public static final int TransliteratedFrench = 12;

    static {
        // Registers the codes with Integer as the underlying type. Each name and long value here
        // must match its int constant above, or name lookups will disagree with the constants.
        com.belvovio.viewer.internal.c.a.ms.System.Enum.register(new com.belvovio.viewer.internal.c.a.ms.System.Enum.SimpleEnum(GregorianCalendarTypes.class,
                Integer.class) {
            {
                addConstant("Localized", 1L);
                addConstant("USEnglish", 2L);
                addConstant("MiddleEastFrench", 9L);
                addConstant("Arabic", 10L);
                addConstant("TransliteratedEnglish", 11L);
                addConstant("TransliteratedFrench", 12L);
            }
        });
    }

    /**
     * The private constructor means the class is only ever used for its constants.
     */
    private GregorianCalendarTypes() {
    }
}
