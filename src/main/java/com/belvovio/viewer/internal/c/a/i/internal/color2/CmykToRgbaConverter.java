/*
 * Turns four-byte source pixels into four-byte pixels. The first three output bytes come from the
 * third, second and first source bytes, each scaled by the fourth, and the last is an opaque 0xFF.
 * The base class's convert calls convertRows with the first source row's index and the destination
 * row stride.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class CmykToRgbaConverter extends PixelConverter {
    public CmykToRgbaConverter(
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
            int srcRowIndex = (readBufferIndex + (srcLineSize * row));
            int destRowIndex = (row * bufferSize) + writeBufferIndex;

            int sIndex = srcRowIndex;
            int dIndex = destRowIndex;
            for (int i = 0; i < rowWidth; i++) {
                // Each output equals the source byte times the fourth byte over 255, truncated,
                // because (1 - c) undoes the inversion: 40, 80, 120, 255 gives 120, 80, 40, 255.
                double cK = 1 - ((data[sIndex++] & 0xFF) / 255.0);
                double cM = 1 - ((data[sIndex++] & 0xFF) / 255.0);
                double cY = 1 - ((data[sIndex++] & 0xFF) / 255.0);
                double cK1 = 1 - ((data[sIndex++] & 0xFF) / 255.0);
                outputData[dIndex++] = (byte) MathHelper.Max(0.0, MathHelper.Min(255.0, 255.0 * (1 - cY) * (1 - cK1))); // B
                outputData[dIndex++] = (byte) MathHelper.Max(0.0, MathHelper.Min(255.0, 255.0 * (1 - cM) * (1 - cK1))); // G
                outputData[dIndex++] = (byte) MathHelper.Max(0.0, MathHelper.Min(255.0, 255.0 * (1 - cK) * (1 - cK1))); // R
                // Alpha is fixed at 0xFF whatever the fourth source byte held, since that byte is
                // already folded into the color bytes.
                outputData[dIndex++] = (byte) 0xFF; // A
            }
        }
    }
}
