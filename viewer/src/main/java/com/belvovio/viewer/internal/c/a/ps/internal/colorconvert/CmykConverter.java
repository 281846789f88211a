/*
 * Converts RGB values held in int arrays, each from 0 to 255, to four-part CMYK and back.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert;

import java.util.Arrays;

/**
 * Converts between RGB and CMYK component arrays.
 */
final class CmykConverter {

    static void rgbToCmyk(int[] rgb, int[] cmyk) {
        int min = Math.min(Math.min(255 - rgb[2], 255 - rgb[1]), 255 - rgb[0]);
        // min is 255 minus the largest channel and reaches 255 only for black. Black would make
        // the division below divide by zero, so it gets C, M and Y of 0 and K of 255. Example:
        // (255, 128, 0) gives K 0, C 0, M 127 and Y 255.
        if (min < 255) {
            int cy = 255 * (255 - rgb[0] - min) / (255 - min);
            int magenta = 255 * (255 - rgb[1] - min) / (255 - min);
            int yellow = 255 * (255 - rgb[2] - min) / (255 - min);
            cmyk[0] = cy;
            cmyk[1] = magenta;
            cmyk[2] = yellow;
            cmyk[3] = min;
        } else {
            Arrays.fill(cmyk, 0, 3, 0);
            cmyk[3] = min;
        }
    }

    static void cmykToRgb(int[] cmyk, int[] rgb) {
        rgb[0] = (255 - cmyk[0]) * (255 - cmyk[3]);
        // Integer division by 255, rounded half up: a remainder above 127 adds 1, so c = 0 and k =
        // 0 give 65025 / 255 = 255.
        rgb[0] = rgb[0] / 255 + (rgb[0] % 255 > 127 ? 1 : 0);
        rgb[1] = (255 - cmyk[1]) * (255 - cmyk[3]);
        rgb[1] = rgb[1] / 255 + (rgb[1] % 255 > 127 ? 1 : 0);
        rgb[2] = (255 - cmyk[2]) * (255 - cmyk[3]);
        rgb[2] = rgb[2] / 255 + (rgb[2] % 255 > 127 ? 1 : 0);
    }

    private CmykConverter() {
    }

}
