/*
 * Converts display-blanks names to integer codes and back through a shared StringIndex; a name it
 * does not contain parses as 0 instead of failing.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class DisplayBlanksCodes {
    private static final StringIndex VALUES =
            new StringIndex(1, new String[]{"displayed", "blank", "dash", "NA"});

    public static int parse(String key) {
        return VALUES.contains(key) ? VALUES.indexOf(key) : 0;
    }

    public static String format(int value) {
        return VALUES.nameAt(value);
    }
}
