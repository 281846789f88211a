/*
 * Maps the six font family names to int codes and back through a StringIndex; parseValue returns 0
 * for a name the index does not contain, and formatValue delegates to nameAt.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class FontFamilyEnum {
    private static final StringIndex fontFamilies = new StringIndex(1,
            new String[] { "roman", "swiss", "modern", "decorative", "script", "system" });

    public static int parseValue(String value) {
        return fontFamilies.contains(value) ? fontFamilies.indexOf(value) : 0;
    }

    public static String formatValue(int value) {
        return fontFamilies.nameAt(value);
    }

}
