/*
 * Converts label position names to int codes and back through one StringIndex. parse returns 0 for
 * any name the table lacks, and format looks up a name by its code.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class LabelPosition {
    private static final StringIndex POSITIONS = new StringIndex(1, new String[]{"automatic", "above", "below", "center"});

    public static int parse(String name) {
        return POSITIONS.contains(name) ? POSITIONS.indexOf(name) : 0;
    }

    public static String format(int value) {
        return POSITIONS.nameAt(value);
    }
}
