/*
 * Maps option names to indices and back through one shared StringIndex built once; toIndex returns
 * 0 for any name the table lacks.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class OptionTable
{
    private static final StringIndex table;

    static
    {
        table = new StringIndex(1, new String[] {"fixed", "language"});
    }

    public static int toIndex(String optionName)
    {
        return table.contains(optionName) ? table.indexOf(optionName) : 0;
    }

    public static String toName(int optionIndex)
    {
        return table.nameAt(optionIndex);
    }

}
