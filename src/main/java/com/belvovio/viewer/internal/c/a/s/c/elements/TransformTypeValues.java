/*
 * Converts transform-type token strings to integer codes and back through one shared StringIndex;
 * parse yields 0 for any token the index lacks.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class TransformTypeValues {
    public static int parse(String s) {
        return TOKENS.contains(s) ? TOKENS.indexOf(s) : 0;
    }

    public static String format(int v) {
        return TOKENS.nameAt(v);
    }

    private static final StringIndex TOKENS = new StringIndex(1, new String[]{"identity", "product", "table", "affine", "mathml", "unknown"});
}
