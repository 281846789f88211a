/*
 * Maps the seventeen theme color names, from "dark1" through "text2", to int codes and back
 * through one StringIndex; parseValue returns 0 for any name the index lacks.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ThemeColorName {
    private static final StringIndex themeColorNames = new StringIndex(1,
            new String[]{"dark1", "light1", "dark2", "light2", "accent1", "accent2", "accent3",
            "accent4", "accent5", "accent6", "hyperlink", "followedHyperlink", "none", "background1",
            "text1", "background2", "text2"});

    public static int parseValue(String colorName) {
        return themeColorNames.contains(colorName) ? themeColorNames.indexOf(colorName) : 0;
    }

    public static String formatValue(int index) {
        return themeColorNames.nameAt(index);
    }
}
