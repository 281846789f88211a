/*
 * Converts alignment keywords to integer codes and back through one shared StringIndex table:
 * parse looks a keyword up and format returns the keyword at a code.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class AlignmentMap2 {
    private final static StringIndex ALIGNMENT = new StringIndex(new String[]{
            "ld",
            "lu",
            "rd",
            "ru",
            "center"});

    public static int parse(String value) {
        return ALIGNMENT.indexOf(value);
    }

    public static String format(int composite) {
        return ALIGNMENT.nameAt(composite);
    }
}
