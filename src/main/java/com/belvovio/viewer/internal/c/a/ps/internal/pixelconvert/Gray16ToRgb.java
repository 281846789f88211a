/*
 * Turns two-byte gray samples into three-byte pixels whose bytes all equal the first byte of the
 * sample, for copyPixelsCount pixels on each of lineCount rows.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class Gray16ToRgb extends PixelConverter {
    public Gray16ToRgb(int sourceWidth, int sourceHeight, int sourceLineSize, ColorSpaceSpec sourceColorSpace, Rectangle2 sourceRectangle, ColorSpaceSpec destColorSpace, int destLineSize) {
        super(sourceWidth, sourceHeight, sourceLineSize, sourceColorSpace, sourceRectangle.toRectangle(), destColorSpace, destLineSize);
    }

    @Override
    protected void convertLine(byte[] sourceData, int sourceStartIndex, int sourceLineSize, int copyPixelsCount, int lineCount, byte[] destData, int destStartIndex, int destLineSize) {
        int dataIndex;
        int destIndex;

        for (int i = 0; i < lineCount; i++) {
            // Rows start this.sourceLineSize source bytes and destLineSize destination bytes
            // apart; each row reads 2 * copyPixelsCount bytes and writes 3 * copyPixelsCount.
            dataIndex = sourceStartIndex + this.sourceLineSize * i;
            destIndex = destStartIndex + destLineSize * i;

            for (int pixX = 0; pixX < copyPixelsCount; pixX++) {
                // Example: pixel 3 of a row reads source offset 6 and writes destination offsets 9
                // to 11.
                byte luma = sourceData[dataIndex++];
                // skip the second byte of the source pixel
                dataIndex++;
                destData[destIndex++] = luma;
                destData[destIndex++] = luma;
                destData[destIndex++] = luma;
            }
        }
    }
}
