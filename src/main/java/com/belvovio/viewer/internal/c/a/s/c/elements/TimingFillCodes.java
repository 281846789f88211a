/*
 * Maps timing fill names to int codes through a fixed table and back; any name not in the table
 * parses to 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class TimingFillCodes {
    private static final StringIndex keys = new StringIndex(1, new String[]{"remove", "freeze", "hold", "auto", "default", "transition"});

    public static int parse(String node) {
        return keys.contains(node) ? keys.indexOf(node) : 0;
    }

    public static String format(int node) {
        return keys.nameAt(node);
    }
}
