/*
 * Static helpers for fill colors: two cached ARGB constants, null-preserving conversion between
 * ArgbColor arrays and packed int arrays, and widening of a packed 8-bit-per-channel color into a
 * 16-bit-per-channel long.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class FillValues {

    private static final int ARGB164 = ArgbColor.knownColor164().getArgb();
    private static final int ARGB35 = ArgbColor.knownColor35().getArgb();

    public static int getArgb164() {
        return ARGB164;
    }

    public static int getArgb35() {
        return ARGB35;
    }

    public static ArgbColor[] toColors(int[] argb) {
        if (argb == null) {

            return null;
        }

        // The array comes from the BaseArray helper, and the loop below copies each converted
        // color into the existing element; it relies on every slot already holding an instance.
        ArgbColor[] result = (ArgbColor[]) (ArgbColor[]) BaseArray.unwrap(BaseArray.createInstance(TypeHelper.getTypeInfo(ArgbColor.class), argb.length));
        for (int i = 0; i < result.length; ++i) {
            ArgbColor.fromArgbInt(argb[i]).copyTo(result[i]);
        }

        return result;
    }

    public static int[] toArgbValues(ArgbColor[] fill) {
        if (fill == null) {

            return null;
        }

        int[] toArgb = new int[fill.length];
        for (int i = 0; i < toArgb.length; ++i) {
            // A null element in fill makes this call throw.
            toArgb[i] = fill[i].getArgb();
        }

        return toArgb;
    }

    public static long expandToLong(int color) {
        int a = color >> 24 & 0xff;
        int r = color >> 16 & 0xff;
        int g = color >> 8 & 0xff;
        int b = color & 0xff;

        // Each 8-bit channel becomes 16 bits by repeating its byte (x * 257), packed A, R, G, B
        // from high to low. Example: 0x80FF0010 gives 0x8080FFFF00001010.
        return ((long) (a << 8 | a)) << 48 | ((long) (r << 8 | r)) << 32 | ((long) (g << 8 | g)) << 16 | (long) (b << 8 | b);
    }
}
