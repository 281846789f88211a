/*
 * Converts colors between packed CMYK Color2 values and RGB in two ways: plain integer formulas
 * that use no profile, and ColorTransformation objects built from a source and a target ICC
 * profile stream. The profile paths scale each channel byte to 0..1, run the transformation, then
 * scale the outputs back to bytes and pack them; the array overloads build one transformation and
 * reuse the same component buffers for every element. The WithDefaults methods and the
 * single-Color toCmyk supply the RSWOP resource profile as the CMYK side and Java's sRGB profile
 * as the RGB side, loading both afresh from IccProfiles on each call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.colormanagement.ColorTransformation;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.core.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.drawing.Color;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class ColorConverter2 {

    public static Color2[] toCmyk(int[] colors) {
        // Each element is filled through copyTo, so the array built by ArrayUtils must already
        // hold a Color2 object in every slot.
        Color2[] values = (Color2[]) ArrayUtils.unbox(ArrayUtils.createInstance(TypeHelper.getType(Color2.class),
                colors.length));

        for (int i = 0; i < colors.length; i++) {
            // The int is read with blue in bits 0-7, green in bits 8-15 and red in bits 16-23; the
            // top byte is ignored.
            int blue = colors[i] & 0xFF;
            int green = (colors[i] >> 8) & 0xFF;
            int red = (colors[i] >> 16) & 0xFF;

            // K is the smallest of the three inverted channels, so the brightest channel sets the
            // black and the other inks carry the rest; e.g. red 255, green 128, blue 0 gives k =
            // min(255, 127, 0) = 0, then cyan 0, magenta 255*127/255 = 127 and yellow 255.
            int k = MathHelper.min(MathHelper.min(0xFF - blue, 0xFF - green),
                    0xFF - red);
            // When k is 255 (all channels 0) the divisor 0xFF - k would be zero, so that case
            // takes the fixed result (0, 0, 0, 255).
            if (k < 0xFF) {
                Color2.fromCmyk(0xFF * (0xFF - red - k) / (0xFF - k),
                        0xFF * (0xFF - green - k) / (0xFF - k), 0xFF
                        * (0xFF - blue - k) / (0xFF - k), k)
                        .copyTo(values[i]);
            } else {
                Color2.fromCmyk(0, 0, 0, k).copyTo(values[i]);
            }
        }

        return values;
    }

    /**
     * Same formula as the int[] overload, but the channels come from the Color getters, each
     * masked to its low byte, and new Color2 objects are stored.
     */
    public static Color2[] toCmyk(Color[] colors) {
        Color2[] values = new Color2[colors.length];

        for (int i = 0; i < colors.length; i++) {
            int blue = colors[i].getB() & 0xFF;
            int green = colors[i].getG() & 0xFF;
            int red = colors[i].getR() & 0xFF;

            int k = MathHelper.min(MathHelper.min(0xFF - blue, 0xFF - green),
                    0xFF - red);
            if (k < 0xFF) {
                values[i] = Color2.fromCmyk(0xFF * (0xFF - red - k)
                                / (0xFF - k),
                        0xFF * (0xFF - green - k) / (0xFF - k), 0xFF
                                * (0xFF - blue - k) / (0xFF - k), k);
            } else {
                values[i] = Color2.fromCmyk(0, 0, 0, k);
            }
        }

        return values;
    }

    /**
     * Single-value form of the same formula; the transformation-based toCmyk below also routes
     * three-channel results through it.
     */
    public static Color2 toCmyk(int color) {
        int blue = color & 0xFF;
        int green = (color >> 8) & 0xFF;
        int red = (color >> 16) & 0xFF;

        int k = MathHelper.min(MathHelper.min(0xFF - blue, 0xFF - green),
                0xFF - red);
        if (k < 0xFF) {
            return Color2.fromCmyk(0xFF * (0xFF - red - k) / (0xFF - k),
                    0xFF * (0xFF - green - k) / (0xFF - k), 0xFF
                            * (0xFF - blue - k) / (0xFF - k), k);
        }

        return Color2.fromCmyk(0, 0, 0, k);
    }

    /**
     * Inverse of the plain formula: each channel is (255 - ink) * (255 - K) / 255 with integer
     * division, so (0, 127, 255, 0) gives red 255, green 128, blue 0.
     */
    public static Color[] toRgb(Color2[] cmykColors) {
        Color[] rgb = new Color[cmykColors.length];

        for (int i = 0; i < cmykColors.length; i++) {
            // The Color2 getters return signed bytes, so each is masked with 0xFF to turn a value
            // such as -56 back into 200 before it is subtracted from 255.
            rgb[i] = Color.fromArgb((0xFF - (cmykColors[i]
                            .getCyan() & 0xFF))
                            * (0xFF - (cmykColors[i].getBlack() & 0xFF)) / 0xFF,
                    (0xFF - (cmykColors[i].getMagenta() & 0xFF))
                            * (0xFF - (cmykColors[i].getBlack() & 0xFF)) / 0xFF,
                    (0xFF - (cmykColors[i].getYellow() & 0xFF))
                            * (0xFF - (cmykColors[i].getBlack() & 0xFF)) / 0xFF);
        }

        return rgb;
    }

    public static int[] toArgb(Color2[] cmykColors) {
        int[] argb = new int[cmykColors.length];

        for (int i = 0; i < cmykColors.length; i++) {
            // Multiplication and division bind tighter than <<, so each channel is computed first
            // and then shifted into place; OR-ing in 0xFF000000 makes every pixel opaque.
            argb[i] = 0xFF000000
                    | (0xFF - (cmykColors[i]
                    .getCyan() & 0xFF))
                    * (0xFF - (cmykColors[i].getBlack() & 0xFF)) / 0xFF << 16
                    | (0xFF - (cmykColors[i].getMagenta() & 0xFF))
                    * (0xFF - (cmykColors[i].getBlack() & 0xFF)) / 0xFF << 8
                    | (0xFF - (cmykColors[i].getYellow() & 0xFF))
                    * (0xFF - (cmykColors[i].getBlack() & 0xFF)) / 0xFF;
        }

        return argb;
    }

    public static Color toRgb(Color2 cmykColor) {
        return Color.fromArgb(
                (0xFF - (cmykColor
                        .getCyan() & 0xFF))
                        * (0xFF - (cmykColor.getBlack() & 0xFF)) / 0xFF,
                (0xFF - (cmykColor.getMagenta() & 0xFF))
                        * (0xFF - (cmykColor.getBlack() & 0xFF)) / 0xFF,
                (0xFF - (cmykColor.getYellow() & 0xFF))
                        * (0xFF - (cmykColor.getBlack() & 0xFF)) / 0xFF);
    }

    /**
     * Profile-based CMYK-to-RGB for one color: the transformation runs from the cmykCurve profile
     * to the rgbCurve profile, taking four inputs and filling three outputs.
     */
    public static Color toRgb(Color2 cmykColor,
                                              Stream2 cmykCurve,
                                              Stream2 rgbCurve) {
        ColorTransformation transformation = new ColorTransformation(
                cmykCurve, rgbCurve);
        double[] srcComponents = new double[3];
        double[] dstComponents = new double[4];

        long cmykColorSize = cmykColor.getSize();
        // The packed value is split C, M, Y, K from the highest byte down and each byte is scaled
        // to 0..1, so a byte of 255 becomes 1.0.
        dstComponents[0] = (cmykColorSize >> 24 & 0xFFl ) / 255D;
        dstComponents[1] = (cmykColorSize >> 16 & 0xFFl ) / 255D;
        dstComponents[2] = (cmykColorSize >> 8 & 0xFFl ) / 255D;
        dstComponents[3] = (cmykColorSize & 0xFFl) / 255D;

        // transform reads its first array and writes its second, so dstComponents is the input
        // here and srcComponents the output.
        transformation.transform(dstComponents, srcComponents);

        // Each output is scaled by 255 and masked to one byte before being packed into the Color.
        return Color
                .fromArgb(TypeHelper.toInt32(srcComponents[0] * 255D) & 0xFF,
                        TypeHelper.toInt32(srcComponents[1] * 255D) & 0xFF,
                        TypeHelper.toInt32(srcComponents[2] * 255D) & 0xFF);
    }

    /**
     * Pairs the RSWOP profile for the CMYK side with Java's sRGB profile for the RGB side.
     */
    public static Color[] toRgbWithDefaults(Color2[] colors) {
        return ColorConverter2.toRgb(colors,
                IccProfiles.getRswopProfile().getStream(),
                IccProfiles.getSrgbProfile().getStream());
    }

    /**
     * Hands a copy to the profile-based overload, which only reads the packed value.
     */
    public static Color toRgbWithDefaults(Color2 color) {
        return ColorConverter2.toRgb(color.copy(),
                IccProfiles.getRswopProfile().getStream(),
                IccProfiles.getSrgbProfile().getStream());
    }

    public static Color[] toRgb(Color2[] cmykColors,
                                                Stream2 cmykCurve,
                                                Stream2 rgbCurve) {
        // One transformation and one pair of buffers serve the whole array; all four input slots
        // are rewritten on each pass, so nothing from an earlier element carries over.
        ColorTransformation transformation = new ColorTransformation(cmykCurve, rgbCurve);
        double[] srcComponents = new double[3];
        double[] dstComponents = new double[4];
        Color[] rgb = new Color[cmykColors.length];

        for (int i = 0; i < cmykColors.length; i++) {
            long cmyk = cmykColors[i].getSize();
            dstComponents[0] = (cmyk >> 24 & 0xFFl ) / 255D;
            dstComponents[1] = (cmyk >> 16 & 0xFFl ) / 255D;
            dstComponents[2] = (cmyk >> 8 & 0xFFl ) / 255D;
            dstComponents[3] = (cmyk & 0xFFl) / 255D;

            transformation.transform(dstComponents, srcComponents);

            rgb[i] = Color.fromArgb(
                    TypeHelper.toInt32(srcComponents[0] * 255D) & 0xFF,
                    TypeHelper.toInt32(srcComponents[1] * 255D) & 0xFF,
                    TypeHelper.toInt32(srcComponents[2] * 255D) & 0xFF);
        }

        return rgb;
    }

    /**
     * Profile-based RGB-to-CMYK for an array, with the transformation running from srgbCurve to
     * cmykCurve and four output channels read per color.
     */
    public static Color2[] toCmyk(Color[] colors,
                                                  Stream2 srgbCurve,
                                                  Stream2 cmykCurve) {
        ColorTransformation transformation = new ColorTransformation(srgbCurve,
                cmykCurve);
        double[] dstComponents = new double[3];
        double[] srcComponents = new double[4];
        Color2[] cmyk = new Color2[colors.length];

        for (int i = 0; i < colors.length; i++) {
            // toArgb packs the color into an int, from which red, green and blue are taken at bits
            // 16, 8 and 0 and scaled to 0..1.
            int rgb = colors[i].toArgb();
            dstComponents[0] = (rgb >> 16 & 0xFF) / 255D;
            dstComponents[1] = (rgb >> 8 & 0xFF) / 255D;
            dstComponents[2] = (rgb & 0xFF) / 255D;

            transformation.transform(dstComponents, srcComponents);

            // Masking each scaled channel to one byte keeps it inside the 0..255 range that
            // fromCmyk checks, so no component can make it throw.
            cmyk[i] = Color2
                    .fromCmyk(
                            TypeHelper.toInt32(255D * srcComponents[0]) & 0xFF,
                            TypeHelper.toInt32(255D * srcComponents[1]) & 0xFF,
                            TypeHelper.toInt32(255D * srcComponents[2]) & 0xFF,
                            TypeHelper.toInt32(255D * srcComponents[3]) & 0xFF);
        }

        return cmyk;
    }

    /**
     * Converts from Java's sRGB profile to the RSWOP profile.
     */
    public static Color2[] toCmykWithDefaults(Color[] colors) {
        return ColorConverter2.toCmyk(colors,
                IccProfiles.getSrgbProfile().getStream(),
                IccProfiles.getRswopProfile().getStream());
    }

    /**
     * Single-color default conversion; the copy goes to the three-argument overload with sRGB as
     * input and RSWOP as output.
     */
    public static Color2 toCmyk(Color color) {
        return ColorConverter2.toCmyk(color.copy(),
                IccProfiles.getSrgbProfile().getStream(),
                IccProfiles.getRswopProfile().getStream());
    }

    public static Color2 toCmyk(Color color,
                                                Stream2 srgbCurve,
                                                Stream2 cmykCurve) {
        ColorTransformation transformation = new ColorTransformation(srgbCurve, cmykCurve);
        double[] dstComponents = new double[3];
        double[] srcComponents = new double[4];

        int rgb = color.toArgb();
        dstComponents[0] = (rgb >> 16 & 0xFF ) / 255D;
        dstComponents[1] = (rgb >> 8 & 0xFF ) / 255D;
        dstComponents[2] = (rgb & 0xFF) / 255D;

        transformation.transform(dstComponents, srcComponents);

        return Color2
                .fromCmyk(TypeHelper.toInt32(255D*srcComponents[0]) & 0xFF, TypeHelper.toInt32(255D * srcComponents[1]) & 0xFF,
                        TypeHelper.toInt32(255D*srcComponents[2]) & 0xFF, TypeHelper.toInt32(255D * srcComponents[3]) & 0xFF);
    }

    // The alpha component is not used by the conversion.
    public static Color2 toCmyk(int alpha, int sourceRed, int sourceGreen, int sourceBlue,
                                                ColorTransformation transformation) {
        double[] dstComponents = new double[3];
        double[] srcComponents;

        // The channels are only divided by 255, so callers pass values in 0..255.
        dstComponents[0] = sourceRed / 255D;
        dstComponents[1] = sourceGreen / 255D;
        dstComponents[2] = sourceBlue / 255D;

        // A transformation with other than three output channels yields CMYK.
        boolean isCmyk = transformation.getOutputChannelCount() != 3;
        // The output buffer is sized to the channel count so transform gets four slots for CMYK or
        // three for RGB.
        srcComponents = isCmyk  ? new double[4] : new double[3];

        transformation.transform(dstComponents, srcComponents);

        // These hold cyan, magenta and yellow when the output is CMYK, and red, green and blue
        // otherwise.
        int red = TypeHelper.toInt32(255D * srcComponents[0]) & 0xFF;
        int green = TypeHelper.toInt32(255D * srcComponents[1]) & 0xFF;
        int blue = TypeHelper.toInt32(255D * srcComponents[2]) & 0xFF;

        if (isCmyk) {
            int k = TypeHelper.toInt32(255D * srcComponents[3]) & 0xFF;

            return Color2.fromCmyk(red, green, blue, k);
        }

        // An RGB result is packed into an opaque ARGB int and converted with the plain formula;
        // e.g. an output of (0, 0, 0) ends as (0, 0, 0, 255).
        return ColorConverter2.toCmyk(Color.fromArgb(0xFF, red, green, blue)
                .toArgb());
    }
}
