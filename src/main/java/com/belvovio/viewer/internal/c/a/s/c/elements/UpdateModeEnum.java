/*
 * Translates update-mode names to int codes and back through a StringIndex. toIndex falls back to
 * 0 when the name is not one of the three listed.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class UpdateModeEnum {
    private static final StringIndex updateModeNames = new StringIndex(1, new String[] {
            "userSet",
            "never",
            "always" });

    public static int toIndex(String name) {
        return (updateModeNames.contains(name) ? updateModeNames.indexOf(name) : 0);
    }

    public static String toName(int index) {
        return updateModeNames.nameAt(index);
    }
}
