/*
 * Maps the four period unit names, from none through years, to and from integers by delegating
 * both lookups to one static StringIndex built from the list below.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class PeriodUnits {
    private static final StringIndex periodUnitNames = new StringIndex(new String[]{
            "none",
            "days",
            "months",
            "years"});

    public static int indexOf(String name) {
        return periodUnitNames.indexOf(name);
    }

    public static String nameAt(int index) {
        return periodUnitNames.nameAt(index);
    }
}
