/*
 * Maps Color2 values to ArgbColor, one at a time or element by element over an array. Known, named
 * and empty colors are checked in that order before falling back to the packed ARGB value.
 */
package com.belvovio.viewer.internal.core.api.cad.support.conversion;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.cad.format.support.NamedColors;
import com.belvovio.viewer.internal.geometry6.ArgbColor;

/**
 * Converts {@link Color2} values to {@link ArgbColor} values.
 */
public final class ColorConverter2 {

    /**
     * Converts a color to its {@link ArgbColor} form.
     */
    public static ArgbColor toColor(Color2 color) {
        if (color.isKnownColor()) {
            // Known colors are looked up in the NamedColors table to get a packed value, rather
            // than by an index lookup on ArgbColor.
            return ArgbColor.fromPacked(NamedColors.getColorValue(color.toKnownColor()));
        } else if (color.isNamedColor()) {
            return ArgbColor.fromName(color.getName());
        } else if (color.isEmpty()) {
            return ArgbColor.empty;
        } else {
            return ArgbColor.fromPacked(color.toArgb());
        }
    }

    public static ArgbColor[] toColors(Color2[] colors) {
        ArgbColor[] result = null;
        if (colors != null) {
            result = new ArgbColor[colors.length];
            for (int i = 0; i < colors.length; i++) {
                // Each element is unwrapped with getColor before conversion. A null array gives
                // null and an empty one gives an empty result.
                result[i] = toColor(colors[i].getColor());
            }
        }
        return result;
    }
}
