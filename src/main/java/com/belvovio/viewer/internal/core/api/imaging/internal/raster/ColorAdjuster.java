/*
 * Applies in-place tone adjustments to packed ARGB int arrays and computes a global black/white
 * threshold from them. Each adjuster unpacks red from bits 16–23, green from bits 8–15 and blue
 * from bits 0–7. It changes the three channels independently and writes them back with the alpha
 * byte untouched. computeOtsuThreshold only reads the array. The methods share no state and can be
 * called in any order.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.raster;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class ColorAdjuster {
    public static void applyGamma(int[] data, float gammaRed, float gammaGreen, float gammaBlue) {
        byte[] gammaTableRed = new byte[256];
        byte[] gammaTableGreen = new byte[256];
        byte[] gammaTableBlue = new byte[256];

        // Builds one 256-entry lookup per channel that maps level i to 255*(i/255)^(1/gamma),
        // adding 0.5 before the integer conversion and capping at 255. With gamma 2, level 64 maps
        // to 255*0.501+0.5 ≈ 128, so a gamma above 1 lifts mid-tones.
        for (int i = 0; i < 256; i++) {
            gammaTableRed[i] = (byte) MathHelper.Min(255, TypeHelper.toInt(255 * MathHelper.Pow((double) i / 255, (double) 1 / gammaRed) + 0.5));
            gammaTableGreen[i] = (byte) MathHelper.Min(255, TypeHelper.toInt(255 * MathHelper.Pow((double) i / 255, (double) 1 / gammaGreen) + 0.5));
            gammaTableBlue[i] = (byte) MathHelper.Min(255, TypeHelper.toInt(255 * MathHelper.Pow((double) i / 255, (double) 1 / gammaBlue) + 0.5));
        }

        for (int i = 0; i < data.length; i++) {
            int value = data[i];
            // Table entries are signed bytes, so each one is masked with 0xFF before shifting.
            // Without the mask, levels above 127 would spread sign bits into the higher channels
            // and the alpha byte.
            data[i] = (value & 0xFF000000)
                    | ((gammaTableRed[(value >> 16) & 0xFF] & 0xFF) << 16)
                    | ((gammaTableGreen[(value >> 8) & 0xFF] & 0xFF) << 8)
                    | (gammaTableBlue[value & 0xFF] & 0xFF);
        }
    }

    public static void adjustBrightness(int[] data, int brightness) {
        // The offset is clamped to ±255, the widest shift that can matter for 8-bit channels. Each
        // channel sum is then clamped to 0..255, so 200 + 100 gives 255.
        if (brightness < -255) brightness = -255;
        if (brightness > 255) brightness = 255;

        for (int i = 0; i < data.length; i++) {
            int px = data[i];
            int a = px & 0xFF000000;
            int r = (px >> 16) & 0xFF;
            int g = (px >> 8) & 0xFF;
            int b = px & 0xFF;

            r += brightness;
            if (r < 0) r = 0;
            if (r > 255) r = 255;

            g += brightness;
            if (g < 0) g = 0;
            if (g > 255) g = 255;

            b += brightness;
            if (b < 0) b = 0;
            if (b > 255) b = 255;

            data[i] = a | (r << 16) | (g << 8) | b;
        }
    }

    public static void adjustContrast(int[] data, float contrast) {
        float c, r, g, b;
        int a;

        if (contrast < -100) contrast = -100;
        if (contrast > 100) contrast = 100;

        // Contrast is clamped to ±100 and turned into a squared gain. A contrast of 0 gives 1 (no
        // change), 100 gives 4, and -100 gives 0, which pulls every channel to the 0.5 midpoint.
        c = (100.0f + contrast) / 100.0f;
        c *= c;

        for (int i = 0; i < data.length; i++) {
            int px = data[i];
            a = px & 0xFF000000;
            r = ((px >> 16) & 0xFF) / 255.0f;
            g = ((px >> 8) & 0xFF) / 255.0f;
            b = (px & 0xFF) / 255.0f;

            // Stretches each normalized channel around 0.5 and then clamps it. At contrast 100 a
            // level of 200 becomes ((0.784-0.5)*4+0.5)*255 ≈ 417, which is clipped to 255.
            r = ((r - 0.5f) * c + 0.5f) * 255.0f;
            if (r < 0) r = 0;
            if (r > 255) r = 255;

            g = ((g - 0.5f) * c + 0.5f) * 255.0f;
            if (g < 0) g = 0;
            if (g > 255) g = 255;

            b = ((b - 0.5f) * c + 0.5f) * 255.0f;
            if (b < 0) b = 0;
            if (b > 255) b = 255;

            data[i] = a | (TypeHelper.toInt(r) << 16) | (TypeHelper.toInt(g) << 8) | TypeHelper.toInt(b);
        }
    }

    /**
     * Picks the luminance level that maximizes the between-class variance (Otsu's method). The
     * result is a signed byte, so levels above 127 come back negative and must be read with &
     * 0xFF. An empty array leaves every weight at zero and returns 0.
     */
    public static byte computeOtsuThreshold(int[] data) {
        int total = data.length;
        int[] histogram = new int[256];
        float maxVariance = 0;
        float sum = 0;
        float sumBackground = 0;
        int weightBackground = 0;
        int weightForeground = 0;
        int threshold = 0;

        int index = 0;
        for (int px : data) {
            int r = (px >> 16) & 0xFF;
            int g = (px >> 8) & 0xFF;
            int b = px & 0xFF;
            // Luminance uses the Rec. 709 weights; they sum to 1, which keeps the weighted value
            // within 0..255 for 8-bit channels.
            index = TypeHelper.toInt((0.2126 * r) + (0.7152 * g) + (0.0722 * b));
            histogram[index]++;
        }

        for (int i = 0; i < 256; i++) {
            sum += i * histogram[i];
        }

        // Each i treats levels 0..i as background. Empty leading levels are skipped, and the loop
        // stops once no pixels remain in the foreground. The score wB*wF*(mB-mF)^2 is compared
        // strictly, so the first level that reaches the maximum is kept.
        for (int i = 0; i < 256; i++) {
            weightBackground += histogram[i];
            if (weightBackground == 0) continue;

            weightForeground = total - weightBackground;
            if (weightForeground == 0) break;

            sumBackground += (i * histogram[i]);

            float meanBackground = sumBackground / weightBackground;
            float meanForeground = (sum - sumBackground) / weightForeground;

            float varianceBetween = weightBackground * (float)weightForeground * (meanBackground - meanForeground) * (meanBackground - meanForeground);
            if (varianceBetween > maxVariance) {
                maxVariance = varianceBetween;
                threshold = i;
            }
        }

        return (byte) threshold;
    }
}
