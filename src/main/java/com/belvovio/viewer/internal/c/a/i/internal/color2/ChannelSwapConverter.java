/*
 * Converts rows of four-byte source pixels into three-byte destination pixels by reversing the
 * order of the first three bytes and dropping the fourth. The base class's convert works out where
 * the first row starts and how far apart destination rows lie, then calls convertRows.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

public class ChannelSwapConverter extends PixelConverter {
    private static final int BYTES_PER_PIXEL = 4;

    public ChannelSwapConverter(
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
        // Source rows are srcLineSize apart and destination rows bufferSize apart, so any padding
        // at the end of a row is skipped in both buffers. Example: source bytes 10, 20, 30, 40
        // become 30, 20, 10.
        for (int row = 0; row < rowHeight; row++) {
            int srcRowIndex = (readBufferIndex + (srcLineSize * row));
            int destRowIndex = (row * bufferSize) + writeBufferIndex;
            int sIndex = srcRowIndex;
            int dIndex = destRowIndex;

            for (int i = 0; i < rowWidth; i++) {
                byte b0 = data[sIndex++];
                byte b1 = data[sIndex++];
                byte b2 = data[sIndex++];
                // the fourth source byte is skipped
                sIndex++;

                outputData[dIndex++] = b2;
                outputData[dIndex++] = b1;
                outputData[dIndex++] = b0;
            }
        }
    }
}
