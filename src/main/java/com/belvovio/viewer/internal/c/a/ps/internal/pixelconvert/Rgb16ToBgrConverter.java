/*
 * Expands rows of 2-byte 5-5-5 pixels into 3-byte blue-green-red pixels via PixelConverter's
 * convertLine hook, scaling each 5-bit field up to 8 bits.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class Rgb16ToBgrConverter extends PixelConverter {
    /**
     * Source stride in bytes per pixel; each 16-bit pixel occupies two bytes.
     */
    private static final int bitDepth = 2;
    public Rgb16ToBgrConverter(int srcBitsPerPixel, int destBitsPerPixel, int paletteSize, ColorSpaceSpec srcColorSpace, Rectangle2 srcRectangle, ColorSpaceSpec destColorSpace, int destBitDepth) {
        super(srcBitsPerPixel, destBitsPerPixel, paletteSize, srcColorSpace, srcRectangle.getLineSize(), destColorSpace, destBitDepth);
    }

    @Override
    protected void convertLine(byte[] srcData, int srcIndex, int srcPitch, int lineWidth, int lineHeight, byte[] destData, int destIndex, int destPitch) {
        for (int lineOffset = 0; lineOffset < lineHeight; lineOffset++) {
            int srcScan0 = srcIndex + (sourceLineSize * lineOffset);
            int destScan0 = (lineOffset * destPitch) + destIndex;

            for (int x = 0; x < lineWidth; x++) {
                int srcPixelOffset = srcScan0 + (x * bitDepth);
                // Little-endian: the byte at offset + 1 is the high byte. Bit 15 is dropped by the
                // masks below.
                int color = (((srcData[srcPixelOffset + 1] & 0xFF) << 8) | (srcData[srcPixelOffset] & 0xFF));
                // Multiplying by 255/31 and adding 0.5 rounds the result: 31 maps to 255, 16 to
                // 131.6 + 0.5 = 132, and 0 to 0.
                byte r = (byte) ((255 / 31.0 * ((color & 0x7c00) >> 10)) + 0.5);
                byte g = (byte) ((255 / 31.0 * ((color & 0x3e0) >> 5)) + 0.5);
                byte b = (byte) ((255 / 31.0 * (color & 0x1f)) + 0.5);

                //Reversing pixel bytes order
                destData[destScan0++] = b;
                destData[destScan0++] = g;
                destData[destScan0++] = r;
            }
        }
    }
}
