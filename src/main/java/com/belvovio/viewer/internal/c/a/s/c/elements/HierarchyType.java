/*
 * Maps hierarchy type names to int codes and back through a shared StringIndex table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class HierarchyType {

    private static final StringIndex VALUES = new StringIndex(
            1,
            new String[]{
                    "self",
                    "ch",
                    "des"});

    public static int parse(String value) {
        // Any name not in the table parses to 0; for example "parent" gives 0.
        return VALUES.contains(value) ? VALUES.indexOf(value) : 0;
    }

    public static String toValue(int value) {
        return VALUES.nameAt(value);
    }
}
