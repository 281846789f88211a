/*
 * Formats an ArgbColor as an rgba string with the alpha scaled to the range 0 to 1.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class RgbaFormatter {
    public static String toRgbaString(ArgbColor color) {
        // Masking with 255 keeps the low eight bits of alpha; an alpha of 255 yields 1.0.
        return StringUtil.format(
                "rgba({0}, {1}, {2}, {3})",
                color.getRed(),
                color.getGreen(),
                color.getBlue(),
                Float.valueOf((color.getAlpha() & 255) / 255.0F));
    }
}
