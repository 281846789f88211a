/*
 * Copies rows of 3-byte blue-green-red pixels into 3-byte red-green-blue pixels via
 * PixelConverter's convertLine hook. It swaps the first and third byte of each pixel and leaves
 * every value unchanged.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class Bgr24ToRgb24Converter extends PixelConverter {
    private static final int channelCount = 3;

    public Bgr24ToRgb24Converter(int srcBitsPerPixel, int destBitsPerPixel, int paletteSize, ColorSpaceSpec srcColorSpace, Rectangle2 srcRectangle, ColorSpaceSpec destColorSpace, int destBitDepth) {
        super(srcBitsPerPixel, destBitsPerPixel, paletteSize, srcColorSpace, srcRectangle.getLineSize(), destColorSpace, destBitDepth);
    }

    @Override
    protected void convertLine(byte[] srcData, int srcIndex, int srcPitch, int lineWidth, int lineHeight, byte[] destData, int destIndex, int destPitch) {
        for (int lineOffset = 0; lineOffset < lineHeight; lineOffset++) {
            // Source rows advance by the inherited sourceLineSize, and destination rows advance by
            // destPitch.
            int srcScan0 = srcIndex + (sourceLineSize * lineOffset);
            int destScan0 = (lineOffset * destPitch) + destIndex;
            int srcPixelOffset = srcScan0;

            //Reversing channel order of each pixel
            for (int x = 0; x < lineWidth; x++) {
                // srcPixelOffset grows by exactly three per pixel, so each source row needs 3 *
                // lineWidth readable bytes from srcScan0. The destination needs the same number of
                // bytes per row.
                byte b = srcData[srcPixelOffset++];
                byte g = srcData[srcPixelOffset++];
                byte r = srcData[srcPixelOffset++];

                destData[destScan0++] = r;
                destData[destScan0++] = g;
                destData[destScan0++] = b;
            }
        }
    }
}
