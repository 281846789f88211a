/*
 * Maps calculation mode names to integer codes and back through one shared name table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.xml.EnumNameMap;

public class CalcMode {
    private static final EnumNameMap modes = new EnumNameMap(1, new String[]{"normal", "strict"});

    public static int parse(String name) {
        // A name that is not in the table parses as 0 instead of being looked up.
        return modes.contains(name) ? modes.indexOf(name) : 0;
    }

    public static String format(int value) {
        return modes.nameAt(value);
    }
}
