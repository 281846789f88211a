/*
 * Edits packed ARGB pixel arrays in place, always leaving alpha unchanged, and estimates a
 * black/white threshold from luminance. Gamma, brightness and contrast each map the red, green and
 * blue channels separately and clamp them to 0..255. The threshold method builds a 256-bucket
 * luminance histogram and applies Otsu's method to it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.numerics.TypeHelper;

public class ColorAdjuster {

    /**
     * Each channel value v maps to 255*(v/255)^(1/g) plus 0.5, capped at 255; for example g=2 maps
     * 64 to about 128, so a factor above 1 brightens the mid-tones.
     */
    public static void applyGamma(int[] pixels, float red, float green, float blue) {
        byte[] gammaTableR = new byte[256];
        byte[] gammaTableG = new byte[256];
        byte[] gammaTableB = new byte[256];
        for (int i = 0; i < 256; i++) {
            // build a gamma lookup table per channel
            gammaTableR[i] = (byte) MathUtils.min(255, TypeHelper.round((255.0 * MathUtils.pow(i / 255.0, 1.0 / red)) + 0.5));
            gammaTableG[i] = (byte) MathUtils.min(255, TypeHelper.round((255.0 * MathUtils.pow(i / 255.0, 1.0 / green)) + 0.5));
            gammaTableB[i] = (byte) MathUtils.min(255, TypeHelper.round((255.0 * MathUtils.pow(i / 255.0, 1.0 / blue)) + 0.5));
        }

        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            // apply the tables, alpha is kept
            pixels[i] = (pixel & 0xFF000000) | (gammaTableR[(pixel >> 16) & 0xff] & 0xff) << 16 | (gammaTableG[(pixel >> 8) & 0xff] & 0xff) << 8 | (gammaTableB[pixel & 0xff] & 0xff);
        }
    }

    /**
     * Brightness is clamped to -255..255 and added to each channel, so with +100 a channel at 200
     * becomes 255 and one at 50 becomes 150.
     */
    public static void adjustBrightness(int[] pixels, int brightness) {
        if (brightness < -255) {
            brightness = -255;
        }
        if (brightness > 255) {
            brightness = 255;
        }

        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            int alpha = (pixel & 0xFF000000);
            int red = ((pixel >> 16) & 0xff);
            int green = ((pixel >> 8) & 0xff);
            int blue = (pixel & 0xff);

            red = (red + brightness);
            if (red < 0) {
                red = 0;
            }
            if (red > 255) {
                red = 255;
            }

            green = (green + brightness);
            if (green < 0) {
                green = 0;
            }
            if (green > 255) {
                green = 255;
            }

            blue = (blue + brightness);
            if (blue < 0) {
                blue = 0;
            }
            if (blue > 255) {
                blue = 255;
            }

            pixels[i] = alpha | (red << 16) | (green << 8) | blue;
        }
    }

    public static void adjustContrast(int[] pixels, float contrast) {
        if (contrast < -100) {
            contrast = -100;
        }
        if (contrast > 100) {
            contrast = 100;
        }

        // c2 is the squared factor applied around mid-gray; contrast 50 gives c=1.5 and c2=2.25,
        // while -100 gives 0, which collapses every channel to 127.5.
        float c = (100 + contrast) / 100f;
        float c2 = c * c;

        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            int alpha = (pixel & 0xFF000000);
            int red = ((pixel >> 16) & 0xff);
            int green = ((pixel >> 8) & 0xff);
            int blue = (pixel & 0xff);

            float r = red / 255f;
            float g = green / 255f;
            float b = blue / 255f;

            // For example, with c2=2.25 a channel at 192 becomes about 272.6 before clamping, so
            // it ends at 255, while 128 moves only to about 128.6.
            r = (((r - 0.5f) * c2) + 0.5f) * 255f;
            g = (((g - 0.5f) * c2) + 0.5f) * 255f;
            b = (((b - 0.5f) * c2) + 0.5f) * 255f;

            if (r < 0) {
                r = 0;
            }
            if (r > 255) {
                r = 255;
            }
            if (g < 0) {
                g = 0;
            }
            if (g > 255) {
                g = 255;
            }
            if (b < 0) {
                b = 0;
            }
            if (b > 255) {
                b = 255;
            }

            pixels[i] = alpha | (TypeHelper.round(r) << 16) | (TypeHelper.round(g) << 8) | TypeHelper.round(b);
        }
    }

    /**
     * Returns the luminance level that maximizes the between-class variance; because the result is
     * a byte, levels above 127 read as negative unless masked with 0xff, and an empty array gives
     * 0.
     */
    public static byte computeOtsuThreshold(int[] packedPixels) {
        // Otsu's method
        int numPixels = packedPixels.length, total, wB = 0, wF = 0;
        float varMax = 0, sum = 0, sumB = 0, mB, mF;
        int[] histogram = new int[256];

        // The luminance weights sum to 1, so the rounded bucket stays within 0..255.
        for (int packedPixel : packedPixels) {
            // get histogram
            int bucket = TypeHelper.round((0.2126 * ((packedPixel >> 16) & 0xff)) + (0.7152 * ((packedPixel >> 8) & 0xff)) + (0.0722 * (packedPixel & 0xff)));
            histogram[bucket]++;
        }

        for (int i = 0; i < 256; i++) {
            sum += i * histogram[i];
        }

        total = numPixels;

        int threshhold = 0;
        // Walks candidate thresholds from the darkest level, skipping levels where the background
        // is still empty and stopping once the foreground would be empty.
        for (int i = 0; i < 256; i++) {
            wB += histogram[i];
            if (wB == 0) {
                continue;
            }

            wF = total - wB;
            if (wF == 0) {
                break;
            }

            sumB += (i * histogram[i]);
            mB = sumB / wB;
            mF = (sum - sumB) / wF;
            // Between-class variance, wB*wF*(mB-mF)^2; with a strict greater-than, ties keep the
            // lowest level.
            float varBetween = (float) wB * wF * (mB - mF) * (mB - mF);

            if (varBetween > varMax) {
                varMax = varBetween;
                threshhold = i;
            }
        }
        return (byte) threshhold;
    }
}
