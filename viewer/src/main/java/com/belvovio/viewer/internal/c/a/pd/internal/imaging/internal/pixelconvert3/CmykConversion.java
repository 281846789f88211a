package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import java.util.Arrays;

/**
 * Color model conversion helper.
 */
final class CmykConversion {

    private CmykConversion() {
        // hide default constructor
    }

    /**
     * Converts RGB values to CMYK values.
     *
     * @param rgb Input Rgb array.
     * @param cmyk Output Cmyk array.
     */
    static void rgbToCmyk(int[] rgb, int[] cmyk) {
        // k is 255 minus the largest channel, so it is 0 when any channel is 255.
        int k = Math.min(Math.min(255 - rgb[2], 255 - rgb[1]), 255 - rgb[0]);

        // k == 255 is pure black. Skipping the division avoids dividing by 255 - k = 0, and C, M,
        // Y become 0.
        if (k < 255) {
            // Integer division truncates. For example, rgb (255, 0, 0) gives k = 0, so c = 0, m =
            // 255 and y = 255.
            int c = 255 * (255 - rgb[0] - k) / (255 - k);
            int m = 255 * (255 - rgb[1] - k) / (255 - k);
            int y = 255 * (255 - rgb[2] - k) / (255 - k);

            cmyk[0] = c;
            cmyk[1] = m;
            cmyk[2] = y;
        } else {
            Arrays.fill(cmyk, 0, 3, 0);
        }

        cmyk[3] = k;
    }

    /**
     * Converts CMYK values to RGB values.
     *
     * @param cmyk Input Cmyk array.
     * @param rgb Output Rgb array.
     */
    static void cmykToRgb(int[] cmyk, int[] rgb) {
        // Products stay within 0..65025. The next line rounds the division by 255 to nearest, so
        // 255 * 127 = 32385 gives 127.
        rgb[0] = (255 - cmyk[0]) * (255 - cmyk[3]);
        rgb[0] = (rgb[0] / 255) + ((rgb[0] % 255) > 127 ? 1 : 0);
        rgb[1] = (255 - cmyk[1]) * (255 - cmyk[3]);
        rgb[1] = (rgb[1] / 255) + ((rgb[1] % 255) > 127 ? 1 : 0);
        rgb[2] = (255 - cmyk[2]) * (255 - cmyk[3]);
        rgb[2] = (rgb[2] / 255) + ((rgb[2] % 255) > 127 ? 1 : 0);
    }
}
