package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class TextAlignment
{
    private static final StringIndex VALUES = new StringIndex(
        1,
        new String[] {
            "center",
            "distributeLetter",
            "distributeSpace",
            "left",
            "right",
            "rightVertical"
        }
    );

    public static int parse(String value)
    {
        // A name missing from the list parses as 0 instead of throwing, so bad input never stops
        // parsing.
        // Names that are not in the table become 0 instead of raising an error.
        return VALUES.contains(value) ? VALUES.indexOf(value) : 0;
    }

    public static String toName(int value)
    {
        return VALUES.nameAt(value);
    }

    public static String format( int value )
    {
        return VALUES.nameAt( value );
    }
}
