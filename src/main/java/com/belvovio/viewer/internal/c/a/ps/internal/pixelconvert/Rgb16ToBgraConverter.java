/*
 * Expands rows of 2-byte 5-5-5 pixels into 4-byte blue-green-red-alpha pixels via PixelConverter's
 * convertLine hook. Each 5-bit field is scaled to 8 bits, and alpha is always 0xff.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class Rgb16ToBgraConverter extends PixelConverter {
    /**
     * Source stride in bytes per pixel, used to find each 16-bit pixel.
     */
    private static final int bitDepth = 2;

    public Rgb16ToBgraConverter(int srcBitsPerPixel, int destBitsPerPixel, int paletteSize, ColorSpaceSpec srcColorSpace, Rectangle2 srcRectangle, ColorSpaceSpec destColorSpace, int destBitDepth) {
        super(srcBitsPerPixel, destBitsPerPixel, paletteSize, srcColorSpace, srcRectangle.getLineSize(), destColorSpace, destBitDepth);
    }

    @Override
    protected void convertLine(byte[] srcData, int srcIndex, int srcPitch, int lineWidth, int lineHeight, byte[] destData, int destIndex, int destPitch) {
        for (int lineOffset = 0; lineOffset < lineHeight; lineOffset++) {
            int srcScan0 = srcIndex + (sourceLineSize * lineOffset);
            int destScan0 = (lineOffset * destPitch) + destIndex;

            for (int x = 0; x < lineWidth; x++) {
                int srcPixelOffset = srcScan0 + (x * bitDepth);
                // Assembles the pixel little-endian, with the byte at offset + 1 as the high byte.
                int color = (((srcData[srcPixelOffset + 1] & 0xFF) << 8) | (srcData[srcPixelOffset] & 0xFF));
                // Red comes from bits 10 to 14, green from bits 5 to 9 and blue from bits 0 to 4,
                // each rounded onto 0..255. For example, 0x7FFF gives 255, 255, 255. The byte cast
                // keeps the bit pattern for values above 127.
                byte r = (byte)((255 / 31.0 * ((color & 0x7c00) >> 10)) + 0.5);
                byte g = (byte)((255 / 31.0 * ((color & 0x3e0) >> 5)) + 0.5);
                byte b = (byte)((255 / 31.0 * (color & 0x1f)) + 0.5);

                //Reversing pixel bytes order
                destData[destScan0++] = b;
                destData[destScan0++] = g;
                destData[destScan0++] = r;

                //Setting alpha-channel
                destData[destScan0++] = (byte)0xff;
            }
        }
    }
}
