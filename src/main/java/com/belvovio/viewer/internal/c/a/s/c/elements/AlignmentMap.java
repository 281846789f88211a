package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/**
 * Maps the names l, r, hang, std and init to values starting at 1; an unknown name gives 0.
 */
public class AlignmentMap {
    private final static StringIndex ALIGNMENT_INDEX = new StringIndex(1,
            new String[]{
            "l",
            "r",
            "hang",
            "std",
            "init"});

    /**
     * "l" gives 1 and "init" gives 5, so that 0 stays free for unknown names.
     */
    public static int parse(String name)
    {
        return ALIGNMENT_INDEX.contains(name) ? ALIGNMENT_INDEX.indexOf(name) : 0;
    }

    /**
     * Gets the name by its value.
     */
    public static String format(int index)
    {
        // Expects values from parse. A 0 from an unknown name has no name of its own.
        return ALIGNMENT_INDEX.nameAt(index);
    }
}
