/*
 * Expands rows of 2-byte 5-5-5 pixels into 4-byte red-green-blue-alpha pixels via PixelConverter's
 * convertLine hook. Each 5-bit field is scaled to 8 bits with rounding, and alpha is always 0xff.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class Rgb16ToRgbaConverter extends PixelConverter {
    private static final int bitDepth = 2;

    public Rgb16ToRgbaConverter(int srcBitsPerPixel, int destBitsPerPixel, int paletteSize, ColorSpaceSpec srcColorSpace, Rectangle2 srcRectangle, ColorSpaceSpec destColorSpace, int destBitDepth) {
        super(srcBitsPerPixel, destBitsPerPixel, paletteSize, srcColorSpace, srcRectangle.getLineSize(), destColorSpace, destBitDepth);
    }

    @Override
    protected void convertLine(byte[] srcData, int srcIndex, int srcPitch, int lineWidth, int lineHeight, byte[] destData, int destIndex, int destPitch) {
        for (int lineOffset = 0; lineOffset < lineHeight; lineOffset++) {
            int srcScan0 = srcIndex + (sourceLineSize * lineOffset);
            int destScan0 = (lineOffset * destPitch) + destIndex;
            // Relative to srcScan0 and reset to 0 at the start of each row.
            int srcPixelOffset = 0;

            for (int x = 0; x < lineWidth; x++) {
                // Assembles the pixel little-endian; bit 15 is dropped by the masks that follow.
                int color = ((((srcData[srcScan0 + srcPixelOffset + 1] & 0xFF) << 8) | (srcData[srcScan0 + srcPixelOffset] & 0xFF)));
                // For example, color 0x7C00 gives r = 255, g = 0, b = 0. The byte cast keeps 255
                // as the bit pattern 0xFF.
                byte r = (byte)((255 / 31.0 * ((color & 0x7c00) >> 10)) + 0.5);
                byte g = (byte)((255 / 31.0 * ((color & 0x3e0) >> 5)) + 0.5);
                byte b = (byte)((255 / 31.0 * (color & 0x1f)) + 0.5);

                destData[destScan0++] = r;
                destData[destScan0++] = g;
                destData[destScan0++] = b;

                //Setting alpha-channel
                destData[destScan0++] = (byte)0xff;

                // Each source pixel is two bytes, so each row needs 2 * lineWidth readable bytes.
                srcPixelOffset += bitDepth;
            }
        }
    }
}
