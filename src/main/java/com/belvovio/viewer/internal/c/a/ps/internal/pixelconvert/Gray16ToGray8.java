package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class Gray16ToGray8 extends PixelConverter {
    public Gray16ToGray8(int sourceWidth, int sourceHeight, int sourceLineSize, ColorSpaceSpec sourceColorSpace, Rectangle2 sourceRectangle, ColorSpaceSpec destColorSpace, int destLineSize) {
        super(sourceWidth, sourceHeight, sourceLineSize, sourceColorSpace, sourceRectangle.toRectangle(), destColorSpace, destLineSize);
    }

    @Override
    protected void convertLine(byte[] sourceData, int sourceStartIndex, int sourceLineSize, int copyPixelsCount, int lineCount, byte[] destData, int destStartIndex, int destLineSize) {
        // Walks the whole source array from index 0, keeping the first byte of every two-byte
        // sample.
        int destIndex = 0;
        // destData must hold at least half of sourceData.length, rounded up. A 6-byte source
        // writes 3 bytes.
        for (int i = 0; i < sourceData.length; i += 2) {
            destData[destIndex++] = sourceData[i];
        }
    }
}
