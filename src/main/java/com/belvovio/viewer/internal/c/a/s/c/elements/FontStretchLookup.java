/*
 * Converts between the nine font-stretch keywords and their indices held in a StringIndex table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class FontStretchLookup {
    private static final StringIndex stretchValues = new StringIndex(1, new String[]{"normal", "ultra-condensed", "extra-condensed", "condensed", "semi-condensed", "semi-expanded", "expanded", "extra-expanded", "ultra-expanded"});

    public static int indexOf(String value){
        // A keyword not found in the table is reported as 0 instead of causing a failure.
        return stretchValues.contains(value) ? stretchValues.indexOf(value) : 0;
    }

    public static String nameOf(int index){
        return stretchValues.nameAt(index);
    }
}
