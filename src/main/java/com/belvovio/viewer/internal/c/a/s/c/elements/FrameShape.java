/*
 * Converts frame-shape kind names to int codes and back, and parses any name outside the
 * three-entry table as 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class FrameShape
{

    private static final StringIndex KIND_TABLE = new StringIndex(1, new String[] { "iterative", "once-concurrent", "once-successive" });

    public static int parseKind(String value)
    {
        return KIND_TABLE.contains(value) ? KIND_TABLE.indexOf(value) : 0;
    }

    public static String toName(int value)
    {
        return KIND_TABLE.nameAt(value);
    }
}
