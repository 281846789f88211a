/*
 * Converts size names to byte codes via the index StringIndex reports for each name, and converts
 * codes back to names with nameAt.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class SizeMapper {

    private static final StringIndex sizeKeys = new StringIndex(new String[]{"sm", "med", "lg"});

    public static byte parseSize(String value) {
        return (byte) sizeKeys.indexOf(value);
    }

    public static String formatSize(byte value) {
        return sizeKeys.nameAt(value);
    }
}
