package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

//CHECKSTYLE:OFF

public class InOutLookup {

    /**
     * Positions fix the mapping: "in" is 0 and "out" is 1.
     */
    private static final StringIndex keys = new StringIndex(new String[]{"in",
            "out"});

    /**
     * Gets the index of the given key.
     */
    public static int indexOf(String name) {
        return keys.indexOf(name);
    }

    /**
     * Gets the key name at the given index.
     */
    public static String nameOf(int index) {
        return keys.nameAt(index);
    }
}
//CHECKSTYLE:ON
