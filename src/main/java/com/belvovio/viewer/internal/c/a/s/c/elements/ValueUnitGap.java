/*
 * Maps the names value, unit and gap to int codes and back via a StringIndex; parse gives 0 for a
 * name not in the table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ValueUnitGap {
    private static final StringIndex VALUE_UNIT_GAP = new StringIndex(1, new String[]{"value", "unit", "gap"});

    public static int parse(String name) {
        return VALUE_UNIT_GAP.contains(name) ? VALUE_UNIT_GAP.indexOf(name) : 0;
    }

    public static String format(int index) {
        return VALUE_UNIT_GAP.nameAt(index);
    }
}
