/*
 * Converts eleven screen size names such as 800x600 to int codes and back through a StringIndex; a
 * name not in the table parses to 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ScreenSizes {
    private static final StringIndex SCREEN_SIZES = new StringIndex(1, new String[]{"544x376", "640x480", "720x512", "800x600", "1024x768", "1152x882", "1152x900", "1280x1024", "1600x1200", "1800x1400", "1920x1200"});

    public static int parse(String name) {
        return SCREEN_SIZES.contains(name) ? SCREEN_SIZES.indexOf(name) : 0;
    }

    public static String format(int index) {
        return SCREEN_SIZES.nameAt(index);
    }
}
