package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/**
 * Maps gap, span and zero to their integer codes and back.
 */
public class BlanksAs {
    /**
     * * Parses a blank values policy value from string. *
     *
     * @param text String to parse.
     * @return Blank values policy.
     */
    public static int parse(final String text) {
        // The code depends on the position in the table, so the order gap, span, zero must stay
        // fixed.
        return BlanksAs.values.indexOf(text);
    }

    /**
     * * Gets a string representation of blank values policy value. *
     *
     * @param value Blank values policy.
     * @return String.
     */
    public static String format(final int value) {
        return BlanksAs.values.nameAt(value);
    }

    private static final StringIndex values = new StringIndex(new String[]{"gap", "span", "zero"});
}
