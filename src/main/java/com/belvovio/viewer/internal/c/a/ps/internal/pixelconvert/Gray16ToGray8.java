package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class Gray16ToGray8 extends PixelConverter {
    public Gray16ToGray8(int sourceWidth, int sourceHeight, int sourceLineSize, ColorSpaceSpec sourceColorSpace, Rectangle2 sourceRectangle, ColorSpaceSpec destColorSpace, int destLineSize) {
        super(sourceWidth, sourceHeight, sourceLineSize, sourceColorSpace, sourceRectangle.toRectangle(), destColorSpace, destLineSize);
    }

    @Override
    protected void convertLine(byte[] sourceData, int sourceStartIndex, int sourceLineSize, int copyPixelsCount, int lineCount, byte[] destData, int destStartIndex, int destLineSize) {
        // Walks each requested line from its start index, keeping the first byte of every two-byte
        // sample.
        for (int line = 0; line < lineCount; line++) {
            int sourceIndex = sourceStartIndex + line * this.sourceLineSize;
            int destIndex = destStartIndex + line * destLineSize;
            // Each line writes copyPixelsCount bytes and reads twice as many source bytes.
            for (int i = 0; i < copyPixelsCount; i++) {
                destData[destIndex + i] = sourceData[sourceIndex + 2 * i];
            }
        }
    }
}
