package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/**
 * Fill mode enumeration.
 */
public class FillMode {
    private static final StringIndex fillModes;

    static {
        // Indices follow this order, from "remove" at 0 to "transition" at 3.
        fillModes = new StringIndex(new String[]{"remove", "freeze", "hold", "transition"});
    }

    /**
     * Parses a fill mode.
     *
     * @param text The fill mode name.
     * @return The fill mode.
     */
    public static byte parse(String text) {
        // The index is cast to byte, including whatever indexOf returns for an unknown name.
        return (byte) fillModes.indexOf(text);
    }

    /**
     * Formats a fill mode.
     *
     * @param value The fill mode.
     * @return The fill mode name.
     */
    public static String format(byte value) {
        return fillModes.nameAt(value);
    }
}
