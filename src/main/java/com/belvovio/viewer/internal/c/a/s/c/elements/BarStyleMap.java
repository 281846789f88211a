/*
 * Converts bar-style keywords to integer codes and back through one shared StringIndex table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class BarStyleMap {
    private final static StringIndex MAP = new StringIndex(
            1,
            new String[]{
            "bar",
            "skw",
            "lin",
            "noBar"});

    /**
     * A keyword missing from the table yields 0 and never reaches indexOf.
     */
    public static int parse(String value) {
        return MAP.contains(value) ? MAP.indexOf(value) : 0;
    }

    public static String format(int composite) {
        return MAP.nameAt(composite);
    }
}
