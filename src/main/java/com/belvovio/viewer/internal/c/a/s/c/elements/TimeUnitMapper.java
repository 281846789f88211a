/*
 * Maps time unit names to int indices through a StringIndex, and back again.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class TimeUnitMapper {
    private static final StringIndex timeUnits;

    static {
        timeUnits = new StringIndex(1, new String[]{"seconds", "minutes", "hours", "days", "months", "quarters", "years"});
    }

    /**
     * Returns 0 for any name not in the list; otherwise it returns the StringIndex's own index for
     * that name.
     */
    public static int timeUnitIndex(String timeUnit) {
        return timeUnits.contains(timeUnit) ? timeUnits.indexOf(timeUnit) : 0;
    }

    public static String timeUnitName(int timeUnitIndex) {
        return timeUnits.nameAt(timeUnitIndex);
    }
}
