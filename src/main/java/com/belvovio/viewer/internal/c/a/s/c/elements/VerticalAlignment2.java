package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/**
 * All allowed vertical text alignment
 */
public class VerticalAlignment2 {
    /**
     * List of values
     */
    private static final StringIndex names = new StringIndex(1, new String[]{
            "top",
            "middle",
            "bottom",
            "justify"
    });

    /**
     * @param name Name
     * @return Index of name
     */
    public static int indexOf(final String name) {
        // A name outside the list yields 0 instead of an error.
        return names.contains(name) ? names.indexOf(name) : 0;
    }

    /**
     * @param index Index
     * @return Name at this index
     */
    public static String nameOf(final int index) {
        return names.nameAt(index);
    }
}
