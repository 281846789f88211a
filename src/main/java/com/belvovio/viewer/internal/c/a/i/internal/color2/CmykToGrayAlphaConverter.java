/*
 * Turns four-byte source pixels into two-byte pixels holding a gray level and an alpha byte that
 * is always 0xFF. Each channel is first rebuilt as in the color converters, then the three are
 * merged by fixed weights.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class CmykToGrayAlphaConverter extends PixelConverter {
    public CmykToGrayAlphaConverter(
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
                // Because each c value is 1 - v/255, cR1 is the first byte times the fourth over
                // 255, and cG1 and cB1 do the same with the second and third. Example: 255, 255,
                // 255, 128 gives 128 in each.
                double cR1 = 255.0 * (1 - cK) * (1 - cK1);
                double cG1 = 255.0 * (1 - cM) * (1 - cK1);
                double cB1 = 255.0 * (1 - cY) * (1 - cK1);
                cR1 = MathHelper.Max(0.0, MathHelper.Min(255.0, cR1));
                cG1 = MathHelper.Max(0.0, MathHelper.Min(255.0, cG1));
                cB1 = MathHelper.Max(0.0, MathHelper.Min(255.0, cB1));

                // The weights add up to one, so the gray stays within 0 to 255; the cast truncates
                // the fraction, so 100.9 becomes 100.
                outputData[dIndex++] = (byte) ((0.2126 * cR1) + (0.7152 * cG1) + (0.0722 * cB1));
                outputData[dIndex++] = (byte) 0xFF;
            }
        }
    }
}
