/*
 * Maps the keywords "maxMin" and "minMax" through a StringIndex built with 1 as its first
 * argument. parse returns 0 for any string not in the table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class FontFormatException2 {

    private static final StringIndex VALUES = new StringIndex(1, new String[] {
        "maxMin",
        "minMax"
    });

    public static int parse( String value ) {
        return VALUES.contains( value ) ? VALUES.indexOf( value ) : 0;
    }

    public static String format( int value ) {
        return VALUES.nameAt( value );
    }
}
