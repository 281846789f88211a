package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/**
 * Provides access to values of enumerated type Align.
 */
public class AlignCodec {
    private static final StringIndex ALIGN_VALUES = new StringIndex(1, new String[] {
            "start",
            "center",
            "end"});

    /**
     * Parses the Align value and returns its code.
     */
    public static int parseAlign(String value) {
        // Names outside start, center and end parse to 0 rather than throwing.
        return ALIGN_VALUES.contains(value) ? ALIGN_VALUES.indexOf(value) : 0;
    }

    /**
     * Formats the Align code and returns its name.
     */
    public static String formatAlign(int v) {
        return ALIGN_VALUES.nameAt(v);
    }
}
