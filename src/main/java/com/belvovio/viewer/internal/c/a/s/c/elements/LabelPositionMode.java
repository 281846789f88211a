package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class LabelPositionMode {
    
    private static final StringIndex modes = new StringIndex(1, new String[] {
            "automatic", "left-outside", "inside", "right-outside" });
    
    /**
     * Parses a label position mode type indentifier.
     */
    public static int parse(String name) {
        // An unrecognized position name yields 0 instead of an error, so callers always receive an
        // integer result.
        return modes.contains(name) ? modes.indexOf(name) : 0;
    }
    
    /**
     * Converts a label position mode type to string.
     */
    public static String format(int value) {
        return modes.nameAt(value);
    }

}
