/*
 * Turns four-byte source pixels into three-byte pixels. It writes bytes derived from the third,
 * second and first source bytes in that order, each scaled by the fourth. convertRows is driven by
 * the base class's convert, which supplies the start offsets and the destination row stride.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class CmykToBgrConverter extends PixelConverter {
    public CmykToBgrConverter(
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
        int srcRowIndex = readBufferIndex;
        for (int row = 0; row < rowHeight; row++, srcRowIndex += srcLineSize) {

            int destRowIndex = (row * bufferSize) + writeBufferIndex;
            int sIndex = srcRowIndex;
            int dIndex = destRowIndex;
            for (int i = 0; i < rowWidth; i++) {
                // Since each c value is 1 - v/255, each output works out to v * k / 255 with k the
                // fourth byte: bytes 200, 100, 50, 255 give 50, 100, 200, and a fourth byte of 0
                // gives black. The cast to byte keeps the low eight bits, so 200 is stored as -56.
                double cK = 1 - ((data[sIndex++] & 0xFF) / 255.0);
                double cM = 1 - ((data[sIndex++] & 0xFF) / 255.0);
                double cY = 1 - ((data[sIndex++] & 0xFF) / 255.0);
                double cK1 = 1 - ((data[sIndex++] & 0xFF) / 255.0);
                outputData[dIndex++] = (byte) MathHelper.Max(0.0, MathHelper.Min(255.0, 255.0 * (1 - cY) * (1 - cK1))); // B
                outputData[dIndex++] = (byte) MathHelper.Max(0.0, MathHelper.Min(255.0, 255.0 * (1 - cM) * (1 - cK1))); // G
                outputData[dIndex++] = (byte) MathHelper.Max(0.0, MathHelper.Min(255.0, 255.0 * (1 - cK) * (1 - cK1))); // R
            }
        }
    }
}
