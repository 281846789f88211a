/*
 * Reduces each 3-byte source pixel to one gray byte, row by row. The first byte is weighted as
 * blue and the third as red, with weights 0.2126, 0.7152 and 0.0722 that sum to 1, so the result
 * stays within 0..255.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public class RgbGrayConverter extends PixelConverter {
    public RgbGrayConverter(int srcRawStride, int srcHeight, int bpp, PixelFormat2 srcFormat, Rectangle2 srcArea,
                            PixelFormat2 dstFormat, int dstStride) {
        super(srcRawStride, srcHeight, bpp, srcFormat, srcArea.copy(), dstFormat, dstStride);
    }

    @Override
    protected void convertRows(byte[] src, int srcOffset, int x, int width, int height, byte[] dst, int dstOffset,
                               int dstStride) {
        for (int y = 0; y < height; y++) {
            int srcRowIndex = srcOffset + this.srcStride * y;
            int dstRowIndex = y * dstStride + dstOffset;

            int wi = 0;
            int srcIndex = srcRowIndex;
            int dstIndex = dstRowIndex;

            while (wi < width) {
                byte b = src[srcIndex++];
                byte g = src[srcIndex++];
                byte r = src[srcIndex++];
                // The weighted sum is truncated, not rounded. Example: source 0, 255, 0 gives
                // 0.7152 * 255 = 182.376, stored as 182.
                byte gray = (byte)(int)(0.2126D * (double)(r & 255) + 0.7152D * (double)(g & 255) + 0.0722D * (double)(b & 255));
                dst[dstIndex++] = gray;
                ++wi;
            }
        }
    }
}
