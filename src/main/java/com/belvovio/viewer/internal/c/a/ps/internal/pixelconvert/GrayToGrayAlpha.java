/*
 * Pairs each source byte with a 0xFF byte, doubling the data.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class GrayToGrayAlpha extends PixelConverter {
    public GrayToGrayAlpha(int sourceWidth, int sourceHeight, int sourceLineSize, ColorSpaceSpec sourceColorSpace, Rectangle2 sourceRectangle, ColorSpaceSpec destColorSpace, int destLineSize) {
        super(sourceWidth, sourceHeight, sourceLineSize, sourceColorSpace, sourceRectangle.toRectangle(), destColorSpace, destLineSize);
    }

    @Override
    protected void convertLine(byte[] sourceData, int sourceStartIndex, int sourceLineSize, int copyPixelsCount, int lineCount, byte[] destData, int destStartIndex, int destLineSize) {
        int destIndex = 0;
        // The loop covers all of sourceData from index 0 and writes from destination index 0. So
        // destData needs at least 2 * sourceData.length bytes, or an
        // ArrayIndexOutOfBoundsException is thrown.
        for (int i = 0; i < sourceData.length; i++) {
            destData[destIndex] = sourceData[i];
            destData[destIndex + 1] = (byte) 0xff;
            // Example: source g0 g1 g2 becomes g0 FF g1 FF g2 FF.
            destIndex += 2;
        }
    }
}
