/*
 * Converts underline style names to byte codes and back, through one StringIndex of eighteen
 * names.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class UnderlineTypeMapper {
    private static final StringIndex underlineNames;

    static {
        underlineNames = new StringIndex(new String[]{"none", "words", "sng", "dbl", "heavy", "dotted", "dottedHeavy", "dash", "dashHeavy", "dashLong", "dashLongHeavy", "dotDash", "dotDashHeavy", "dotDotDash", "dotDotDashHeavy", "wavy", "wavyHeavy", "wavyDbl"});
    }

    /**
     * The int from indexOf is narrowed to a byte, which keeps it unchanged for any value from -128
     * to 127.
     */
    public static byte parseUnderline(String value) {
        return (byte) underlineNames.indexOf(value);
    }

    /**
     * The byte is widened back to an int for nameAt.
     */
    public static String formatUnderline(byte value) {
        return underlineNames.nameAt(value);
    }
}
