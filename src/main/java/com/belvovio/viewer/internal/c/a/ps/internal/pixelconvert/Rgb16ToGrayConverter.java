/*
 * Converts rows of 2-byte 5-5-5 pixels into 1-byte gray pixels via PixelConverter's convertLine
 * hook. Each pixel is widened to 8-bit channels and then combined into one weighted, truncated
 * luminance byte.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class Rgb16ToGrayConverter extends PixelConverter {
    private static final int bitDepth = 2;

    public Rgb16ToGrayConverter(int srcBitsPerPixel, int destBitsPerPixel, int paletteSize, ColorSpaceSpec srcColorSpace, Rectangle2 srcRectangle, ColorSpaceSpec destColorSpace, int destBitDepth) {
        super(srcBitsPerPixel, destBitsPerPixel, paletteSize, srcColorSpace, srcRectangle.getLineSize(), destColorSpace, destBitDepth);
    }

    @Override
    protected void convertLine(byte[] srcData, int srcIndex, int srcPitch, int lineWidth, int lineHeight, byte[] destData, int destIndex, int destPitch) {
        for (int lineOffset = 0; lineOffset < lineHeight; lineOffset++) {
            int srcScan0 = srcIndex + (sourceLineSize * lineOffset);
            int destScan0 = (lineOffset * destPitch) + destIndex;
            // Relative to srcScan0 and reset to 0 for each row.
            int srcPixelOffset = 0;

            for (int x = 0; x < lineWidth; x++) {
                //Converting from rgb to grayscale
                int color = ((((srcData[srcScan0 + srcPixelOffset + 1] & 0xFF) << 8) | (srcData[srcScan0 + srcPixelOffset] & 0xFF)));
                // Rounded 5-to-8-bit scaling, for example field 16 to 131.6 + 0.5 = 132.
                byte r = (byte)((255 / 31.0 * ((color & 0x7c00) >> 10)) + 0.5);
                byte g = (byte)((255 / 31.0 * ((color & 0x3e0) >> 5)) + 0.5);
                byte b = (byte)((255 / 31.0 * (color & 0x1f)) + 0.5);

                // The weights add up to 1, so gray stays within 0..255. Pure blue at 31 gives
                // 0.0722 * 255 = 18.41, stored as 18.
                destData[destScan0++] = (byte)(0.2126 * (r & 0xff) + 0.7152 * (g & 0xff) + 0.0722 * (b & 0xff));

                // Moves to the next 2-byte source pixel.
                srcPixelOffset += bitDepth;
            }
        }
    }
}
