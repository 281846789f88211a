/*
 * Spreads one gray byte per pixel over the first three bytes of a four-byte destination pixel, for
 * copyPixelsCount pixels on each of lineCount rows. Callers that need a known fourth byte must
 * fill it themselves.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class GrayToRgbSkipped extends PixelConverter {
    public GrayToRgbSkipped(int sourceWidth, int sourceHeight, int sourceLineSize, ColorSpaceSpec sourceColorSpace, Rectangle2 sourceRectangle, ColorSpaceSpec destColorSpace, int destLineSize) {
        super(sourceWidth, sourceHeight, sourceLineSize, sourceColorSpace, sourceRectangle.toRectangle(), destColorSpace, destLineSize);
    }

    @Override
    protected void convertLine(byte[] sourceData, int sourceStartIndex, int sourceLineSize, int copyPixelsCount, int lineCount, byte[] destData, int destStartIndex, int destLineSize) {
        int dataIndex;
        int destIndex;

        for (int i = 0; i < lineCount; i++) {
            // Rows start this.sourceLineSize source bytes and destLineSize destination bytes
            // apart.
            dataIndex = sourceStartIndex + this.sourceLineSize * i;
            destIndex = destStartIndex + destLineSize * i;

            for (int pixX = 0; pixX < copyPixelsCount; pixX++) {
                // Example: pixel 5 reads offset 5 past the row start and writes offsets 20 to 22,
                // then skips offset 23.
                byte luma = sourceData[pixX + dataIndex];
                destData[destIndex++] = luma;
                destData[destIndex++] = luma;
                destData[destIndex++] = luma;
                // the fourth destination byte is left untouched
                destIndex++;
            }
        }
    }
}
