/*
 * Maps the ten text node type names, from page to text, to numbers and back through one fixed
 * table. indexOf returns 0 for any name not in the table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class TextNodeType
{
    private static final StringIndex TEXT_TYPES = new StringIndex(1, new String[] { "page", "page-content", "frame", "frame-content", "paragraph", "paragraph-content", "char", "line", "baseline", "text" });
    
    public static int indexOf(String value)
    {
        return TEXT_TYPES.contains(value) ? TEXT_TYPES.indexOf(value) : 0;
    }
    
    public static String nameOf(int value)
    {
        return TEXT_TYPES.nameAt(value);
    }
}
