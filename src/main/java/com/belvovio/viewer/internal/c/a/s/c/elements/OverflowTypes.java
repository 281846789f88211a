/*
 * Converts the overflow modes "overflow" and "clip" to their byte position in a fixed table and
 * back to the name.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class OverflowTypes {
    private static final StringIndex values = new StringIndex(new String[]{"overflow", "clip"});

    public static byte parseOverflow(String value) {
        return (byte) values.indexOf(value);
    }

    public static String toName(byte value) {
        return values.nameAt(value);
    }
}
