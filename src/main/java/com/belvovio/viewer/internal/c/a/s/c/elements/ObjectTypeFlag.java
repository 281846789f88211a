/*
 * Converts the object type flags "typeAny" and "invalid" to int codes and back; parseValue returns
 * 0 for any name outside the index instead of calling indexOf.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ObjectTypeFlag {
    private static final StringIndex flagNames =
            new StringIndex(1, new String[]{"typeAny", "invalid"});

    public static int parseValue(String flagName) {
        return flagNames.contains(flagName) ? flagNames.indexOf(flagName) : 0;
    }

    public static String formatValue(int index) {
        return flagNames.nameAt(index);
    }
}
