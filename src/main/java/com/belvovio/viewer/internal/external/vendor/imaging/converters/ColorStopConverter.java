/*
 * Maps each color pair to a new color map entry, rebuilding both its old and new color from the
 * packed ARGB integer, so the output has the same length and order as the input.
 */
package com.belvovio.viewer.internal.external.vendor.imaging.converters;

import com.belvovio.viewer.internal.drawing3.ColorPair;
import com.belvovio.viewer.internal.drawing6.Color2;
import com.belvovio.viewer.internal.external.vendor.imaging.internal.imaging.ColorMapEntry;

/**
 *         Converts an array of <see cref="ColorPair"/> to an array of <see cref="ColorMapEntry"/>.
 */
public final class ColorStopConverter {
    public static ColorMapEntry[] toGradientStops(final ColorPair[] source) {
        ColorMapEntry[] result = null;

        // A null input yields null rather than an empty array, while an empty input yields an
        // empty array.
        if (source != null) {

            result = new ColorMapEntry[source.length];

            for (int i = 0; i < result.length; i++) {
                ColorPair colorPair = source[i];

                ColorMapEntry gradientStop = new ColorMapEntry();
                gradientStop.setOldColor(Color2.fromArgb(colorPair.getOldColor().toArgb()));
                gradientStop.setNewColor(Color2.fromArgb(colorPair.getNewColor().toArgb()));

                result[i] = gradientStop;
            }
        }

        return result;
    }
}
