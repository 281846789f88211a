/*
 * Expands rows of 2-byte 5-5-5 pixels into 3-byte red-green-blue pixels via PixelConverter's
 * convertLine hook, scaling each 5-bit field up to 8 bits with rounding.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class Rgb16ToRgbConverter extends PixelConverter {
    private static final int bitDepth = 2;

    public Rgb16ToRgbConverter(int srcBitsPerPixel, int destBitsPerPixel, int paletteSize, ColorSpaceSpec srcColorSpace, Rectangle2 srcRectangle, ColorSpaceSpec destColorSpace, int destBitDepth) {
        super(srcBitsPerPixel, destBitsPerPixel, paletteSize, srcColorSpace, srcRectangle.getLineSize(), destColorSpace, destBitDepth);
    }

    @Override
    protected void convertLine(byte[] srcData, int srcIndex, int srcPitch, int lineWidth, int lineHeight, byte[] destData, int destIndex, int destPitch) {
        for (int lineOffset = 0; lineOffset < lineHeight; lineOffset++) {
            int srcScan0 = srcIndex + (sourceLineSize * lineOffset);
            int destScan0 = (lineOffset * destPitch) + destIndex;
            // Relative to srcScan0 and restarts at 0 on each row, while destScan0 is absolute.
            int srcPixelOffset = 0;

            for (int x = 0; x < lineWidth; x++) {
                // Little-endian 16-bit read: offset + 1 supplies bits 8 to 15.
                int color = (((srcData[srcScan0 + srcPixelOffset + 1] & 0xFF) << 8) | (srcData[srcScan0 + srcPixelOffset] & 0xFF));
                // Red is bits 10 to 14, green bits 5 to 9 and blue bits 0 to 4. Each is scaled by
                // 255/31 with +0.5 rounding, so field 31 gives 255 and field 1 gives 8.
                byte r = (byte)((255 / 31.0 * ((color & 0x7c00) >> 10)) + 0.5);
                byte g = (byte)((255 / 31.0 * ((color & 0x3e0) >> 5)) + 0.5);
                byte b = (byte)((255 / 31.0 * (color & 0x1f)) + 0.5);

                destData[destScan0++] = r;
                destData[destScan0++] = g;
                destData[destScan0++] = b;

                // Advances to the next 2-byte pixel and must run after the reads above.
                srcPixelOffset += bitDepth;
            }
        }
    }
}
