/*
 * Converts between boolean-style token strings and integer codes through one shared StringIndex;
 * parse falls back to 0 for any string the index does not contain.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class BoolValues {
    public static int parse(String s) {
        return BOOL_TOKENS.contains(s) ? BOOL_TOKENS.indexOf(s) : 0;
    }
    public static String format(int v) {
        return BOOL_TOKENS.nameAt(v);
    }

    private static final StringIndex BOOL_TOKENS = new StringIndex(
            1, new String[]{"true", "false", "on", "off", "0", "1"});
}
