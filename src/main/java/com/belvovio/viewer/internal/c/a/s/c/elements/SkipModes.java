package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/**
 * Converts skip mode names to and from their indices.
 */
public class SkipModes {
    final static StringIndex values = new StringIndex(new String[] {"none", "skipTimed"});

    /**
     * Parses skip mode name.
     */
    public static byte parseSkipMode(String name) {
        // "none" parses to 0 and "skipTimed" to 1. The int index from StringIndex is narrowed to a
        // byte.
        return (byte)values.indexOf(name);
        
    }

    /**
     * Formats skip mode.
     */
    public static String formatSkipMode(byte value) {
        return values.nameAt(value);
    }
}
