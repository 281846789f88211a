/*
 * Copies one source byte per pixel into three consecutive destination bytes, for copyPixelsCount
 * pixels on each of lineCount rows.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class RgbToRgba2 extends PixelConverter {
    public RgbToRgba2(int sourceWidth, int sourceHeight, int sourceLineSize, ColorSpaceSpec sourceColorSpace, Rectangle2 sourceRectangle, ColorSpaceSpec destColorSpace, int destLineSize) {
        super(sourceWidth, sourceHeight, sourceLineSize, sourceColorSpace, sourceRectangle.toRectangle(), destColorSpace, destLineSize);
    }

    @Override
    protected void convertLine(byte[] sourceData, int sourceStartIndex, int sourceLineSize, int copyPixelsCount, int lineCount, byte[] destData, int destStartIndex, int destLineSize) {
        int dataIndex;
        int destIndex;

        for (int i = 0; i < lineCount; i++) {
            // Rows start this.sourceLineSize source bytes and destLineSize destination bytes
            // apart; each row reads copyPixelsCount bytes and writes three times as many.
            dataIndex = sourceStartIndex + this.sourceLineSize * i;
            destIndex = destStartIndex + destLineSize * i;

            for (int pixX = 0; pixX < copyPixelsCount; pixX++) {
                // Example: pixel 4 reads offset 4 past the row start and writes offsets 12 to 14.
                int pixelIndex = pixX + dataIndex;
                byte luma = sourceData[pixelIndex];
                destData[destIndex++] = luma;
                destData[destIndex++] = luma;
                destData[destIndex++] = luma;
            }
        }
    }
}
