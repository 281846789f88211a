package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

/**
 * This class convert pixel from BGR (24 bits per pixel) to RGBA (32 bits per pixel).
 */
public class BgrToRgbaConverter extends PixelConverter {

    /**
     * Initialize <code>BgrToRgbaConverter</code> instance.
     *
     * @param rowCount        the number of rows
     * @param width           the width of row
     * @param srcLineSize     the number of bytes per row
     * @param srcPixelFormat  the pixel format of source image
     * @param rect            image area
     * @param destPixelFormat the pixel format of dest image
     * @param alignment       the alignment
     */
    public BgrToRgbaConverter(int rowCount, int width, int srcLineSize, PixelFormat2 srcPixelFormat, Rectangle2 rect, PixelFormat2 destPixelFormat, int alignment) {
        super(rowCount, width, srcLineSize, srcPixelFormat, rect.duplicate(), destPixelFormat, alignment);
    }

    /**
     * Convert rows of pixels.
     *
     * @param srcBuffer    the source buffer which contains image
     * @param srcPosition  the position of the first source byte
     * @param width        the number of pixels per row
     * @param height       the height of area which you want to convert.
     * @param destBuffer   the destination buffer for save converted data.
     * @param destPosition the position of the first destination byte.
     * @param strideX      the number of bytes per destination row.
     */
    @Override
    protected void convertRows(byte[] srcBuffer, int srcPosition, int strideY, int width, int height, byte[] destBuffer, int destPosition, int strideX) {
        for (int row = 0; row < height; row++) {
            // Source rows advance by srcLineSize, and the strideY argument is not used.
            int srcOffset = srcPosition + (row * srcLineSize);
            int destOffset = (row * strideX) + destPosition;
            // offset runs on across the row, so source pixels sit exactly 3 bytes apart.
            int offset = srcOffset;
            for (int i = 0; i < width; i++) {
                byte b = srcBuffer[offset++];
                byte g = srcBuffer[offset++];
                byte r = srcBuffer[offset++];
                // Bytes are written in the reverse of their read order, turning memory B, G, R
                // into R, G, B, followed by opaque alpha. Each row needs width * 4 bytes within
                // strideX.
                destBuffer[destOffset++] = r;
                destBuffer[destOffset++] = g;
                destBuffer[destOffset++] = b;
                destBuffer[destOffset++] = (byte) 0xFF;
            }
        }
    }
}
