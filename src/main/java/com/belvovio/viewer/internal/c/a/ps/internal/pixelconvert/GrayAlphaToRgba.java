/*
 * Turns two-byte gray-and-alpha pixels into four-byte pixels. The gray byte fills the first three
 * bytes, and the fourth is always 0xFF whatever the source alpha held.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class GrayAlphaToRgba extends PixelConverter {
    public GrayAlphaToRgba(int sourceWidth, int sourceHeight, int sourceLineSize, ColorSpaceSpec sourceColorSpace, Rectangle2 sourceRectangle, ColorSpaceSpec destColorSpace, int destLineSize) {
        super(sourceWidth, sourceHeight, sourceLineSize, sourceColorSpace, sourceRectangle.toRectangle(), destColorSpace, destLineSize);
    }

    @Override
    protected void convertLine(byte[] sourceData, int sourceStartIndex, int sourceLineSize, int copyPixelsCount, int lineCount, byte[] destData, int destStartIndex, int destLineSize) {
        int dataIndex;
        int destIndex;

        for (int i = 0; i < lineCount; i++) {
            // Rows start this.sourceLineSize source bytes and destLineSize destination bytes
            // apart; each row converts copyPixelsCount pixels.
            dataIndex = sourceStartIndex + this.sourceLineSize * i;
            destIndex = destStartIndex + destLineSize * i;

            for (int pixX = 0; pixX < copyPixelsCount; pixX++) {
                // Example: pixel 2 of a row reads source offset 4 and writes destination offsets 8
                // to 11.
                byte luma = sourceData[dataIndex];
                destData[destIndex++] = luma;
                destData[destIndex++] = luma;
                destData[destIndex++] = luma;
                // The fixed 0xFF takes the place of the source alpha, which is never read.
                destData[destIndex++] = (byte) 0xff;
                // skip the alpha byte of the source pixel
                dataIndex += 2;
            }
        }
    }
}
