/*
 * Maps date grouping units from year to second to int codes and back through one name table; a
 * unit not in the table parses to 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class GroupWrapper
{
    public static int parseUnit(String unit)
    {
        if (dateUnits.contains(unit))
            return dateUnits.indexOf(unit);
        else
            return 0;
    }

    public static String formatUnit(int unit)
    {
        return dateUnits.nameAt(unit);
    }

    private static final StringIndex dateUnits = new StringIndex(1, new String[]{"year", "month", "day", "hour", "minute", "second"});
}
