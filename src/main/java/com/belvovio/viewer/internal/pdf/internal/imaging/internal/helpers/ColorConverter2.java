/*
 * Converts between the drawing colour type, the imaging ImageColor and packed ARGB ints, and
 * splits ARGB back into its components. Component values are checked to lie in 0–255 before
 * packing.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers;

import com.belvovio.viewer.internal.pdf.internal.drawing3.Color2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.drawing2.ImageColor;

public final class ColorConverter2 {

    /**
     * Checks known colour first, then named, then empty, and only falls back to the raw ARGB value
     * when none apply. So a known colour keeps its identity rather than being reduced to a number.
     */
    public static ImageColor toColor(Color2 color) {
        if (color.isKnownColor()) {
            return ImageColor.fromKnownColor(color.toKnownColor());
        } else if (color.isNamedColor()) {
            return ImageColor.fromName(color.getName());
        } else if (color.isEmpty()) {
            return ImageColor.EMPTY;
        }
        return ImageColor.fromArgb(color.toArgb());
    }

    /**
     * A null array gives null, while a non-null array gives one packed ARGB int per colour at the
     * same index.
     */
    public static int[] toArgbArray(Color2[] colors) {
        if(colors == null) {
            return null;
        }
        
        int[] argbColors = new int[colors.length];
        for(int i = 0; i < argbColors.length; i++) {
            argbColors[i] = colors[i].toArgb();
        }
        
        return argbColors;
    }
    
    /**
     * Packs each component into its own byte, alpha highest. For example (255, 255, 0, 0) gives
     * 0xFFFF0000, which is negative as an int.
     */
    public static int fromArgb(int alpha, int red, int green, int blue) {
        validateComponent(alpha, "alpha");
        validateComponent(red, "red");
        validateComponent(green, "green");
        validateComponent(blue, "blue");
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    /**
     * target needs room for at least four entries, which receive alpha, red, green and blue in
     * that order, each masked to 0–255.
     */
    public static void argbToBytes(int argb, int[] target) {
        target[0] = (argb >>> 24) & 0xFF;
        target[1] = (argb >> 16) & 0xFF;
        target[2] = (argb >> 8) & 0xFF;
        target[3] = argb & 0xFF;
    }

    private static void validateComponent(int value, String name) {
        if ((value < 0) || (value > 255)) {
            throw new ArgumentOutOfRangeException("name: " + name + ", value: " + value);
        }
    }

    private ColorConverter2() {
    }

}
