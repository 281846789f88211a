/*
 * Converts between theme color names and byte indices by their positions in a fixed twelve-name
 * list, e.g. "accent1" is 4.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ThemeColorIndex {
    public static byte parseIndex(String name) {
        return (byte) THEME_COLOR_NAMES.indexOf(name);
    }

    public static String formatName(byte value) {
        // Masking with 0xFF reads the byte as unsigned, so -1 is looked up as 255.
        return THEME_COLOR_NAMES.nameAt(0xFF & value);
    }

    private static final StringIndex THEME_COLOR_NAMES = new StringIndex(new String[]{"dk1", "lt1", "dk2", "lt2", "accent1", "accent2", "accent3", "accent4", "accent5", "accent6", "hlink", "folHlink"});
}
