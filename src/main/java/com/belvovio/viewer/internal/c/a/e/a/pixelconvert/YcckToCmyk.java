/*
 * Turns 4-byte YCCK samples into CMYK. It computes red, green and blue from Y, Cb and Cr, stores
 * 255 minus each value clamped to 0..255, and passes the K byte through.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.graphics.engine.raster.image.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public class YcckToCmyk extends PixelConverter {
    public YcckToCmyk(int bits, int channels, int depth, PixelFormat2 srcPixelFormat, Rectangle2 srcRect, PixelFormat2 dstPixelFormat, int dstDepth) {
        super(bits, channels, depth, srcPixelFormat, srcRect.copy(), dstPixelFormat, dstDepth);
    }

    @Override
    protected void convertRows(byte[] src, int srcOffset, int srcStride, int samples, int rows, byte[] dst, int dstOffset, int dstStride) {
        sourceFormat.getChannelCount();
        double y, cb, cr;
        for (int row = 0; row < rows; row++) {
            int rowIdx = srcOffset + sourceStride * row;
            int outputStartPos = row * dstStride + dstOffset;
            int index = rowIdx;
            for (int col = 0; col < samples; col++) {
                byte _y = src[index++];
                byte _cb = src[index++];
                byte _cr = src[index++];
                byte _k = src[index++];
                y = (double) (_y & 0xff);
                cb = (double) (_cb & 0xff);
                cr = (double) (_cr & 0xff);
                // The constants fold in the 128 chroma offset: 179.456 is 1.402 × 128 and
                // 135.45984 is (0.34414 + 0.71414) × 128. With Cb=Cr=128, Y=255 gives results at
                // or near 0 and Y=0 gives 255.
                double c = 255.0 - (y + 1.402 * cr - 179.456);
                double m = 255.0 - (y - 0.34414 * cb - 0.71414 * cr + 135.45984);
                double ye = 255.0 - (y + 1.7718 * cb - 226.816);
                // The clamp keeps each value in 0..255 before the narrowing cast, which stores 255
                // as -1.
                dst[outputStartPos++] = (byte) MathUtils.max(0d, MathUtils.min(255d, c));
                dst[outputStartPos++] = (byte) MathUtils.max(0d, MathUtils.min(255d, m));
                dst[outputStartPos++] = (byte) MathUtils.max(0d, MathUtils.min(255d, ye));
                // the K channel is copied unchanged
                dst[outputStartPos++] = _k;
            }
        }
    }

}
