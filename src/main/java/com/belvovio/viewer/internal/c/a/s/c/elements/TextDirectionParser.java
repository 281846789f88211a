/*
 * Converts the text direction names "ctr" and "in" to a byte code and back; parse casts the
 * StringIndex position to byte without first checking membership.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class TextDirectionParser {

    private static final StringIndex directions = new StringIndex(new String[]{"ctr", "in"});

    public static byte parse(String str) {
        return (byte) directions.indexOf(str);
    }

    public static String format(byte direction) {
        return directions.nameAt(direction);
    }
}
