/*
 * Converts between color-mode keywords and integer codes using one static StringIndex.
 * parseColorMode returns 0 for any keyword the index does not contain.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ColorModeEnum
{
    private static final StringIndex colorModeValues = new StringIndex(1, new String[] { "luminance", "intensity", "color" });
    
    public static int parseColorMode(String value) {
        return (colorModeValues.contains(value)) ? colorModeValues.indexOf(value) : 0;
    }
    
    public static String formatColorMode(int value) {
        return colorModeValues.nameAt(value);
    }

}
