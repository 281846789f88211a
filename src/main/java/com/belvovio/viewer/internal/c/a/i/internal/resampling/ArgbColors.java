package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.lib.imaging.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * Represents common colors with ARGB (alpha, red, green, blue) channels.
 */
public final class ArgbColors {

    public static final int TRANSPARENT = 0;

    public static final int ALPHA_SHIFT = 24;
    public static final int RED_SHIFT = 16;
    public static final int GREEN_SHIFT = 8;
    public static final int BLUE_SHIFT = 0;

    /**
     * -1 and -16777216 are the signed forms of 0xFFFFFFFF and 0xFF000000, matching getWhite and
     * getBlack.
     */
    public static final int WHITE = -1;
    public static final int BLACK = -16777216;

    public static int getWhite() {
        return 0xFFFFFFFF;
    }

    public static int getBlack() {
        return 0xFF000000;
    }

    private ArgbColors() {
    }

    /**
     * A null array gives an empty array here, whereas toArgbArray returns null for null input.
     */
    public static Color2[] toColorArray(int[] arr) {
        if (arr == null)
            return new Color2[0];

        Color2[] result = new Color2[arr.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = Color2.fromArgb(arr[i]);
        }
        return result;
    }

    /**
     * Null input returns null, and a null element throws NullPointerException.
     */
    public static int[] toArgbArray(Color2[] arr) {
        if (arr == null)
            return null;

        int[] result = new int[arr.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = arr[i].toArgb();
        }
        return result;
    }

    /**
     * For example, 0x80 becomes 0x8080 and 0xFF becomes 0xFFFF. Each value is at most 0xFFFF, so
     * the cast to long keeps it positive before shifting.
     */
    public static long toPacked64(int i32) {
        int alpha = ArgbColors.getAlpha(i32);
        int red = ArgbColors.getRed(i32);
        int green = ArgbColors.getGreen(i32);
        int blue = ArgbColors.getBlue(i32);

        // каждый канал расширяется до 16 бит: i16 = (i8 << 8 | i8)
        return ((long) (alpha << 8 | alpha)) << 48 |
                ((long) (red << 8 | red)) << 32 |
                ((long) (green << 8 | green)) << 16 |
                ((long) (blue << 8 | blue));
    }

    /**
     * Same per-pixel expansion as toPacked64. A null array throws NullPointerException.
     */
    public static long[] toPacked64Array(int[] i32array) {
        long[] i64array = new long[i32array.length];

        for (int i = 0; i < i32array.length; i++) {
            int alpha = ArgbColors.getAlpha(i32array[i]);
            i64array[i] = ((long) (alpha << 8 | alpha)) << 48;

            int red = ArgbColors.getRed(i32array[i]);
            i64array[i] |= ((long) (red << 8 | red)) << 32;

            int green = ArgbColors.getGreen(i32array[i]);
            i64array[i] |= ((long) (green << 8 | green)) << 16;

            int blue = ArgbColors.getBlue(i32array[i]);
            i64array[i] |= (long) (blue << 8 | blue);
        }
        return i64array;
    }

    /**
     * 0.003891 is about 255/65535. For example, 0xFFFF gives floor(254.997 + 0.5) = 255, and
     * 0x8080 (32896) gives floor(127.998 + 0.5) = 128.
     */
    public static int fromPacked64(long i64) {
        byte[] bytes = new byte[8];
        bytes[6] = (byte) (i64 >> 56 & 0xFF);
        bytes[7] = (byte) (i64 >> 48 & 0xFF);
        bytes[0] = (byte) (i64 >> 40 & 0xFF);
        bytes[1] = (byte) (i64 >> 32 & 0xFF);
        bytes[2] = (byte) (i64 >> 24 & 0xFF);
        bytes[3] = (byte) (i64 >> 16 & 0xFF);
        bytes[4] = (byte) (i64 >> 8 & 0xFF);
        bytes[5] = (byte) (i64 >> 0 & 0xFF);

        // each 16-bit pair is scaled back to 8 bits with rounding
        return (TypeHelper.toInt(Math.floor((((bytes[6] & 0xFF) << 8) + (bytes[7] & 0xFF)) * 0.003891 + 0.5)) & 0xFF) << 24 |
                (TypeHelper.toInt(Math.floor((((bytes[0] & 0xFF) << 8) + (bytes[1] & 0xFF)) * 0.003891 + 0.5)) & 0xFF) << 16 |
                (TypeHelper.toInt(Math.floor((((bytes[2] & 0xFF) << 8) + (bytes[3] & 0xFF)) * 0.003891 + 0.5)) & 0xFF) << 8 |
                (TypeHelper.toInt(Math.floor((((bytes[4] & 0xFF) << 8) + (bytes[5] & 0xFF)) * 0.003891 + 0.5)) & 0xFF);
    }

    /**
     * Alpha is fixed at 255.
     */
    public static int fromRgb(int red, int green, int blue) {
        return fromArgb(255, red, green, blue);
    }

    /**
     * Creates a new color with specified alpha, red, green and blue channels
     *
     * @param alpha The alpha channel value (range 0-255).
     * @param red   The red channel value (range 0-255).
     * @param green The green channel value (range 0-255).
     * @param blue  The blue channel value (range 0-255).
     * @return The ARGB value with specified alpha, red, green and blue channels.
     * @throws ArgumentOutOfRangeException Thrown when a channel is out of range.
     */
    public static int fromArgb(int alpha, int red, int green, int blue) {
        checkChannel(alpha, "alpha");
        checkChannel(red, "red");
        checkChannel(green, "green");
        checkChannel(blue, "blue");
        return composeArgb(alpha, red, green, blue);
    }

    /**
     * Creates a new ARGB value with the specified alpha.
     *
     * @param alpha Alpha channel value in range 0..255.
     * @return Color with the specified alpha.
     */
    public static int withAlpha(int alpha, int argb) {
        checkChannel(alpha, "alpha");
        // Keeps the RGB bits of argb and replaces only its alpha.
        return (alpha << ALPHA_SHIFT) | (argb & 0x00ffffff);
    }

    /**
     * No range check here. Channels must already be 0..255, or their high bits spill into the
     * neighbouring channel; only fromArgb rejects out-of-range values.
     */
    public static int composeArgb(int alpha, int red, int green, int blue) {
        return alpha << ALPHA_SHIFT | red << RED_SHIFT | green << GREEN_SHIFT | blue << BLUE_SHIFT;
    }

    private static void checkChannel(int value, String param) {
        if (value < 0 || value > 255) {
            throw new ArgumentOutOfRangeException(param);
        }
    }

    public static int getAlpha(int argb) {
        // The 0xFF mask makes the shift's sign handling irrelevant, so >>> here and >> in the
        // other getters give the same result.
        return (argb >>> ALPHA_SHIFT) & 0xFF;
    }

    public static int getRed(int argb) {
        return (argb >> RED_SHIFT) & 0xFF;
    }

    public static int getGreen(int argb) {
        return (argb >> GREEN_SHIFT) & 0xFF;
    }

    public static int getBlue(int argb) {
        return (argb >> BLUE_SHIFT) & 0xFF;
    }
}
