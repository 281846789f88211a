package com.belvovio.viewer.internal.bytes;

/**
 * Exposes methods for working with color values.
 */

public class ColorConverter2 {
    /**
     * Takes an array of ARGB color values (alpha, red, green, blue as integers of 0-255 range) and converts them to a new array of
     * {@link CmykColor} objects.
     *
     * @param argb Array of ARGB color values (alpha, red, green, blue as integers of 0-255 range).
     * @return Array of {@link CmykColor} objects.
     */
    public static CmykColor[] fromArgbArray(int[] argb) {
        // Each slot is filled by copyTo below rather than by assignment, so every element of this
        // array is expected to be an instance already, unlike fromRgbColorArray, which stores new
        // objects.
        CmykColor[] cmyk = (CmykColor[]) com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2.asArray(com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2.createArray(com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.typeOf(CmykColor.class), argb.length));

        for (int i = 0; i < argb.length; i++) {
            // Alpha in bits 24..31 is ignored. The masks also undo the sign extension of >> on
            // negative values.
            int blue = argb[i] & 0xFF;
            int green = (argb[i] >> 8) & 0xFF;
            int red = (argb[i] >> 16) & 0xFF;
            // Black is 255 minus the largest component. For red 200, green 100, blue 50, black is
            // 55, and the lines below give cyan 0, magenta 255*100/200 = 127 and yellow
            // 255*150/200 = 191, truncated by integer division.
            int black = com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper.Min(com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper.Min(255 - blue, 255 - green), 255 - red);

            // Black reaches 255 only for red, green and blue all 0, where 255 - black would be a
            // zero divisor. Otherwise each numerator is at least 0 because black never exceeds 255
            // minus any component.
            if (black < 255) {
                CmykColor.fromCmyk(255 * (255 - red - black) / (255 - black), 255 * (255 - green - black) / (255 - black), 255 * (255 - blue - black) / (255 - black), black).copyTo(cmyk[i]);
            } else {
                CmykColor.fromCmyk(0, 0, 0, black).copyTo(cmyk[i]);
            }
        }

        return cmyk;
    }

    /**
     * Takes an array of opaque RGB color values and converts them to a new array of {@link CmykColor} objects.
     *
     * @param rgb Array of RGB color values.
     * @return Array of {@link CmykColor} objects.
     */
    public static CmykColor[] fromRgbColorArray(com.belvovio.viewer.internal.drawing6.Color2[] rgb) {
        CmykColor[] cmyk = new CmykColor[rgb.length];

        for (int i = 0; i < rgb.length; i++) {
            // Masking keeps each component within 0..255 before the subtraction from 255.
            int blue = rgb[i].getBlue() & 0xFF;
            int green = rgb[i].getGreen() & 0xFF;
            int red = rgb[i].getRed() & 0xFF;
            int black = com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper.Min(com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper.Min(255 - blue, 255 - green), 255 - red);

            // Same formula and zero-divisor guard as fromArgbArray.
            if (black < 255) {
                cmyk[i] = CmykColor.fromCmyk(255 * (255 - red - black) / (255 - black), 255 * (255 - green - black) / (255 - black), 255 * (255 - blue - black) / (255 - black), black);
            } else {
                cmyk[i] = CmykColor.fromCmyk(0, 0, 0, black);
            }
        }

        return cmyk;
    }

    /**
     * Takes an ARGB value (alpha, red, green, blue as integers of 0-255 range) and converts it to {@link CmykColor}.
     *
     * @param argb ARGB value (alpha, red, green, blue as integers of 0-255 range).
     * @return {@link CmykColor} object.
     */
    public static CmykColor fromArgb(int argb) {
        int blue = argb & 0xFF;
        int green = (argb >> 8) & 0xFF;
        int red = (argb >> 16) & 0xFF;
        int black = com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper.Min(com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper.Min(255 - blue, 255 - green), 255 - red);

        // Same formula as fromArgbArray; the guard keeps pure black from dividing by zero.
        if (black < 255) {
            return CmykColor.fromCmyk(255 * (255 - red - black) / (255 - black), 255 * (255 - green - black) / (255 - black), 255 * (255 - blue - black) / (255 - black), black);
        }

        return CmykColor.fromCmyk(0, 0, 0, black);
    }

    /**
     * Takes an array of {@link CmykColor} objects and converts them to a new array of opaque RGB color values.
     *
     * @param cmyk Array of {@link CmykColor} objects.
     * @return Array of RGB color values.
     */
    public static com.belvovio.viewer.internal.drawing6.Color2[] toRgbColorArray(CmykColor[] cmyk) {
        com.belvovio.viewer.internal.drawing6.Color2[] rgb = new com.belvovio.viewer.internal.drawing6.Color2[cmyk.length];

        for (int i = 0; i < cmyk.length; i++) {
            // Subtraction binds tighter than &, so each factor is (255 - component) modulo 256,
            // which is 255 - component for values in 0..255. Cyan 0, magenta 127, yellow 191,
            // black 55 give red 255*200/255 = 200, green 128*200/255 = 100 and blue 64*200/255 =
            // 50.
            rgb[i] = com.belvovio.viewer.internal.drawing6.Color2.fromRgb((((255 - cmyk[i].getCyan() & 0xFF)) * (255 - cmyk[i].getBlack() & 0xFF)) / 255, (((255 - cmyk[i].getMagenta() & 0xFF)) * (255 - cmyk[i].getBlack() & 0xFF)) / 255, (((255 - cmyk[i].getYellow() & 0xFF)) * (255 - cmyk[i].getBlack() & 0xFF)) / 255);
        }

        return rgb;
    }

    /**
     * Takes an array of {@link CmykColor} objects and converts them to a new array of ARGB color values (alpha, red, green, blue as
     * integers of 0-255 range).
     *
     * @param cmyk Array of {@link CmykColor} objects.
     * @return Array of ARGB color values (alpha, red, green, blue as integers of 0-255 range).
     */
    public static int[] toArgbArray(CmykColor[] cmyk) {
        int[] argb = new int[cmyk.length];

        for (int i = 0; i < cmyk.length; i++) {
            // 255 << 24 makes every result fully opaque, and the int is negative. Division binds
            // tighter than <<, so each channel is truncated before shifting.
            argb[i] = (255 << 24) | ((((255 - cmyk[i].getCyan() & 0xFF)) * (255 - cmyk[i].getBlack() & 0xFF)) / 255 << 16) | ((((255 - cmyk[i].getMagenta() & 0xFF)) * (255 - cmyk[i].getBlack() & 0xFF)) / 255 << 8) | ((((255 - cmyk[i].getYellow() & 0xFF)) * (255 - cmyk[i].getBlack() & 0xFF)) / 255);
        }

        return argb;
    }

    /**
     * Takes the {@link CmykColor} object and converts it to the opaque RGB color value.
     *
     * @param cmyk {@link CmykColor} object.
     * @return RGB color value.
     */
    public static com.belvovio.viewer.internal.drawing6.Color2 toRgbColor(CmykColor cmyk) {
        // Same naive formula as toRgbColorArray, without any profile.
        return com.belvovio.viewer.internal.drawing6.Color2.fromRgb((((255 - cmyk.getCyan() & 0xFF)) * (255 - cmyk.getBlack() & 0xFF)) / 255, (((255 - cmyk.getMagenta() & 0xFF)) * (255 - cmyk.getBlack() & 0xFF)) / 255, (((255 - cmyk.getYellow() & 0xFF)) * (255 - cmyk.getBlack() & 0xFF)) / 255);
    }

    /**
     * Takes an {@link CmykColor} object and converts it to the RGB color value using source and destination profiles specified as
     * {@link Stream2}.
     *
     * @param cmyk              CmykColor object.
     * @param sourceProfile     the source profile as {@link Stream2},
     *                             which contains the representation of the color.
     * @param destinationProfile the destination profile as {@link Stream2}.
     * @return RGB color value.
     */
    public static com.belvovio.viewer.internal.drawing6.Color2 toRgbColorWithProfiles(CmykColor cmyk, com.belvovio.viewer.internal.io.stream2.Stream2 sourceProfile, com.belvovio.viewer.internal.io.stream2.Stream2 destinationProfile) {
        // A new transform is built from the two profile streams on every call.
        com.belvovio.viewer.internal.icc.ColorTransform2 transform =
                new com.belvovio.viewer.internal.icc.ColorTransform2(sourceProfile, destinationProfile);

        double[] rgbBuffer = new double[3];
        double[] cmykBuffer = new double[4];

        // The packed value is read as C in bits 24..31, M in 16..23, Y in 8..15 and K in 0..7,
        // each scaled to 0..1. For example, 255 gives 1.0 and 128 gives about 0.502.
        long packed = cmyk.getPacked();
        cmykBuffer[0] = ((packed >> 24) & 0xFF) / 255d;
        cmykBuffer[1] = ((packed >> 16) & 0xFF) / 255d;
        cmykBuffer[2] = ((packed >> 8) & 0xFF) / 255d;
        cmykBuffer[3] = (packed & 0xFF) / 255d;

        transform.transform(cmykBuffer, rgbBuffer);

        // The mask keeps only the low 8 bits, so this relies on the transform output staying
        // within 0..1.
        return com.belvovio.viewer.internal.drawing6.Color2.fromRgb(
                (com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.roundToInt(rgbBuffer[0] * 255)) & 255,
                (com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.roundToInt(rgbBuffer[1] * 255)) & 255,
                (com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.roundToInt(rgbBuffer[2] * 255)) & 255);
    }

    /**
     * Takes an array of {@link CmykColor} objects and converts them to a new array of opaque RGB color values using default source and
     * destination profiles.
     *
     * @param cmyk Array of {@link CmykColor} objects.
     * @return Array of RGB color values.
     */
    public static com.belvovio.viewer.internal.drawing6.Color2[] toRgbColorArrayDefault(CmykColor[] cmyk) {
        // CMYK source uses swopProfile and RGB destination uses srgbProfile; the From methods use
        // the same pair in reverse.
        return toRgbColorArrayWithProfiles(cmyk, IccProfiles.swopProfile().getStream(), IccProfiles.srgbProfile().getStream());
    }

    /**
     * Takes the {@link CmykColor} object and converts it to the opaque RGB color value using default source and destination profiles.
     *
     * @param cmyk {@link CmykColor} object.
     * @return RGB color value.
     */
    public static com.belvovio.viewer.internal.drawing6.Color2 toRgbColorDefault(CmykColor cmyk) {
        return toRgbColorWithProfiles(cmyk.copy(), IccProfiles.swopProfile().getStream(), IccProfiles.srgbProfile().getStream());
    }

    /**
     * Takes an array of {@link CmykColor} objects and converts them to a new array of RGB color values using source and destination
     * profiles specified as {@link Stream2}.
     *
     * @param cmyk              Array of {@link CmykColor} objects.
     * @param sourceProfile          The source profile as {@link Stream2},
     *                          which contains the representation of the colors.
     * @param destinationProfile The destination profile as {@link Stream2}.
     * @return Array of RGB color values.
     */
    public static com.belvovio.viewer.internal.drawing6.Color2[] toRgbColorArrayWithProfiles(CmykColor[] cmyk, com.belvovio.viewer.internal.io.stream2.Stream2 sourceProfile, com.belvovio.viewer.internal.io.stream2.Stream2 destinationProfile) {
        // One transform and one pair of buffers serve every element; each iteration overwrites all
        // four inputs before transforming.
        com.belvovio.viewer.internal.icc.ColorTransform2 transform =
                new com.belvovio.viewer.internal.icc.ColorTransform2(sourceProfile, destinationProfile);

        double[] rgbBuffer = new double[3];
        double[] cmykBuffer = new double[4];
        com.belvovio.viewer.internal.drawing6.Color2[] result = new com.belvovio.viewer.internal.drawing6.Color2[cmyk.length];

        for (int i = 0; i < cmyk.length; i++) {
            long packed = cmyk[i].getPacked();

            cmykBuffer[0] = ((packed >> 24) & 0xFF) / 255d;
            cmykBuffer[1] = ((packed >> 16) & 0xFF) / 255d;
            cmykBuffer[2] = ((packed >> 8) & 0xFF) / 255d;
            cmykBuffer[3] = (packed & 0xFF) / 255d;

            transform.transform(cmykBuffer, rgbBuffer);

            result[i] = com.belvovio.viewer.internal.drawing6.Color2.fromRgb(
                    com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.roundToInt(rgbBuffer[0] * 255) & 255,
                    com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.roundToInt(rgbBuffer[1] * 255) & 255,
                    com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.roundToInt(rgbBuffer[2] * 255) & 255
            );
        }

        return result;
    }

    /**
     * Takes an array of RGB values and converts them to {@link CmykColor} objects using provided source and destination profiles.
     *
     * @param rgb            Array of RGB values.
     * @param sourceProfile     The source profile as {@link Stream2},
     *                         which contains the representation of the colors.
     * @param destinationProfile The destination profile as {@link Stream2}.
     * @return  Array of {@link CmykColor} objects.
     */
    public static CmykColor[] fromRgbColorArrayWithProfiles(com.belvovio.viewer.internal.drawing6.Color2[] rgb, com.belvovio.viewer.internal.io.stream2.Stream2 sourceProfile, com.belvovio.viewer.internal.io.stream2.Stream2 destinationProfile) {
        com.belvovio.viewer.internal.icc.ColorTransform2 transform =
                new com.belvovio.viewer.internal.icc.ColorTransform2(sourceProfile, destinationProfile);

        double[] rgbBuffer = new double[3];
        double[] cmykBuffer = new double[4];
        CmykColor[] result = new CmykColor[rgb.length];

        for (int i = 0; i < rgb.length; i++) {
            // Only bits 0..23 are read, so any alpha in the packed value is ignored.
            int packed = rgb[i].getPacked();

            rgbBuffer[0] = ((packed >> 16) & 0xFF) / 255d;
            rgbBuffer[1] = ((packed >> 8) & 0xFF) / 255d;
            rgbBuffer[2] = (packed & 0xFF) / 255d;

            transform.transform(rgbBuffer, cmykBuffer);

            result[i] = CmykColor.fromCmyk(
                    (com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.roundToInt(255d * cmykBuffer[0])) & 255,
                    (com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.roundToInt(255d * cmykBuffer[1])) & 255,
                    (com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.roundToInt(255d * cmykBuffer[2])) & 255,
                    (com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.roundToInt(255d * cmykBuffer[3])) & 255
            );
        }

        return result;
    }

    /**
     * Takes an array of RGB color values and converts them to a new array of {@link CmykColor} objects using default source and
     * destination profiles.
     *
     * @param rgb Array of RGB color values.
     * @return Array of {@link CmykColor} objects.
     */
    public static CmykColor[] fromRgbColorArrayDefault(com.belvovio.viewer.internal.drawing6.Color2[] rgb) {
        // sRGB is the source and SWOP the destination here, the reverse of toRgbColorArrayDefault.
        return fromRgbColorArrayWithProfiles(rgb, IccProfiles.srgbProfile().getStream(), IccProfiles.swopProfile().getStream());
    }

    /**
     * Takes an opaque RGB value and converts it to {@link CmykColor} object using default source and destination profiles.
     *
     * @param rgb RGB value.
     * @return {@link CmykColor} object.
     */
    public static CmykColor fromRgbColorDefault(com.belvovio.viewer.internal.drawing6.Color2 rgb) {
        return fromRgbColorWithProfiles(rgb.toColor(), IccProfiles.srgbProfile().getStream(), IccProfiles.swopProfile().getStream());
    }

    /**
     * Takes an RGB value and converts it to {@link CmykColor} object using provided source and destination profiles.
     *
     * @param rgb               An RGB value.
     * @param sourceProfile          The source profile as {@link Stream2},
     *                          which contains the representation of the color.
     * @param destinationProfile The destination profile as {@link Stream2}.
     * @return {@link CmykColor} object.
     */
    public static CmykColor fromRgbColorWithProfiles(com.belvovio.viewer.internal.drawing6.Color2 rgb, com.belvovio.viewer.internal.io.stream2.Stream2 sourceProfile, com.belvovio.viewer.internal.io.stream2.Stream2 destinationProfile) {
        com.belvovio.viewer.internal.icc.ColorTransform2 transform =
                new com.belvovio.viewer.internal.icc.ColorTransform2(sourceProfile, destinationProfile);

        double[] rgbBuffer = new double[3];
        double[] cmykBuffer = new double[4];
        int packed = rgb.getPacked();

        rgbBuffer[0] = ((packed >> 16) & 0xFF) / 255d;
        rgbBuffer[1] = ((packed >> 8) & 0xFF) / 255d;
        rgbBuffer[2] = (packed & 0xFF) / 255d;

        transform.transform(rgbBuffer, cmykBuffer);

        return CmykColor.fromCmyk(
                (com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.roundToInt(255d * cmykBuffer[0])) & 255,
                (com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.roundToInt(255d * cmykBuffer[1])) & 255,
                (com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.roundToInt(255d * cmykBuffer[2])) & 255,
                (com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.roundToInt(255d * cmykBuffer[3])) & 255
        );
    }

    /**
     * Converts three color components to a {@link CmykColor} object using the given {@link ColorTransform2}.
     * If the transform produces three channels, the result is converted from RGB.
     *
     * @param componentAlpha  An alpha value (not used).
     * @param component1     First color component.
     * @param component2     Second color component.
     * @param component3     Third color component.
     * @param colorTransform {@link ColorTransform2} object.
     * @return {@link CmykColor} object.
     */
    public static CmykColor fromComponentsWithTransform(int componentAlpha, int component1, int component2, int component3, com.belvovio.viewer.internal.icc.ColorTransform2 colorTransform) {
        // Components are expected in 0..255 and scaled to 0..1 for the transform.
        double[] rgbColor = new double[3];

        rgbColor[0] = ((double) component1) / ((double) 255);
        rgbColor[1] = ((double) component2) / ((double) 255);
        rgbColor[2] = ((double) component3) / ((double) 255);

        // Any channel count other than 3 gets a four-slot buffer whose fourth value is used as K
        // below, not as alpha. Exactly three channels are treated as RGB.
        boolean transformOutputHasAlpha = colorTransform.getOutputChannels() != 3;
        double[] outputColor = transformOutputHasAlpha ? new double[4] : new double[3];

        colorTransform.transform(rgbColor, outputColor);

        int c = (com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.roundToInt(255d * outputColor[0])) & 255;
        int m = (com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.roundToInt(255d * outputColor[1])) & 255;
        int y = (com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.roundToInt(255d * outputColor[2])) & 255;

        if (transformOutputHasAlpha) {
            int k = (com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.roundToInt(255d * outputColor[3])) & 255;

            return CmykColor.fromCmyk(c, m, y, k);
        } else {
            // With three output channels, c, m and y hold red, green and blue. They are packed as
            // an opaque color and converted with the naive formula in fromArgb(int);
            // componentAlpha is never used.
            return fromArgb(com.belvovio.viewer.internal.drawing6.Color2.fromArgb(255, c, m, y).getPacked());
        }
    }
}
