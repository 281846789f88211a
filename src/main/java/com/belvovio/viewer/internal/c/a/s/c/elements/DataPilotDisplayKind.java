/*
 * Maps display-kind names to int codes and back through a fixed StringIndex table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class DataPilotDisplayKind
{

    private static final StringIndex KIND_TABLE = new StringIndex(1, new String[] { "none", "member-difference", "member-percentage", "member-percentage-difference",
        "running-total", "row-percentage", "column-percentage", "total-percentage", "index" });

    public static int parseKind(String value)
    {
        // A name that is not in the table yields 0 instead of failing.
        return KIND_TABLE.contains(value) ? KIND_TABLE.indexOf(value) : 0;
    }

    public static String toName(int value)
    {
        return KIND_TABLE.nameAt(value);
    }
}
