/*
 * Converts text alignment names to numbers and back using one fixed seven-name table. indexOf
 * gives 0 for any name outside the table, and nameOf looks names up by number.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class TextAlignment4
{
    private static final StringIndex ALIGNMENTS = new StringIndex(1, new String[] { "l", "ctr", "r", "just", "justLow", "dist", "thaiDist" });
    
    public static int indexOf(String value)
    {
        return ALIGNMENTS.contains(value) ? ALIGNMENTS.indexOf(value) : 0;
    }
    
    public static String nameOf(int value)
    {
        return ALIGNMENTS.nameAt(value);
    }
}
