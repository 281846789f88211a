/*
 * Turns rows of 3-byte blue-green-red pixels into 1-byte gray pixels through PixelConverter's
 * convertLine hook, writing one weighted luminance byte per pixel and no alpha.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class Bgr24ToGrayConverter extends PixelConverter {
    public Bgr24ToGrayConverter(int srcBitsPerPixel, int destBitsPerPixel, int paletteSize, ColorSpaceSpec srcColorSpace, Rectangle2 srcRectangle, ColorSpaceSpec destColorSpace, int destBitDepth) {
        super(srcBitsPerPixel, destBitsPerPixel, paletteSize, srcColorSpace, srcRectangle.getLineSize(), destColorSpace, destBitDepth);
    }

    @Override
    protected void convertLine(byte[] srcData, int srcIndex, int srcPitch, int lineWidth, int lineHeight, byte[] destData, int destIndex, int destPitch) {
        for (int lineOffset = 0; lineOffset < lineHeight; lineOffset++) {
            // Source rows step by the inherited sourceLineSize, and destination rows step by
            // destPitch.
            int srcScan0 = srcIndex + (sourceLineSize * lineOffset);
            int destScan0 = (lineOffset * destPitch) + destIndex;
            int pixelIndex = srcScan0;

            for (int x = 0; x < lineWidth; x++) {
                byte b = srcData[pixelIndex++];
                byte g = srcData[pixelIndex++];
                byte r = srcData[pixelIndex++];

                // The sum is truncated, not rounded: green 255 alone gives 182.376, stored as 182.
                // Values above 127 land in the byte as negative numbers that keep the intended bit
                // pattern.
                destData[destScan0++] = (byte)(0.2126 * (r & 0xff) + 0.7152 * (g & 0xff) + 0.0722 * (b & 0xff));
            }
        }
    }
}
