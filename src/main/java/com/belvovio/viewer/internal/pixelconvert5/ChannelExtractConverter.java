package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

/**
 * Keeps only the first byte of every three-byte group in the source array.
 */
public class ChannelExtractConverter extends PixelConverter {
    public ChannelExtractConverter(int destBitsPerPixel, int srcBitsPerPixel, int srcLineSize, PixelFormat2 srcFormat,
                                   Rectangle2 srcRect, PixelFormat2 destFormat, int destLineSize) {
        super(destBitsPerPixel, srcBitsPerPixel, srcLineSize, srcFormat, srcRect.duplicate(), destFormat, destLineSize);
    }

    @Override
    protected void convertRows(byte[] srcBuffer, int srcOffseta, int srcX, int width, int height,
                               byte[] destBuffer, int destOffset, int stride) {
        int index = 0;
        // Runs from the start of srcBuffer to its end, and the destination needs one byte per
        // group, so 300 source bytes need 100.
        for (int i = 0; i < srcBuffer.length; i += 3) {
            destBuffer[index++] = srcBuffer[i];
        }
    }
}
