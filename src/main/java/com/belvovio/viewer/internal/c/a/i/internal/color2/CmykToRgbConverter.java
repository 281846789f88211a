/*
 * Turns four-byte source pixels into three-byte pixels whose bytes come from the first, second and
 * third source bytes in that order, each scaled by the fourth. The base class's convert supplies
 * the first source row's index, the output offset and the destination row stride.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class CmykToRgbConverter extends PixelConverter {
    public CmykToRgbConverter(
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
        srcFormat.getChannelCount();

        for (int row = 0; row < rowHeight; row++) {
            // Each row restarts at its own computed offset, so source padding at row ends is never
            // read.
            int srcRowIndex = (readBufferIndex + (srcLineSize * row));
            int destRowIndex = (row * bufferSize) + writeBufferIndex;
            int sIndex = srcRowIndex;
            int dIndex = destRowIndex;
            for (int i = 0; i < rowWidth; i++) {
                // Since c = 1 - v/255, each output is v times the fourth byte over 255, truncated:
                // 100, 150, 200, 128 gives 50, 75, 100. The clamp keeps the product inside 0 to
                // 255 before the narrowing cast.
                double cK = 1 - ((data[sIndex++] & 0xFF) / 255.0);
                double cM = 1 - ((data[sIndex++] & 0xFF) / 255.0);
                double cY = 1 - ((data[sIndex++] & 0xFF) / 255.0);
                double cK1 = 1 - ((data[sIndex++] & 0xFF) / 255.0);
                outputData[dIndex++] = (byte) MathHelper.Max(0.0, MathHelper.Min(255.0, 255.0 * (1 - cK) * (1 - cK1))); // R
                outputData[dIndex++] = (byte) MathHelper.Max(0.0, MathHelper.Min(255.0, 255.0 * (1 - cM) * (1 - cK1))); // G
                outputData[dIndex++] = (byte) MathHelper.Max(0.0, MathHelper.Min(255.0, 255.0 * (1 - cY) * (1 - cK1))); // B
            }
        }
    }
}
