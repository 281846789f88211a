/*
 * Converts four-byte CMYK pixels into two-byte RGB 555 pixels. Each channel is first scaled to
 * 0..255 and then reduced to five bits.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;

public class CmykToRgb555 extends PixelConverter {

    /**
     * Implements converting of pixel data.
     *
     * @param sourceBuffer      Source data, CMYK format
     * @param bufferedRowOffset Offset of data
     * @param destinationBuffer Output data, RGB 555(16bpp)
     */
    @Override
    protected void writeRows(byte[] sourceBuffer, int bufferedRowOffset, int pixelFrom, int rowCount,
                             int bytesWidth, byte[] destinationBuffer, int destinationRowTo, int stride) {
        double c, m, y, k;
        byte r, g, b;
        int rgb555;

        // By position, bytesWidth counts rows and rowCount counts pixels per row. Each source
        // pixel takes 4 bytes and each destination pixel 2, and rows advance by lineSize and
        // stride.
        for (int row = 0; row < bytesWidth; row++) {
            int sourceRowStart = bufferedRowOffset + (row * lineSize);
            int destinationRowStart = destinationRowTo + (row * stride);

            for (int i = 0; i < rowCount; i++) {
                int sourceBufferOffset = sourceRowStart + (i * 4);

                // Each byte is inverted, so the product below is just the ink byte times the key
                // byte over 255. A cyan byte of 255 with a key byte of 255 gives c = k = 0 and red
                // 255, while a key byte of 0 gives red 0.
                c = (double) (1.0f - ((double) (sourceBuffer[sourceBufferOffset++] & 0xff) / (double) 255f));
                m = (double) (1.0f - ((double) (sourceBuffer[sourceBufferOffset++] & 0xff) / (double) 255f));
                y = (double) (1.0f - ((double) (sourceBuffer[sourceBufferOffset++] & 0xff) / (double) 255f));
                k = (double) (1.0f - ((double) (sourceBuffer[sourceBufferOffset] & 0xff) / (double) 255f));

                r = CharFactory.toByte(DoubleMath.max(0, DoubleMath.min(255, ((double) 255 * (1.0d - c) * (1.0d - k)))), 14);
                g = CharFactory.toByte(DoubleMath.max(0, DoubleMath.min(255, ((double) 255 * (1.0d - m) * (1.0d - k)))), 14);
                b = CharFactory.toByte(DoubleMath.max(0, DoubleMath.min(255, ((double) 255 * (1.0d - y) * (1.0d - k)))), 14);

                // Blue occupies bits 0 to 4, green bits 5 to 9 and red bits 10 to 14, leaving bit
                // 15 clear. A channel of 255 becomes 255 / (255 / 31) + 0.5 = 31.5 before
                // conversion to int.
                rgb555 = 0;
                rgb555 |= 0x001f & CharFactory.toInt((((double) (b & 0xff)) / (255d / (double) (32 - 1))) + 0.5, 14);
                rgb555 |= (0x001f & CharFactory.toInt((((double) (g & 0xff)) / (255d / (double) (32 - 1))) + 0.5, 14)) << 5;
                rgb555 |= (0x001f & CharFactory.toInt((((double) (r & 0xff)) / (255d / (double) (32 - 1))) + 0.5, 14)) << 10;

                // The low byte of the packed value is written first.
                destinationBuffer[destinationRowStart++] = (byte) (rgb555 & 0xff);
                destinationBuffer[destinationRowStart++] = (byte) ((rgb555 & 0xff00) >> 8);
            }
        }
    }

}
