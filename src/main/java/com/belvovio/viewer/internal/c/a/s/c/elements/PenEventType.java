/*
 * Converts pen event names to integer codes and back; any name outside the table parses to 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class PenEventType {
    private static final StringIndex PEN_EVENT_NAMES = new StringIndex(1,
            new String[] {
                "penDown",
                "penUp",
                "indeterminate"
    });

    public static int parseValue(String value) {
        return PEN_EVENT_NAMES.contains(value) ? PEN_EVENT_NAMES.indexOf(value) : 0;
    }

    public static String nameOf(int value) {
        return PEN_EVENT_NAMES.nameAt(value);
    }

}
