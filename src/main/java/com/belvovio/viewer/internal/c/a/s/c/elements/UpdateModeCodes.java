/*
 * Converts between the three update-mode names always, whenNotActive and never and the codes
 * MODE_VALUES assigns them, narrowing parse results to byte.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class UpdateModeCodes {
    private static final StringIndex MODE_VALUES = new StringIndex(new String[]{
            "always", "whenNotActive", "never"
    });

    public static byte parse(String value) {
        return (byte) MODE_VALUES.indexOf(value);
    }

    public static String format(byte mode) {
        return MODE_VALUES.nameAt(mode);
    }
}
