/*
 * Converts underline keywords to integer codes and back through one shared name table.
 * parseUnderline returns 0 for any name the table does not contain, instead of failing, and
 * formatUnderline reads the name stored at the given code.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

public class UnderlineType2 {
    private static final com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex UNDERLINE_NAMES = new com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex(1,
            new String[]{
                    "single",
                    "double",
                    "singleAccounting",
                    "doubleAccounting",
                    "none"
            });

    public static int parseUnderline(String s) {
        return UNDERLINE_NAMES.contains(s) ? UNDERLINE_NAMES.indexOf(s) : 0;
    }

    public static String formatUnderline(int val) {
        return UNDERLINE_NAMES.nameAt(val);
    }
}
