/*
 * Reads the first byte of each two-byte source pixel and writes it to three output bytes followed
 * by 0xFF, for copyPixelsCount pixels on each of lineCount rows. The second source byte is never
 * read.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class GrayAlphaToRgbaAlt extends PixelConverter {
    /**
     * Source bytes per pixel; the loop reads only the first of them, so changing this shifts which
     * bytes are taken as gray.
     */
    private static final int stride = 2;

    public GrayAlphaToRgbaAlt(int sourceWidth, int sourceHeight, int sourceLineSize, ColorSpaceSpec sourceColorSpace, Rectangle2 sourceRectangle, ColorSpaceSpec destColorSpace, int destLineSize) {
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
                byte luma = sourceData[dataIndex];
                destData[destIndex++] = luma;
                destData[destIndex++] = luma;
                destData[destIndex++] = luma;
                destData[destIndex++] = (byte) 0xff;
                // Example: with stride 2, pixel 5 reads source offset 10 and writes destination
                // offsets 20 to 23.
                dataIndex += stride;
            }
        }
    }
}
