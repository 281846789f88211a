/*
 * Maps frame behavior names to int codes and back; any string not in the list parses to 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class FrameBehavior {
    private static final StringIndex values = new StringIndex(1, new String[]{
            "clip",
            "auto-create-new-frame"});

    public static int parseValue(String value) {
        if (values.contains(value))
            return values.indexOf(value);

        return 0;
    }

    public static String formatValue(int value) {
        return values.nameAt(value);
    }

}
