/*
 * Converts the click action names "sameClick", "lastClick" and "nextClick" to byte codes and back,
 * narrowing the string index position to a byte.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ClickActionEnum {
    private static final StringIndex clickValues = new StringIndex(new String[]{"sameClick", "lastClick", "nextClick"});

    public static byte parse(String str) {
        return (byte) clickValues.indexOf(str);
    }

    public static String format(byte value) {
        return clickValues.nameAt(value);
    }

}
