/*
 * Turns four-byte source pixels into one-byte gray pixels. Each source byte but the last is
 * multiplied by the last over 255, and the three results are merged by fixed weights into one
 * byte. Rows are visited at the offsets and strides handed in by the base class's convert.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class CmykToGrayConverter extends PixelConverter {
    public CmykToGrayConverter(
            int width,
            int height,
            int srcLineSize,
            PixelFormat2 srcFormat,
            Rectangle2 boundsRect,
            PixelFormat2 destFormat,
            int destLineSize) {
        super(width, height, srcLineSize, srcFormat, boundsRect.copy(), destFormat, destLineSize);
    }

    @Override
    protected void convertRows(
            byte[] data,
            int readBufferIndex,
            int currentSrcBitOffset,
            int rowWidth,
            int rowHeight,
            byte[] outputData,
            int writeBufferIndex,
            int bufferSize) {
        for (int row = 0; row < rowHeight; row++) {
            int srcRowIndex = (readBufferIndex + (srcLineSize * row));
            int destRowIndex = (row * bufferSize) + writeBufferIndex;
            int sIndex = srcRowIndex;
            int dIndex = destRowIndex;
            for (int i = 0; i < rowWidth; i++) {
                double cK = 1 - ((data[sIndex++] & 0xFF) / 255.0);
                double cM = 1 - ((data[sIndex++] & 0xFF) / 255.0);
                double cY = 1 - ((data[sIndex++] & 0xFF) / 255.0);
                double cK1 = 1 - ((data[sIndex++] & 0xFF) / 255.0);
                // With c = 1 - v/255, cR1 equals v0 * v3 / 255. Example: bytes 255, 0, 0, 255 give
                // cR1 255 and cG1 and cB1 0, so the gray is 0.2126 * 255, truncated to 54.
                double cR1 = 255.0 * (1 - cK) * (1 - cK1);
                double cG1 = 255.0 * (1 - cM) * (1 - cK1);
                double cB1 = 255.0 * (1 - cY) * (1 - cK1);

                cR1 = MathHelper.Max(0.0, MathHelper.Min(255.0, cR1));
                cG1 = MathHelper.Max(0.0, MathHelper.Min(255.0, cG1));
                cB1 = MathHelper.Max(0.0, MathHelper.Min(255.0, cB1));

                // Truncation, not rounding, turns the weighted sum into a byte.
                outputData[dIndex++] = (byte) ((0.2126 * cR1) + (0.7152 * cG1) + (0.0722 * cB1));
            }
        }
    }
}
