package com.belvovio.viewer.internal.c.a.ps.textformat;

import com.belvovio.viewer.internal.drawing7.ColorMap;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.drawing7.internal.imaging.GradientStop;

/**
 * Gradient stop converter.
 *
 */
public final class GradientStopConverter {

    /**
     * Convert tool kit specified gradient stops collection to abstract gradient
     * stops collection.
     *
     * @param input Tool kit specified gradient stops collection.
     * @return Abstract gradient stops collection.
     */
    public static GradientStop[] convert(ColorMap[] input) {
        // A null input gives null. Otherwise every element, and its first and second colors, must
        // be non-null.
        GradientStop[] result = null;

        if (input != null) {
            result = new GradientStop[input.length];
            for (int i = 0; i < result.length; i++) {
                ColorMap tempStop = input[i];
                GradientStop gs = new GradientStop();
                // Colors are rebuilt from their packed ARGB integers, so only the color value
                // itself is carried over.
                gs.setSecondColor(ArgbColor.fromArgb(tempStop.getSecond().toArgb()));
                gs.setFirstColor(ArgbColor.fromArgb(tempStop.getFirst().toArgb()));
                result[i] = gs;
            }
        }

        return result;
    }
}
