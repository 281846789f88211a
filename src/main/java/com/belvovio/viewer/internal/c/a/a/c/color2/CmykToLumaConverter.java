/*
 * Turns four-byte pixels into two-byte gray-plus-alpha pixels. Each source byte is inverted to a
 * 0..1 value, the first three are combined with the fourth into RGB, and that RGB is reduced to
 * one weighted luminance byte followed by an opaque 0xFF.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;

public class CmykToLumaConverter extends PixelConverter {
    @Override
    protected void writeRows(byte[] sourceBuffer, int sourceOffset, int srcX, int width, int height,
                             byte[] outputBuffer, int outputOffset, int outputStride) {
        final int bytesPerRow = this.lineSize;

        for (int row = 0; row < height; row++) {
            int srcRowStart = sourceOffset + bytesPerRow * row;
            int dstRowStart = outputOffset + row * outputStride;

            int srcIndex = srcRowStart;

            for (int col = 0; col < width; col++) {
                // read and normalize CMYK components (0..1)
                double c = 1.0 - ((sourceBuffer[srcIndex++] & 0xFF) / 255.0);
                double m = 1.0 - ((sourceBuffer[srcIndex++] & 0xFF) / 255.0);
                double y = 1.0 - ((sourceBuffer[srcIndex++] & 0xFF) / 255.0);
                double k = 1.0 - ((sourceBuffer[srcIndex++] & 0xFF) / 255.0);

                // convert CMYK → RGB
                double r = DoubleMath.max(0.0, DoubleMath.min(255.0, 255 * (1.0 - c) * (1.0 - k)));
                double g = DoubleMath.max(0.0, DoubleMath.min(255.0, 255 * (1.0 - m) * (1.0 - k)));
                double b = DoubleMath.max(0.0, DoubleMath.min(255.0, 255 * (1.0 - y) * (1.0 - k)));

                // compute luminance (weighted RGB)
                double luminance = 0.2126 * r + 0.7152 * g + 0.0722 * b;

                outputBuffer[dstRowStart++] = CharFactory.toByte(Double.valueOf(luminance), 14);
                outputBuffer[dstRowStart++] = (byte) 0xFF; // opaque alpha
            }
        }
    }
}
