/*
 * Turns four-byte pixels into four output bytes. A black level is taken from the first three inks
 * and removed from each of them. The fourth source byte is skipped, and the fourth output byte
 * holds the derived black level. Rows are addressed with sourceLineSize and resultStride.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;

public class CmykToRgbConverter extends PixelConverter {
    public CmykToRgbConverter(int sourceLinesize, int rectLeft, int rectRight, PixelFormat2 pixelFormatSource,
                              Rectangle2 rangeOfLines, PixelFormat2 pixelFormatDest, int sourceBitsPerPixel) {
        super(sourceLinesize, rectLeft, rectRight, pixelFormatSource, rangeOfLines.getRowBits(), pixelFormatDest, sourceBitsPerPixel);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int bitOffset, int width, int height,
                               byte[] result, int resultOffset, int resultStride) {
        sourceFormat.getChannelCount();

        for (int i = 0; i < height; i++) {
            int srcPos = sourceOffset + i * sourceLineSize;
            int dstPos = i * resultStride + resultOffset;
            int k = srcPos;

            for (int j = 0; j < width; j++) {
                byte c = source[k++];
                byte m = source[k++];
                byte y = source[k++];
                k++;

                // Each value is 1 minus byte/255, so byte 0 gives 1 and byte 255 gives 0.
                double cNorm = 1 - (((double) (c & 0xFF)) / 0xFF);
                double mNorm = 1 - (((double) (m & 0xFF)) / 0xFF);
                double yNorm = 1 - (((double) (y & 0xFF)) / 0xFF);

                // The black level is the smallest of the three normalized values; the min with 1.0
                // never changes it, since each value is at most 1.
                double blackNorm = MathUtils.min(MathUtils.min(MathUtils.min(1.0, cNorm), mNorm), yNorm);

                double r, g, b;
                // When black is within 0.001 of 1, the divisions below would divide by less than
                // 0.001, so all three channels become 0. This happens when all three source bytes
                // are near 0.
                if (MathUtils.abs(blackNorm - 1) < 0.001) {
                    b = g = r = 0;
                } else {
                    // Example: bytes 0, 255, 255 normalize to 1, 0, 0 with black 0, so r is 1 and
                    // g and b are 0.
                    r = (cNorm - blackNorm) / (1 - blackNorm);
                    g = (mNorm - blackNorm) / (1 - blackNorm);
                    b = (yNorm - blackNorm) / (1 - blackNorm);
                }

                // That example writes 0xFF, 0, 0, then a black byte of 0; three source bytes of 0
                // write 0, 0, 0, then 0xFF.
                result[dstPos++] = (byte) MathUtils.max(0.0, MathUtils.min(255.0, 255 * r));
                result[dstPos++] = (byte) MathUtils.max(0.0, MathUtils.min(255.0, 255 * g));
                result[dstPos++] = (byte) MathUtils.max(0.0, MathUtils.min(255.0, 255 * b));
                result[dstPos++] = (byte) MathUtils.max(0.0, MathUtils.min(255.0, 255 * blackNorm));
            }
        }
    }
}
