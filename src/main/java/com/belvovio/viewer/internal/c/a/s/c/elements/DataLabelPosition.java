/*
 * Converts between the nine data-label position keywords and their positions in VALUES. Both
 * directions use the StringIndex lookup directly, with no fallback for unlisted keywords.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class DataLabelPosition {

    private static final StringIndex VALUES = new StringIndex(new String[] {
        "b",
        "bestFit",
        "ctr",
        "inBase",
        "inEnd",
        "l",
        "outEnd",
        "r",
        "t"
    });

    public static int parse( String value ) {
        return VALUES.indexOf( value );
    }

    public static String format( int value ) {
        return VALUES.nameAt( value );
    }
}
