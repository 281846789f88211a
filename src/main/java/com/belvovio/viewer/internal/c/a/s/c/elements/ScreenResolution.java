/*
 * Converts the eleven screen resolution strings, from 544x376 up to 1920x1200, to integer codes
 * and back through a StringIndex. parseResolution returns 0 for any string not in the list, so a
 * size such as 1366x768 maps to 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ScreenResolution {
    private static final StringIndex resolutionValues = new StringIndex(1, new String[]{
            "544x376",
            "640x480",
            "720x512",
            "800x600",
            "1024x768",
            "1152x882",
            "1152x900",
            "1280x1024",
            "1600x1200",
            "1800x1440",
            "1920x1200"
    });

    public static int parseResolution(String name) {
        return resolutionValues.contains(name) ? resolutionValues.indexOf(name) : 0;
    }

    public static String resolutionName(int index) {
        return resolutionValues.nameAt(index);
    }
}
