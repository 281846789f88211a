/*
 * Maps reference names (margin, page, text, line) to integer codes and back through one
 * StringIndex table; parseReference returns 0 for any string not in the table, and formatReference
 * returns the name stored at a code.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ReferenceEnum {
    private static final StringIndex referenceValues = new StringIndex(1, new String[]{
            "margin",
            "page",
            "text",
            "line"});

    public static int parseReference(String value) {
        int index = referenceValues.contains(value)
                ? referenceValues.indexOf(value)
                : 0;
        return index;
    }

    public static String formatReference(int value) {
        return referenceValues.nameAt(value);
    }
}
