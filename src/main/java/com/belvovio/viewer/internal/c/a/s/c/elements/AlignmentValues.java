/*
 * Converts alignment keywords to integer codes and back through one StringIndex built in the
 * static block; parse returns 0 for any string the index lacks.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class AlignmentValues {
    
    private static final StringIndex alignmentNames;
    
    public static int parse(final String s) {
        return AlignmentValues.alignmentNames.contains(s) ? AlignmentValues.alignmentNames.indexOf(s) : 0;
    }
    
    public static String format(final int n) {
        return AlignmentValues.alignmentNames.nameAt(n);
    }
    
    static {
        alignmentNames = new StringIndex(1, new String[]{"left", "center", "right", "char"});
    }
}
