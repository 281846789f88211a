/*
 * Integer conversions between 0..255 RGB triples and CMYK quads, writing into caller-supplied
 * arrays. Element 0 of rgb pairs with cyan, 1 with magenta and 2 with yellow.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

import java.util.Arrays;

final class CmykConversions {
    static void rgbToCmyk(int[] rgb, int[] cmyk) {
        // k is 255 minus the largest of the three channels: for (255, 0, 0) it is 0, and for black
        // it is 255.
        int k = Math.min(Math.min(255 - rgb[2], 255 - rgb[1]), (255 - rgb[0]));

        // k == 255 (black) would divide by zero, so cyan, magenta and yellow are zeroed instead.
        // For (255, 0, 0), the result is c=0, m=255, y=255, k=0.
        if (k < 255) {
            int c = (255 * (255 - rgb[0] - k) / (255 - k));
            int m = (255 * (255 - rgb[1] - k) / (255 - k));
            int y = (255 * (255 - rgb[2] - k) / (255 - k));
            cmyk[0] = c;
            cmyk[1] = m;
            cmyk[2] = y;
        } else {
            Arrays.fill(cmyk, 0, 3, 0);
        }

        cmyk[3] = k;
    }

    static void cmykToRgb(int[] cmyk, int[] rgb) {
        // Each channel is (255 - ink) * (255 - k) divided by 255, rounded up when the remainder is
        // above 127. For example, c=0 and k=128 give 32385, which is 127 with remainder 0.
        rgb[0] = (255 - cmyk[0]) * (255 - cmyk[3]);
        int remainder = rgb[0] % 255;
        rgb[0] = (rgb[0] / 255) + ((remainder > 0x7F) ? 1 : 0);

        rgb[1] = (255 - cmyk[1]) * (255 - cmyk[3]);
        remainder = rgb[1] % 255;
        rgb[1] = (rgb[1] / 255) + ((remainder > 0x7F) ? 1 : 0);

        rgb[2] = (255 - cmyk[2]) * (255 - cmyk[3]);
        remainder = rgb[2] % 255;
        rgb[2] = (rgb[2] / 255) + ((remainder > 0x7F) ? 1 : 0);
    }

    private CmykConversions() {}
}
