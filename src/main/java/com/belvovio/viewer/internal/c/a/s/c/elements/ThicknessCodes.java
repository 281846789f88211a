/*
 * Converts between the thickness names "narrow", "medium" and "wide" and their int codes.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ThicknessCodes {
    private static final StringIndex thicknessNames = new StringIndex(1, new String[] {
        "narrow",
        "medium",
        "wide"
    });

    public static int parse(String value) {
        // For example, "thick" is not in the table and gives 0; known names return their
        // StringIndex position.
        return thicknessNames.contains(value) ? thicknessNames.indexOf(value) : 0;
    }

    public static String format(int code) {
        // Maps a code back to its name through the same table that parse uses.
        return thicknessNames.nameAt(code);
    }
}
