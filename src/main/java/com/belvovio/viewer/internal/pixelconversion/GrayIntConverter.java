/*
 * Computes the same rounded 8-bit gray as the byte version. It then repeats that value across 32
 * bits and writes it as four bytes per pixel through ByteConverter2.writeUnsignedInt. Alpha and
 * shift are unused.
 */
package com.belvovio.viewer.internal.pixelconversion;

import com.belvovio.viewer.internal.shared.graphics.imaging.internal.conversion.PixelConverter;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public class GrayIntConverter implements PixelConverter {

    @Override
    public void convert(int converter, int[] argbInput, int startIndex, int length, byte[] output, int outputIndex, int shift) {
        for (int index = 0; index < length; index++) {
            int rgb = argbInput[startIndex++];

            // The sum is formed in int and then widened; its largest value, 2549745, fits in an
            // int.
            long sum = 2989 * ((rgb >> 16) & 255) + 5870 * ((rgb >> 8) & 255) + 1140 * ((rgb) & 255);
            long div = sum / 10000;
            long rem = sum % 10000;
            if (rem >= 5000) div++;

            // A gray of 255 becomes 4294967295 and 0 stays 0.
            long uintVal = div * (long) 16843009;
            ByteConverter2.writeUnsignedInt(uintVal, output, outputIndex);
            outputIndex += 4;
        }
    }
}
