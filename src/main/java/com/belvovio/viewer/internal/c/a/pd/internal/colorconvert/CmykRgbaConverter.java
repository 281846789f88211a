/*
 * Converts rows of 4-byte inverted CMYK pixels into 4-byte pixels ordered blue, green, red, alpha,
 * with alpha always set to 255. convertRows walks each row with one running source offset and one
 * running destination offset. Rows start sourceRectLineSize bytes apart in the source and
 * destStride bytes apart in the destination.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class CmykRgbaConverter extends PixelConverter {
    public CmykRgbaConverter(int bitsPerSample,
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
        sourceFormat.isBgr();
        for (int i = 0; i < rows; i++) {
            int sourcePixel = sourcePixelStride + i * sourceRectLineSize;
            int destinationPixel = i * destStride + destPixelOffset;
            // Unlike the 16-bit converter, this keeps a single offset that advances by 4 bytes per
            // pixel across the whole row.
            int sourcePixelOffset = sourcePixel;

            for (int j = 0; j < pixelsPerRow; j++) {
                // Bytes are read as inverted ink amounts, so 255 means no ink.
                double c = 1 - (source[sourcePixelOffset++] & 0xff) / 255.0;
                double m = 1 - (source[sourcePixelOffset++] & 0xff) / 255.0;
                double y = 1 - (source[sourcePixelOffset++] & 0xff) / 255.0;
                double k = 1 - (source[sourcePixelOffset++] & 0xff) / 255.0;

                // Blue
                destinationData[destinationPixel++] = (byte) MathHelper.max(0,
                        MathHelper.min(255, 255.0 * (1 - y) * (1 - k)));
                // Green
                destinationData[destinationPixel++] = (byte) MathHelper.max(0,
                        MathHelper.min(255, 255.0 * (1 - m) * (1 - k)));
                // Red
                destinationData[destinationPixel++] = (byte) MathHelper.max(0,
                        MathHelper.min(255, 255.0 * (1 - c) * (1 - k)));
                // Alpha
                destinationData[destinationPixel++] = (byte) 255;
            }
        }
    }
}
