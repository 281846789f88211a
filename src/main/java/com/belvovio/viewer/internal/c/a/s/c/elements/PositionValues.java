package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/**
 * Defines position values.
 * 
 */
public class PositionValues
{
    /**
     * Both parse and format go through this table, built with 1 as its first argument.
     */
    private static final StringIndex alignments = new StringIndex(1,
            new String[]{"left", "center", "right", "from-left", "inside", "outside", "from-inside"});
    
    /**
     * Parses textual view of the position.
     * 
     * @param value
     *            Textual view of the position.
     * @return Position constant, or 0 for an unknown value.
     */
    public static int parse(String value)
    {
        // An unlisted name falls back to 0 instead of throwing.
        return alignments.contains(value) ? alignments.indexOf(value) : 0;
    }
    
    /**
     * Formats position to the textual representation.
     * 
     * @param alignment
     *            Position value.
     * @return Textual representation of the position.
     */
    public static String format(int alignment)
    {
        return alignments.nameAt(alignment);
    }
}
