/*
 * Converts between orientation names and their integer codes through a fixed string index, and
 * maps any unrecognised name to 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class OrientationCodes {

    private static final StringIndex KEYS = new StringIndex(1, new String[]{"portrait", "landscape"});

    public static int parseCode(String value) {
        return KEYS.contains(value) ? KEYS.indexOf(value) : 0;
    }

    public static String nameOf(int orientationCode) {
        return KEYS.nameAt(orientationCode);
    }

}
