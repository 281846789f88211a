package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

//CHECKSTYLE:OFF

public class MergeModeLookup {

    private static final StringIndex lookup = new StringIndex(
            new String[]{"none", "base", "sum", "repl", "mult"});

    /**
     * Parses a string.
     *
     * @param name The given string.
     */
    public static byte parse(String name) {
        // Indexes 0 to 4 fit in a byte. The result of indexOf for an unknown name is narrowed the
        // same way.
        return (byte) lookup.indexOf(name);
    }

    /**
     * Converts a value to its string value.
     *
     * @param value The value to convert.
     */
    public static String nameOf(byte value) {
        // The byte widens to int, so a negative value stays negative when passed to nameAt.
        return lookup.nameAt(value);
    }
}
//CHECKSTYLE:ON
