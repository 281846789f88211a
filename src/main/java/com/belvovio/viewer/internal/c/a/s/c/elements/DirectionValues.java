/*
 * Converts the direction keywords "ltr" and "ttb" to integer codes and back through one shared
 * StringIndex; parse falls back to 0 for any unknown string.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class DirectionValues {
    
    private static final StringIndex directionNames;
    
    public static int parse(final String s) {
        return DirectionValues.directionNames.contains(s) ? DirectionValues.directionNames.indexOf(s) : 0;
    }
    
    public static String format(final int n) {
        return DirectionValues.directionNames.nameAt(n);
    }
    
    static {
        directionNames = new StringIndex(1, new String[]{"ltr", "ttb"});
    }
}
