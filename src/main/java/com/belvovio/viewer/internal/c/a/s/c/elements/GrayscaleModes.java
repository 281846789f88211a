/*
 * Converts between the mode names bw, gray and clr and integer codes held in a StringIndex.
 * parseMode returns 0 for any name not in the table, and formatMode looks the name up by code.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class GrayscaleModes {
    private static final StringIndex modes = new StringIndex(1, new String[]{"bw", "gray", "clr"});

    public static int parseMode(String str) {
        return modes.contains(str) ? modes.indexOf(str) : 0;
    }

    public static String formatMode(int mode) {
        return modes.nameAt(mode);
    }
}
