/*
 * Converts rows of 2-byte 5-5-5 pixels into 2-byte gray-plus-alpha pixels via PixelConverter's
 * convertLine hook. Each pixel is widened to 8-bit channels, reduced to one weighted gray byte,
 * and followed by an opaque alpha byte.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class Rgb16ToGrayAlphaConverter extends PixelConverter {
    private static final int bitDepth = 2;

    public Rgb16ToGrayAlphaConverter(int srcBitsPerPixel, int destBitsPerPixel, int paletteSize, ColorSpaceSpec srcColorSpace, Rectangle2 srcRectangle, ColorSpaceSpec destColorSpace, int destBitDepth) {
        super(srcBitsPerPixel, destBitsPerPixel, paletteSize, srcColorSpace, srcRectangle.getLineSize(), destColorSpace, destBitDepth);
    }

    @Override
    protected void convertLine(byte[] srcData, int srcIndex, int srcPitch, int lineWidth, int lineHeight, byte[] destData, int destIndex, int destPitch) {
        for (int lineOffset = 0; lineOffset < lineHeight; lineOffset++) {
            int srcScan0 = srcIndex + (sourceLineSize * lineOffset);
            int destScan0 = (lineOffset * destPitch) + destIndex;
            // The offset is relative to srcScan0 and restarts at 0 on every row.
            int srcPixelOffset = 0;

            for (int x = 0; x < lineWidth; x++) {
                //Converting from rgb to grayscale
                int color = ((((srcData[srcScan0 + srcPixelOffset + 1] & 0xFF) << 8) | (srcData[srcScan0 + srcPixelOffset] & 0xFF)));
                // The 5-bit fields are rounded onto 0..255, so field 16 gives 132 and field 31
                // gives 255.
                byte r = (byte)((255 / 31.0 * ((color & 0x7c00) >> 10)) + 0.5);
                byte g = (byte)((255 / 31.0 * ((color & 0x3e0) >> 5)) + 0.5);
                byte b = (byte)((255 / 31.0 * (color & 0x1f)) + 0.5);

                // The gray value is truncated: a pixel with only green at 31 gives 0.7152 * 255 =
                // 182.376, stored as 182.
                destData[destScan0++] = (byte)(0.2126 * (r & 0xff) + 0.7152 * (g & 0xff) + 0.0722 * (b & 0xff));

                //Setting alpha-channel
                destData[destScan0++] = (byte)0xff;

                // Each 16-bit source pixel is two bytes wide, so this step must stay last in the
                // loop body.
                srcPixelOffset += bitDepth;
            }
        }
    }
}
