package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

/**
 * Keeps only the first byte of every three-byte pixel of each row.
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
        // Walks width pixels of each row in steps of 3, from srcOffseta with srcLineSize per row.
        for (int y = 0; y < height; y++) {
            int i = srcOffseta + y * this.srcLineSize;
            index = destOffset + y * stride;
            for (int x = 0; x < width; x++, i += 3) {
                destBuffer[index++] = srcBuffer[i];
            }
        }
    }
}
