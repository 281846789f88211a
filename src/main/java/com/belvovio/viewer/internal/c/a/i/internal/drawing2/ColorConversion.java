/*
 * Converts colors between Color2 and numeric models: HSV in 0..1, packed 0xRRGGBB integers, gray
 * levels, 0..1 unit RGB and CMYK. Results with several numbers go into one-element arrays that the
 * caller supplies, and colorToCmyk gets its unit RGB from colorToUnitRgb this way. rgbToHsv gives
 * hue in turns, the same unit hsvToRgb reads.
 */
package com.belvovio.viewer.internal.c.a.i.internal.drawing2;

import com.belvovio.viewer.internal.common.bundled.graphics.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.drawing5.Color2;

/**
 * Color<->Number Conversion.
 */
public final class ColorConversion {
    private ColorConversion() {
        // Intentionally blank.
    }

    /**
     * Hue is in turns: subtracting the floor keeps only the fraction, and multiplying by 6 picks
     * one of six sectors, in which p, q and t are the low, falling and rising channel levels.
     * Adding 0.5 before each cast rounds the channel. Example: hue 0.25, saturation 1, value 1
     * gives sector 1 and f 0.5, so red is 128, green 255 and blue 0.
     */
    public static Color2 hsvToRgb(float hue, float saturation, float value) {
        int r = 0;
        int g = 0;
        int b = 0;

        if (saturation == 0) {
            b = g = r = TypeHelper.castToInt(value * 255 + 0.5f);
        } else {
            float h = (hue - (float) MathHelper.floor(hue)) * 6.0f;
            float f = h - (float) MathHelper.floor(h);
            float p = value * (1.0f - saturation);
            float q = value * (1.0f - saturation * f);
            float t = value * (1.0f - saturation * (1.0f - f));

            switch (TypeHelper.castToInt(h)) {
                case 0:
                    r = TypeHelper.castToInt(value * 255 + 0.5f);
                    g = TypeHelper.castToInt(t * 255 + 0.5f);
                    b = TypeHelper.castToInt(p * 255 + 0.5f);
                    break;
                case 1:
                    r = TypeHelper.castToInt(q * 255 + 0.5f);
                    g = TypeHelper.castToInt(value * 255 + 0.5f);
                    b = TypeHelper.castToInt(p * 255 + 0.5f);
                    break;
                case 2:
                    r = TypeHelper.castToInt(p * 255 + 0.5f);
                    g = TypeHelper.castToInt(value * 255 + 0.5f);
                    b = TypeHelper.castToInt(t * 255 + 0.5f);
                    break;
                case 3:
                    r = TypeHelper.castToInt(p * 255 + 0.5f);
                    g = TypeHelper.castToInt(q * 255 + 0.5f);
                    b = TypeHelper.castToInt(value * 255 + 0.5f);
                    break;
                case 4:
                    r = TypeHelper.castToInt(t * 255 + 0.5f);
                    g = TypeHelper.castToInt(p * 255 + 0.5f);
                    b = TypeHelper.castToInt(value * 255 + 0.5f);
                    break;
                case 5:
                    r = TypeHelper.castToInt(value * 255 + 0.5f);
                    g = TypeHelper.castToInt(p * 255 + 0.5f);
                    b = TypeHelper.castToInt(q * 255 + 0.5f);
                    break;
            }
        }

        return Color2.fromRgb(r, g, b);
    }

    /**
     * Channels come from bits 16-23, 8-15 and 0-7. They are held as signed bytes, so each use
     * masks with 0xff; without the mask, 200 would compare as -56. Returns {hue, saturation,
     * value} in 0..1. Black gets saturation 0 and grays keep hue 0, which avoids dividing by zero.
     */
    public static float[] rgbToHsv(int color) {
        byte r = (byte) (color >> 16);
        byte g = (byte) (color >> 8);
        byte b = (byte) color;

        int maxRgb = ((r & 0xff) > (g & 0xff) ? r : g) & 0xff;
        maxRgb = (b & 0xff) > maxRgb ? (b & 0xff) : maxRgb;
        int minRgb = ((r & 0xff) < (g & 0xff) ? r : g) & 0xff;
        minRgb = (b & 0xff) < minRgb ? (b & 0xff) : minRgb;
        float v = maxRgb / 255f;
        float s = maxRgb != 0 ? (float) (maxRgb - minRgb) / maxRgb : 0;
        float h = 0;

        if (s != 0) {
            float rc = (float) (maxRgb - (r & 0xff)) / (maxRgb - minRgb);
            float gc = (float) (maxRgb - (g & 0xff)) / (maxRgb - minRgb);
            float bc = (float) (maxRgb - (b & 0xff)) / (maxRgb - minRgb);
            // The sector offset 0, 2 or 4 follows the maximum channel, with red winning ties
            // first. Example: 0xFF8000 gives gc about 0.498 and bc 1, so h is 0.502 / 6, about
            // 0.084. Negative results wrap by one turn.
            h = (r & 0xff) == maxRgb ? bc - gc : ((g & 0xff) == maxRgb ? 2 + rc - bc : 4 + gc - rc);
            h /= 6;
            if (h < 0) {
                h++;
            }
        }

        return new float[]{h, s, v};
    }

    public static Color2 grayToColor(double gray) {
        int v = TypeHelper.castToInt(MathHelper.round(gray * 255));
        return Color2.fromRgb(v, v, v);
    }

    /**
     * The weights 0.3, 0.59 and 0.11 sum to 1, so white gives 1.0 and pure green gives 0.59.
     */
    public static double luminance(Color2 c) {
        if (c == null) {
            throw new ArgumentNullException("color");
        }

        return ((0.3 * c.getRed()) + (0.59 * c.getGreen())
                + (0.11 * c.getBlue())) / 255.0;
    }

    /**
     * Uses a plain cast with no 0.5 offset, unlike hsvToRgb, and applies no clamping here.
     */
    public static Color2 unitRgbToColor(double red, double green, double blue) {
        return Color2.fromRgb(
                TypeHelper.castToInt(red * 255),
                TypeHelper.castToInt(green * 255),
                TypeHelper.castToInt(blue * 255));
    }

    /**
     * Each output array needs at least one element, because the value is written to index 0.
     */
    public static void colorToUnitRgb(Color2 c, double[] red, double[] green, double[] blue) {
        if (c == null) {
            throw new ArgumentNullException("color");
        }

        red[0] = c.getRed() / 255.0;
        green[0] = c.getGreen() / 255.0;
        blue[0] = c.getBlue() / 255.0;
    }

    /**
     * Each channel is 1 minus ink plus black, capped at 1 so that it never goes below 0. Example:
     * cyan 0.2 with black 0.5 leaves red at 0.3.
     */
    public static Color2 cmykToColor(double cyan, double magenta, double yellow, double black) {
        return unitRgbToColor(
                1.0 - MathHelper.min(1.0, cyan + black),
                1.0 - MathHelper.min(1.0, magenta + black),
                1.0 - MathHelper.min(1.0, yellow + black));
    }

    public static void colorToCmyk(Color2 c, double[] cyan, double[] magenta, double[] yellow, double[] black) {
        if (c == null) {
            throw new ArgumentNullException("color");
        }

        double red = 0, green = 0, blue = 0;
        double[] redRef = {0.0};
        double[] greenRef = {0.0};
        double[] blueRef = {0.0};
        colorToUnitRgb(c, redRef, greenRef, blueRef);
        red = redRef[0];
        green = greenRef[0];
        blue = blueRef[0];

        cyan[0] = 1.0 - red;
        magenta[0] = 1.0 - green;
        yellow[0] = 1.0 - blue;
        // Black is the smallest ink and is removed from each ink before clamping to 0..1. Example:
        // RGB 51, 102, 153 gives inks 0.8, 0.6 and 0.4 and black 0.4, then 0.4, 0.2 and 0.
        black[0] = MathHelper.min(MathHelper.min(cyan[0], magenta[0]), yellow[0]);
        cyan[0] = MathHelper.min(1.0, MathHelper.max(0.0, cyan[0] - black[0]));
        magenta[0] = MathHelper.min(1.0, MathHelper.max(0.0, magenta[0] - black[0]));
        yellow[0] = MathHelper.min(1.0, MathHelper.max(0.0, yellow[0] - black[0]));
    }
}
