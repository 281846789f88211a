/*
 * Converts gradient type names to integer codes and back. A name not in the table parses to 0
 * rather than failing.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class GradientType {
    private static final StringIndex gradientTypeNames = new StringIndex(1, new String[]{"linear", "path"});

    public static int parseGradientType(String text) {
        return gradientTypeNames.contains(text) ? gradientTypeNames.indexOf(text) : 0;
    }

    public static String formatGradientType(int value) {
        return gradientTypeNames.nameAt(value);
    }
}
