/*
 * Maps the eight theme font names to int indexes and back through one shared StringIndex.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ThemeFontIndex {
    private static final StringIndex themeFontNames = new StringIndex(1,
            new String[]{"majorEastAsia", "majorBidi", "majorAscii", "majorHAnsi", "minorEastAsia", "minorBidi", "minorAscii", "minorHAnsi"});

    /**
     * A name the table does not contain maps to 0 instead of to whatever indexOf would return for
     * it.
     */
    public static int indexOf(String name) {
        return themeFontNames.contains(name) ? themeFontNames.indexOf(name) : 0;
    }

    public static String nameAt(int index) {
        return themeFontNames.nameAt(index);
    }
}
