/*
 * Formats one or two arguments into a string through StringUtil.format, using the culture from
 * CultureInfo2.getCulture() on each call. The identity method hands back its argument unchanged.
 */
package com.belvovio.viewer.internal.encoding6;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;

/**
 * Class with some string formatting helpers.
 */
public class Formats {

    public static String format(String format, Object arg) {
        return StringUtil.format(CultureInfo2.getCulture(), format, arg);
    }

    public static String formatPair(String format, Object arg0, Object arg1) {
        return StringUtil.format(CultureInfo2.getCulture(), format, arg0, arg1);
    }

    public static String identity(String value) {
        return value;
    }
}
