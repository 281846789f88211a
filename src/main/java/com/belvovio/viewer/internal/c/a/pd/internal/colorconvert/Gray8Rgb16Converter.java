/*
 * Converts rows of grayscale pixels into 16-bit RGB pixels in the 5-5-5 layout, written low byte
 * first. Every pixel's gray byte is scaled to 0..31 and copied into the blue, green and red fields
 * alike. Source rows are spaced by sourceRectLineSize and destination rows by destStride.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

public class Gray8Rgb16Converter extends PixelConverter {
    private final static int MASK = 0x1f;
    /**
     * Source pixels occupy 2 bytes, but only the first byte of each pixel is read as the gray
     * level.
     */
    private static final int BYTES_PER_PIXEL = 2;

    public Gray8Rgb16Converter(int bitsPerSample,
            int componentsCount,
            int pixelsPerRow,
            Matrix2 sourceFormat,
            Rectangle2 sourceRect,
            Matrix2 destFormat,
            int sourceRectLineSize) {
        super(bitsPerSample, componentsCount, pixelsPerRow, sourceFormat, sourceRect.copy(), destFormat,
                sourceRectLineSize);
    }

    @Override
    protected void convertRows(
            byte[] source,
            int sourcePixelStride,
            int sourceRowStride,
            int pixelsPerRow, int rows,
            byte[] destinationData,
            int destPixelOffset,
            int destStride) {
        for (int i = 0; i < rows; i++) {
            int sourcePixel = sourcePixelStride + i * sourceRectLineSize;
            int destinationPixel = i * destStride + destPixelOffset;
            for (int j = 0; j < pixelsPerRow; j++) {
                int sourcePixelOffset = sourcePixel + j * BYTES_PER_PIXEL;
                byte gray = source[sourcePixelOffset];

                // The same 5-bit level fills all three fields. For gray 128, 128/(255/31)+0.5 ≈
                // 16.06, which gives 16. The result is 16 | 16<<5 | 16<<10 = 0x4210, stored as
                // 0x10 then 0x42.
                int value = (((int)((double)(gray & 0xff) / ((double)255 / (double)MASK) + 0.5) & MASK) |
                        ((int)((double)(gray & 0xff) / ((double)255 / (double)MASK) + 0.5) & MASK) << 5 |
                        ((int)((double)(gray & 0xff) / ((double)255 / (double)MASK) + 0.5) & MASK) << 10);

                destinationData[destinationPixel++] = (byte) (value & 0xff);
                destinationData[destinationPixel++] = (byte) ((value & 0xff00) >> 8);
            }
        }
    }
}
