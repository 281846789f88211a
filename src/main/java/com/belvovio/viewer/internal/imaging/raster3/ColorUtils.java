package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.imaging.drawing.shapes3.core.drawing8.Color;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * Includes static color operations.
 */
public class ColorUtils {
    /**
     * Both values are computed once, when the class loads, and every call returns that same value.
     */
    private static final int defaultIndex = Color.getDefaultColor().toArgb();
    private static final int alternateIndex = Color.getAlternateColor().toArgb();

    /**
     * Default palette color.
     */
    public static int getDefaultIndex() {
        return defaultIndex;
    }

    /**
     * Secondary palette color.
     */
    public static int getAlternateIndex() {
        return alternateIndex;
    }

    /**
     * Converts the specified array of packed index values into color objects.
     *
     * @param indices Source colors
     * @return The color values converted from the provided index values.
     */
    public static Color[] toColors(int[] indices) {
        // A null array gives null instead of an exception, and toIndices does the same.
        if (indices == null) return null;
        // The result has the same length as the input, so an empty input gives an empty array.
        final Color[] colors = (Color[]) SystemArray.createView(SystemArray.createArray(TypeUtil.typeOf(Color.class), indices.length));
        for (int i = 0; i < colors.length; i++) {
            Color.fromInt(indices[i]).copyTo(colors[i]);
        }
        return colors;
    }

    /**
     * Converts the specified array of color objects into packed index values.
     *
     * @param colors Source colors
     * @return The library index values for the specified colors.
     */
    public static int[] toIndices(Color[] colors) {
        if (colors == null) return null;
        int[] indices = new int[colors.length];
        for (int i = 0; i < indices.length; i++)
            indices[i] = colors[i].toArgb();
        return indices;
    }

    /**
     * Expands a packed ARGB color value into the internally used format,
     * widening every 8-bit channel to 16 bits.
     *
     * @param argb Source color
     * @return The packed color value
     */
    public static long expandToLong(int argb) {
        // The arithmetic shift copies the sign bit, but masking with 255 leaves only the wanted
        // byte, so alpha values above 127 come out correctly.
        long a = argb >> 24 & 255;
        long r = argb >> 16 & 255;
        long g = argb >> 8 & 255;
        long b = argb & 255;
        // Each channel c becomes c * 257: 0xFF gives 0xFFFF and 0x80 gives 0x8080. Alpha ends up
        // in the top 16 bits and blue in the bottom 16.
        return (a << 8 | a) << 48 | (r << 8 | r) << 32 | (g << 8 | g) << 16 | (b << 8 | b);
    }
}
