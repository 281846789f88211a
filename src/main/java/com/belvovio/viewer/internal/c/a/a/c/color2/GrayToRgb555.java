/*
 * Expands a gray sample taken from each two-byte source pixel into a two-byte RGB 555 pixel. All
 * three five-bit channels carry the same level, and the low byte is written first.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.collections2.CharFactory;

public class GrayToRgb555 extends PixelConverter {

    @Override
    protected void writeRows(byte[] sourceBuffer, int bufferedRowOffset, int pixelFrom, int rowCount,
                             int bytesWidth, byte[] destinationBuffer, int destinationRowTo, int destinationRowFrom) {
        for (int row = 0; row < bytesWidth; row++) {
            int sourceRowStart = bufferedRowOffset + (row * lineSize);
            int destinationRowStart = destinationRowTo + (row * destinationRowFrom);

            for (int i = 0; i < rowCount; i++) {
                // Only the first byte of each two-byte source pixel is read.
                int sourceBufferOffset = sourceRowStart + (i * 2);

                byte gray = sourceBuffer[sourceBufferOffset];

                // Gray 255 gives 255 / (255 / 31) + 0.5 = 31.5 before conversion to int, and gray
                // 0 gives 0.5; the 0x1F mask keeps five bits.
                int r = 0x1F & CharFactory.toInt((((double) (gray & 0xFF)) / (255d / (double) (32 - 1))) + 0.5d, 14);
                int g = 0x1F & CharFactory.toInt((((double) (gray & 0xFF)) / (255d / (double) (32 - 1))) + 0.5d, 14);
                int b = 0x1F & CharFactory.toInt((((double) (gray & 0xFF)) / (255d / (double) (32 - 1))) + 0.5d, 14);

                int rgb = r | (g << 5) | (b << 10);

                destinationBuffer[destinationRowStart++] = (byte) (rgb & 0x00FF);
                destinationBuffer[destinationRowStart++] = (byte) ((rgb & 0xFF00) >> 8);
            }
        }
    }

}
