/*
 * Translates the external data query type names to numbers and back through one fixed table.
 * indexOf checks contains first and returns 0 for any name the table lacks.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ExternalDataType2
{
    private static final StringIndex QUERY_TYPES = new StringIndex(1, new String[] { "worksheet", "xml", "queryTable" });

    public static int indexOf(String value)
    {
        return QUERY_TYPES.contains(value) ? QUERY_TYPES.indexOf(value) : 0;
    }
    
    public static String nameOf(int value)
    {
        return QUERY_TYPES.nameAt(value);
    }
}
