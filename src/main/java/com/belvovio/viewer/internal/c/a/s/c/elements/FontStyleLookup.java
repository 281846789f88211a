package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

//CHECKSTYLE:OFF

public class FontStyleLookup {

    /**
     * The leading 1 is passed to StringIndex as given; the names follow in fixed order.
     */
    private static final StringIndex lookup = new StringIndex(
            1,
            new String[]{"normal", "italic", "oblique"});

    /**
     * Parses a string.
     *
     * @param name The given string.
     */
    public static int indexOf(String name) {
        // A name that is not in the list yields 0 and is never passed to indexOf.
        return lookup.contains(name) ? lookup.indexOf(name) : 0;
    }

    /**
     * Converts an index to its string value.
     *
     * @param index The value to convert.
     */
    public static String nameOf(int index) {
        return lookup.nameAt(index);
    }
}
//CHECKSTYLE:ON
