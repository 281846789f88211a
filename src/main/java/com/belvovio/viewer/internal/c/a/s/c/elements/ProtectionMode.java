/*
 * Maps the protection mode names "view", "edit" and "backwardCompatible" to int codes through a
 * StringIndex, and maps codes back to names.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

public class ProtectionMode {
    private static final com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex PROTECTION_VALUES =
            new com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex(1, new String[]{
                    "view",
                    "edit",
                    "backwardCompatible"
            });

    /**
     * An unlisted name yields 0 rather than an index.
     */
    public static int parseValue(String value) {
        return PROTECTION_VALUES.contains(value) ? PROTECTION_VALUES.indexOf(value) : 0;
    }

    public static String toXmlValue(int value) {
        return PROTECTION_VALUES.nameAt(value);
    }
}
