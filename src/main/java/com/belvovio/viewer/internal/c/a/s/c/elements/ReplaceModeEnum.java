/*
 * Maps the single replace mode name to an int code and back; parseValue yields 0 for any other
 * string, and formatValue asks the StringIndex for the name.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ReplaceModeEnum {
    private static final StringIndex replaceModes = new StringIndex(1,
            new String[] { "replace" });

    public static int parseValue(String value) {
        return replaceModes.contains(value) ? replaceModes.indexOf(value) : 0;
    }

    public static String formatValue(int value) {
        return replaceModes.nameAt(value);
    }

}
