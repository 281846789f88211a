package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class TextEmphasisKind
{

    private static final StringIndex KIND_TABLE = new StringIndex(1, new String[] { "stroke", "pinYin", "none" });

    /**
     * Parses string to kind value.
     * 
     * @param value String to parse
     * @return Kind value
     */
    public static int parseKind(String value)
    {
        // A value not found in KIND_TABLE yields 0 instead of an error, so parsing never fails on
        // an unknown emphasis kind.
        return KIND_TABLE.contains(value) ? KIND_TABLE.indexOf(value) : 0;
    }

    /**
     * Converts kind value to string.
     * 
     * @param value Kind to convert to string
     * @return String representation of kind
     */
    public static String toName(int value)
    {
        return KIND_TABLE.nameAt(value);
    }
}
