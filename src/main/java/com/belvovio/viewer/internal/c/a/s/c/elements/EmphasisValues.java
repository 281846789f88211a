/*
 * Converts between emphasis-mark names and the int codes held in a StringIndex table. A name not
 * found in the table parses to 0, and toName looks a code up with nameAt.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class EmphasisValues {
    private static final StringIndex values = new StringIndex(1, new String[]{"none", "dot", "comma", "circle", "underDot"});

    public static int parse(String name) {
        return values.contains(name) ? values.indexOf(name) : 0;
    }

    public static String toName(int value) {
        return values.nameAt(value);
    }
}
