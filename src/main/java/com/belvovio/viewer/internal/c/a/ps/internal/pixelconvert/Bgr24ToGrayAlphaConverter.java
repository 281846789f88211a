/*
 * Turns rows of 3-byte blue-green-red pixels into 2-byte gray-plus-alpha pixels through
 * PixelConverter's convertLine hook. Each pixel's gray byte is a weighted sum of its three
 * channels, and its alpha byte is always fully opaque.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class Bgr24ToGrayAlphaConverter extends PixelConverter {
    public Bgr24ToGrayAlphaConverter(int srcBitsPerPixel, int destBitsPerPixel, int paletteSize, ColorSpaceSpec srcColorSpace, Rectangle2 srcRectangle, ColorSpaceSpec destColorSpace, int destBitDepth) {
        super(srcBitsPerPixel, destBitsPerPixel, paletteSize, srcColorSpace, srcRectangle.getLineSize(), destColorSpace, destBitDepth);
    }

    @Override
    protected void convertLine(byte[] srcData, int srcIndex, int srcPitch, int lineWidth, int lineHeight, byte[] destData, int destIndex, int destPitch) {
        for (int lineOffset = 0; lineOffset < lineHeight; lineOffset++) {
            // Source rows advance by the inherited sourceLineSize, while destination rows advance
            // by destPitch, so the two buffers can have different row strides.
            int srcScan0 = srcIndex + (sourceLineSize * lineOffset);
            int destScan0 = (lineOffset * destPitch) + destIndex;
            int pixelIndex = srcScan0;

            for (int x = 0; x < lineWidth; x++) {
                byte b = srcData[pixelIndex++];
                byte g = srcData[pixelIndex++];
                byte r = srcData[pixelIndex++];

                // Masking with 0xff makes bytes above 127 count as 128..255. The double is
                // truncated, so pure red 255 gives 0.2126 * 255 = 54.213, stored as 54.
                destData[destScan0++] = (byte)(0.2126 * (r & 0xff) + 0.7152 * (g & 0xff) + 0.0722 * (b & 0xff));
                destData[destScan0++] = (byte)0xff;
            }
        }
    }
}
