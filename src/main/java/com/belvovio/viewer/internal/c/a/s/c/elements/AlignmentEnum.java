/*
 * Converts between alignment keywords and integer codes through one static StringIndex.
 * parseAlignment returns 0 for any keyword the index does not contain.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class AlignmentEnum
{
    private static final StringIndex alignmentValues = new StringIndex(1, new String[] { "center", "start", "end", "top", "bottom" });
    
    public static int parseAlignment(String value) {
        return (alignmentValues.contains(value)) ? alignmentValues.indexOf(value) : 0;
    }
    
    public static String formatAlignment(int value) {
        return alignmentValues.nameAt(value);
    }

}
