/*
 * Converts between radar style names and integer codes through a shared StringIndex, mapping any
 * name it lacks to 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class RadarStyleNames {
    private static final StringIndex names = new StringIndex(1, new String[] { "named", "previous", "next" });

    public static int indexOfName(String name) {
        return names.contains(name) ? names.indexOf(name) : 0;
    }

    public static String nameOf(int value) {
        return names.nameAt(value);
    }

}
