/*
 * Converts between the three strike names and their positions 0–2 in VALUES, so
 * formatStrike(parseStrike(name)) returns each of those three names unchanged.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class StrikeMapper {
    private static final StringIndex VALUES = new StringIndex(new String[]{"noStrike", "sngStrike", "dblStrike"});

    public static byte parseStrike(String value) {
        return (byte) VALUES.indexOf(value);
    }

    public static String formatStrike(byte value) {
        return VALUES.nameAt(value);
    }
}
