/*
 * Applies brightness and contrast changes in place to arrays of packed ARGB ints, changing the
 * three low bytes of each pixel and keeping the top byte. Both methods clamp their parameter first
 * and then clamp every channel result to 0..255.
 */
package com.belvovio.viewer.internal.render.cache2;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * This class contains color correction methods
 */
public final class ColorAdjuster {

    /**
     * Adjust brightness
     *
     * @param pixels     array of ARGB-color values (8-bit per channel) to be processed
     * @param brightness adjustment parameter
     */
    public static void adjustBrightness(int[] pixels, int brightness) {
        // Clamped to -255..255; any larger shift would push every channel to the same limit
        // anyway.
        if (brightness < -255) {
            brightness = -255;
        } else if (brightness > 255) {
            brightness = 255;
        }

        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            // Each channel gets the same additive shift: with brightness 40 a byte of 240 becomes
            // 280 and is clamped to 255 below, while 16 becomes 56.
            int cB = (color >> 16 & 0xFF) + brightness;
            int cG = (color >> 8 & 0xFF) + brightness;
            int cR = (color & 0xFF) + brightness;

            if (cB < 0) {
                cB = 0;
            } else if (cB > 255) {
                cB = 255;
            }
            if (cG < 0) {
                cG = 0;
            } else if (cG > 255) {
                cG = 255;
            }
            if (cR < 0) {
                cR = 0;
            } else if (cR > 255) {
                cR = 255;
            }

            pixels[i] = (color & 0xFF000000) | (cB << 16) | (cG << 8) | cR;
        }
    }

    /**
     * Adjust contrast
     *
     * @param pixels   array of ARGB-color values (8-bit per channel) to be processed
     * @param contrast adjustment parameter
     */
    public static void adjustContrast(int[] pixels, float contrast) {
        if (contrast < -100) {
            contrast = -100;
        } else if (contrast > 100) {
            contrast = 100;
        }

        // Maps -100..100 to a squared factor: 0 gives 1 (no change), 50 gives 1.5 squared = 2.25,
        // 100 gives 4, and -100 gives 0, which turns every channel into 127.5.
        contrast = (100 + contrast) / 100;
        contrast *= contrast;

        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];

            float cB = (color >> 16 & 0xFF) / 255f;
            float cG = (color >> 8 & 0xFF) / 255f;
            float cR = (color & 0xFF) / 255f;

            // Each channel is scaled around 0.5: with factor 2.25 a byte of 200 gives (0.784 -
            // 0.5) * 2.25 + 0.5, about 1.14, which is 291 and is clamped to 255, while 100 gives
            // about 65.6.
            cB = (cB - 0.5f) * contrast + 0.5f;
            cB *= 255;
            cG = (cG - 0.5f) * contrast + 0.5f;
            cG *= 255;
            cR = (cR - 0.5f) * contrast + 0.5f;
            cR *= 255;

            if (cB < 0) {
                cB = 0;
            } else if (cB > 255) {
                cB = 255;
            }
            if (cG < 0) {
                cG = 0;
            } else if (cG > 255) {
                cG = 255;
            }
            if (cR < 0) {
                cR = 0;
            } else if (cR > 255) {
                cR = 255;
            }

            // Masking each converted value with 0xFF keeps only its low eight bits before it is
            // shifted into place.
            pixels[i] = (color & 0xFF000000) | ((TypeHelper.toByte(cB) & 0xFF) << 16)
                    | ((TypeHelper.toByte(cG) & 0xFF) << 8) | (TypeHelper.toByte(cR) & 0xFF);

        }
    }
}
