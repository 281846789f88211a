/*
 * Converts the page-number format keywords name, number, number-and-name, plain-number-and-name
 * and plain-number to int codes and back; unknown text parses to 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class PageNumberFormat2 {
    private static final StringIndex VALUES = new StringIndex(1, new String[]{"name", "number",
            "number-and-name", "plain-number-and-name",
            "plain-number"});

    public static int parse(String text) {
        return VALUES.contains(text) ? VALUES.indexOf(text) : 0;
    }

    public static String format(int value) {
        return VALUES.nameAt(value);
    }
}
