package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class TickMarkMode {
    
    private static final StringIndex modes = new StringIndex(1, new String[] {"in", "out", "cross", "none" });
    
    /**
     * Parses an tick mark type identifier.
     */
    public static int parse(String name) {
        // An unknown name yields 0 rather than an error, so parse never fails on bad input.
        return modes.contains(name) ? modes.indexOf(name) : 0;
    }
    
    /** 
     * Converts an tick mark type to string.
     */
    public static String format(int value) {
        return modes.nameAt(value);
    }

}
