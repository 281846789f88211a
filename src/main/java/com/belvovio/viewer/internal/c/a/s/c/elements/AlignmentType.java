/*
 * Converts alignment keywords to integer codes and back through one shared name table.
 * parseAlignment returns 0 for any name the table does not contain, instead of failing, and
 * formatAlignment reads the name stored at the given code.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

public class AlignmentType {
    private static final com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex ALIGNMENT_NAMES = new com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex(1,
            new String[]{
                    "left",
                    "center",
                    "right",
                    "distribute-letter",
                    "distribute-space"
            });

    public static int parseAlignment(String s) {
        return ALIGNMENT_NAMES.contains(s) ? ALIGNMENT_NAMES.indexOf(s) : 0;
    }

    public static String formatAlignment(int val) {
        return ALIGNMENT_NAMES.nameAt(val);
    }
}
