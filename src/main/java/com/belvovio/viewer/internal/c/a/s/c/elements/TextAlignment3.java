/*
 * Maps the four text alignment names in the list to int codes and back; unknown strings parse to
 * 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class TextAlignment3 {
    private static final StringIndex values = new StringIndex(1, new String[]{
        "noControl",
        "left",
        "center",
        "distributed"});

    public static int parseValue(String value) {
        if (values.contains(value))
            return values.indexOf(value);

        return 0;
    }

    public static String formatValue(int value) {
        return values.nameAt(value);
    }

}
