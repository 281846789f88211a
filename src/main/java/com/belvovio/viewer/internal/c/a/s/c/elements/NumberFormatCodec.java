/*
 * Maps number format unit names to ints and back through a single name table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class NumberFormatCodec {
    private static final StringIndex FORMAT_NAMES = new StringIndex(1, new String[] { "hundreds", "thousands", "tenThousands",
            "hundredThousands", "millions", "tenMillions", "hundredMillions", "billions", "trillions", "percentage" });

    /**
     * Checks contains first, so an unknown name such as "dozens" yields 0 instead of whatever
     * indexOf reports for a missing name.
     */
    public static int parseFormat(String value)
    {
        return FORMAT_NAMES.contains(value) ? FORMAT_NAMES.indexOf(value) : 0;
    }

    public static String formatName(int value)
    {
        return FORMAT_NAMES.nameAt(value);
    }
}
