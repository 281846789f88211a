/*
 * Maps the action names "evt", "call" and "verb" to and from their position in a fixed table,
 * stored as a byte.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ActionTypes2 {
    private static final StringIndex values = new StringIndex(new String[]{"evt", "call", "verb"});

    public static byte parseAction(String value) {
        return (byte) values.indexOf(value);
    }

    public static String toName(byte value) {
        return values.nameAt(value);
    }
}
