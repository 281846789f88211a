/*
 * Converts CMYK-style source pixels to four-byte output pixels: three channels computed from the
 * first three source bytes and the fourth, in reverse order, then an alpha byte. Whether a fifth
 * source byte is read as alpha depends on ImageTypeInfo.getColorMode() returning 5, which is
 * checked once per call.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;

public class CmykToRgbaConverter extends PixelConverter {

    @Override
    protected void writeRows(byte[] sourceBuffer, int sourceOffset, int srcX, int width, int height,
                             byte[] outputBuffer, int outputOffset, int outputStride) {

        // When hasAlpha is true, each source pixel is five bytes and the extra byte is copied
        // through. Otherwise each pixel is four bytes and alpha is written as 0xFF.
        final boolean hasAlpha = ImageTypeInfo.getColorMode() == 5;
        final int bytesPerRow = this.lineSize;

        for (int row = 0; row < height; row++) {
            int srcRowStart = sourceOffset + (bytesPerRow * row);
            int dstRowStart = outputOffset + (row * outputStride);

            int srcIndex = srcRowStart;

            for (int col = 0; col < width; col++) {
                // read and normalize CMYK components (0.0 – 1.0)
                double c = 1.0 - ((sourceBuffer[srcIndex++] & 0xFF) / 255.0);
                double m = 1.0 - ((sourceBuffer[srcIndex++] & 0xFF) / 255.0);
                double y = 1.0 - ((sourceBuffer[srcIndex++] & 0xFF) / 255.0);
                double k = 1.0 - ((sourceBuffer[srcIndex++] & 0xFF) / 255.0);

                // write converted RGB
                outputBuffer[dstRowStart++] = CharFactory.toByte(Double.valueOf(DoubleMath.max(0.0,
                        DoubleMath.min(255.0, 255 * (1.0 - y) * (1.0 - k)))), 14);

                outputBuffer[dstRowStart++] = CharFactory.toByte(Double.valueOf(DoubleMath.max(0.0,
                        DoubleMath.min(255.0, 255 * (1.0 - m) * (1.0 - k)))), 14);

                outputBuffer[dstRowStart++] = CharFactory.toByte(Double.valueOf(DoubleMath.max(0.0,
                        DoubleMath.min(255.0, 255 * (1.0 - c) * (1.0 - k)))), 14);

                // handle alpha channel
                if (hasAlpha)
                    outputBuffer[dstRowStart++] = sourceBuffer[srcIndex++];
                else
                    outputBuffer[dstRowStart++] = (byte) 0xFF; // opaque alpha
            }
        }
    }
}
