/*
 * Turns source pixels into four-byte pixels holding bytes from the first, second and third source
 * bytes, each scaled by the fourth, plus an opaque 0xFF. The source stride per pixel is the source
 * format's channel count, so only the first four bytes of each pixel are read.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class CmykToRgbaPaddedConverter extends PixelConverter {
    public CmykToRgbaPaddedConverter(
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
            int dIndex = destRowIndex;

            for (int i = 0; i < rowWidth; i++) {
                // A channel count of 5 puts pixel 2 at byte 10 of the row; the count must be at
                // least four or neighbouring pixels would share bytes.
                int sIndex = (i * srcFormat.getChannelCount()) + srcRowIndex;

                double cK = 1 - ((data[sIndex++] & 0xFF) / 255.0);
                double cM = 1 - ((data[sIndex++] & 0xFF) / 255.0);
                double cY = 1 - ((data[sIndex++] & 0xFF) / 255.0);
                double cK1 = 1 - ((data[sIndex++] & 0xFF) / 255.0);
                // Example: 255, 128, 0, 255 gives 255, 128, 0, then alpha 255.
                outputData[dIndex++] = (byte) MathHelper.Max(0.0, MathHelper.Min(255.0, 255.0 * (1 - cK) * (1 - cK1))); // R
                outputData[dIndex++] = (byte) MathHelper.Max(0.0, MathHelper.Min(255.0, 255.0 * (1 - cM) * (1 - cK1))); // G
                outputData[dIndex++] = (byte) MathHelper.Max(0.0, MathHelper.Min(255.0, 255.0 * (1 - cY) * (1 - cK1))); // B
                outputData[dIndex++] = (byte) 0xFF; // A
            }
        }
    }
}
