/*
 * Maps refresh rate names such as "any", "60" or "auto" to int codes through a fixed table and
 * back; unknown names parse to 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class RefreshRateCodes {
    private static final StringIndex RATE_TABLE = new StringIndex(1, new String[]{"any", "30", "45", "60", "90", "auto"});

    public static int parse(String str) {
        return RATE_TABLE.contains(str) ? RATE_TABLE.indexOf(str) : 0;
    }

    public static String format(int i) {
        return RATE_TABLE.nameAt(i);
    }
}
