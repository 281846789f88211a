/*
 * Converts the validity state names "hash" and "invalid" to indices and back through a single
 * static string index.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ValidityStateType {
    private static final StringIndex validityStates = new StringIndex(1,
            new String[]{"hash", "invalid"});

    public static int toIndex(String nameIndex) {
        // Checks contains first, so any name other than the two entries maps to 0.
        return validityStates.contains(nameIndex) ? validityStates.indexOf(nameIndex) : 0;
    }

    public static String toName(int index) {
        return validityStates.nameAt(index);
    }
}
