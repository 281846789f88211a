/*
 * Converts each pixel to one 8-bit gray byte from a weighted sum of red, green and blue. The
 * weights are given in ten-thousandths, and the result is rounded half up. Alpha is ignored and
 * shift is unused.
 */
package com.belvovio.viewer.internal.pixelconversion;

import com.belvovio.viewer.internal.shared.graphics.imaging.internal.conversion.PixelConverter;

public class GrayByteConverter implements PixelConverter {

    @Override
    public void convert(int converter, int[] argbInput, int startIndex, int length, byte[] output, int outputIndex, int shift) {
        for (int index = 0; index < length; index++) {
            int rgb = argbInput[startIndex++];

            int sum = 2989 * ((rgb >> 16) & 255) + 5870 * ((rgb >> 8) & 255) + 1140 * ((rgb) & 255);
            int div = sum / 10000;
            int rem = sum % 10000;
            // For white, the sum is 255 * 9999 = 2549745, which gives div 254 and rem 9745, so the
            // result rounds up to 255.
            if (rem >= 5000) div++;
            output[outputIndex++] = (byte) div;
        }
    }
}
