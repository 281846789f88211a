package com.belvovio.viewer.internal.c.a.ps.textformat;

import com.belvovio.viewer.internal.drawing7.Color;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics2.ColorUtils;

/**
 * Color array converter.
 *
 */
public final class ColorArrayConverter {

    /**
     * Convert toolkit specified color array.
     *
     * @param input Toolkit specified color array.
     * @return Converted color array.
     */
    public static ArgbColor[] convert(Color[] input) {
        // A null input gives null and an empty input gives an empty array. Length and order are
        // kept, one converted color per element.
        ArgbColor[] result = null;

        if (input != null) {
            result = new ArgbColor[input.length];
            for (int i = 0; i < input.length; i++) {
                Color color = input[i];
                result[i] = ColorUtils.toColor(color);
            }
        }

        return result;
    }
}
