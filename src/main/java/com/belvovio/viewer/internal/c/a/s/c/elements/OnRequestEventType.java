/*
 * Maps the single event name onRequest to its integer code and back through a StringIndex; parse
 * returns 0 for every other string.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class OnRequestEventType {
    private static final StringIndex keyNames = new StringIndex(1, new String[]{"onRequest"});

    public static int parse(String value) {
        return keyNames.contains(value) ? keyNames.indexOf(value) : 0;
    }

    public static String format(int value) {
        return keyNames.nameAt(value);
    }
}
