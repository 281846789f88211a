/*
 * Converts the text direction names cw and ccw to integer codes through a StringIndex and back. An
 * unknown name parses to 0, and format looks up a code's name.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class TextDirection3 {
    private static final StringIndex TEXT_DIRECTIONS = new StringIndex(1, new String[]{"cw", "ccw"});

    public static int parse(String value) {
        return TEXT_DIRECTIONS.contains(value) ? TEXT_DIRECTIONS.indexOf(value) : 0;
    }

    public static String format(int value) {
        return TEXT_DIRECTIONS.nameAt(value);
    }
}
