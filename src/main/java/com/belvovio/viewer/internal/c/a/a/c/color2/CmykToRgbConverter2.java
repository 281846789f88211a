/*
 * Converts four-byte pixels into three-byte pixels with the same arithmetic as the other CMYK
 * converters. It writes the channel derived from the third source byte first and the one from the
 * first source byte last.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;

public class CmykToRgbConverter2 extends PixelConverter {
    @Override
    protected void writeRows(byte[] sourceBuffer, int sourceOffset, int srcX, int width, int height,
                             byte[] outputBuffer, int outputOffset, int outputStride) {
        final int inputStride = this.lineSize;

        // The source position starts at sourceOffset and advances by lineSize after each row,
        // rather than being recomputed from the row number.
        int srcRow = sourceOffset;
        for (int row = 0; row < height; row++) {
            int dstRow = outputOffset + (row * outputStride);
            int srcIndex = srcRow;

            for (int col = 0; col < width; col++) {
                // read and normalize CMYK components
                double c = 1.0 - ((sourceBuffer[srcIndex++] & 0xFF) / 255.0);
                double m = 1.0 - ((sourceBuffer[srcIndex++] & 0xFF) / 255.0);
                double y = 1.0 - ((sourceBuffer[srcIndex++] & 0xFF) / 255.0);
                double k = 1.0 - ((sourceBuffer[srcIndex++] & 0xFF) / 255.0);

                // convert to RGB
                double r = DoubleMath.max(0.0, DoubleMath.min(255.0, 255 * (1.0 - c) * (1.0 - k)));
                double g = DoubleMath.max(0.0, DoubleMath.min(255.0, 255 * (1.0 - m) * (1.0 - k)));
                double b = DoubleMath.max(0.0, DoubleMath.min(255.0, 255 * (1.0 - y) * (1.0 - k)));

                // write channels in B, G, R order
                outputBuffer[dstRow++] = CharFactory.toByte(Double.valueOf(b), 14);
                outputBuffer[dstRow++] = CharFactory.toByte(Double.valueOf(g), 14);
                outputBuffer[dstRow++] = CharFactory.toByte(Double.valueOf(r), 14);
            }

            srcRow += inputStride;
        }
    }
}
