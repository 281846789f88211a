/*
 * Converts the foreground and background fill names to numbers and back through one fixed table;
 * indexOf answers 0 for any other name.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class FillType
{
    private static final StringIndex FILL_TYPES = new StringIndex(1, new String[] { "foreground", "background" });
    
    public static int indexOf(String value)
    {
        return FILL_TYPES.contains(value) ? FILL_TYPES.indexOf(value) : 0;
    }
    
    public static String nameOf(int value)
    {
        return FILL_TYPES.nameAt(value);
    }
}
