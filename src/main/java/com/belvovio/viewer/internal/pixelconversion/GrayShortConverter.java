/*
 * Converts each pixel to a 16-bit gray value written as two bytes. The weighted sum is multiplied
 * by 257 before it is divided by 10000, so rounding happens once, at 16-bit precision. Alpha and
 * shift are unused.
 */
package com.belvovio.viewer.internal.pixelconversion;

import com.belvovio.viewer.internal.shared.graphics.imaging.internal.conversion.PixelConverter;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public class GrayShortConverter implements PixelConverter {

    @Override
    public void convert(int converter, int[] argbInput, int startIndex, int length, byte[] output, int outputIndex, int shift) {
        for (int index = 0; index < length; index++) {
            int rgb = argbInput[startIndex++];
            int sum = 2989 * ((rgb >> 16) & 255) + 5870 * ((rgb >> 8) & 255) + 1140 * (rgb & 255);

            // The largest product, 257 * 2549745 = 655284465, still fits in an int; for white this
            // gives div 65528 and rem 4465, so no round-up.
            int gray = 257 * sum;
            int div = gray / 10000;
            int rem = gray % 10000;

            short shortVal = (short) div;
            // The round-up is applied after narrowing to short, so it stays within 16-bit
            // wraparound.
            if (rem >= 5000) ++shortVal;

            ByteConverter2.writeShort(shortVal, output, outputIndex);
            outputIndex += 2;
        }
    }
}
