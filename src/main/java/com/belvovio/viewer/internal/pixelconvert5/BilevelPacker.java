package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

/**
 * Packs the palette indices of four-byte pixels into bytes, several pixels per byte, filling from
 * the high bits down.
 */
public class BilevelPacker extends PaletteConverter {

    /**
     * Bit buffer for packed palette indices.
     */
    private byte bitBuffer;

    public BilevelPacker(int rowCount, int width, int srcLineSize, PixelFormat2 srcPixelFormat, Rectangle2 rect, PixelFormat2 destPixelFormat, int alignment, ColorTable palette, int flags) {
        super(rowCount, width, srcLineSize, srcPixelFormat, rect.duplicate(), destPixelFormat, alignment, palette, flags);
    }

    @Override
    protected void convertRow(byte[] srcBuffer, int srcPosition, int strideY, int width, int height, byte[] destBuffer, int destPosition, int strideX, int firstY) {
        for (int row = 0; row < height; row++) {
            int srcOffset = srcPosition + (row * srcLineSize);
            int destOffset = (row * strideX) + destPosition;
            // Each row starts at bit position firstY. The flush at line end means rows never share
            // a byte.
            int bitIndex = firstY;
            for (int i = 0; i < width; i++) {
                int offset = srcOffset + (i * srcPixelSize);
                byte b0 = srcBuffer[offset++];
                byte b1 = srcBuffer[offset++];
                byte b2 = srcBuffer[offset++];
                byte b3 = srcBuffer[offset + 0];
                // Bytes are read in B, G, R, A memory order, which gives ARGB with alpha in the
                // top byte.
                int argb = ((b3 & 0xFF) << 24) | ((b2 & 0xFF) << 16) | ((b1 & 0xFF) << 8) | (b0 & 0xFF);
                int colorIndex = palette.get(argb);
                // Indices above maxIndex are replaced by defaultIndex. With 1 bit per pixel and a
                // resetShift of 7, eight pixels fill bits 7 down to 0 before a byte is written.
                if (colorIndex > maxIndex) {
                    colorIndex = defaultIndex;
                }
                // Merges the color index of considered pixel to bit buffer.
                bitBuffer |= (byte) ((colorIndex << bitIndex) & 0xFF);
                // Goes to the next position considering pixel size.
                bitIndex -= destBitsPerPixel;
                // We either reached the start of next byte or we're at the end of line.
                if ((bitIndex < 0) || (i + 1 == width)) {
                    // Start from the next byte.
                    bitIndex = resetShift;
                    // Write merged results and clear bit buffer.
                    destBuffer[destOffset++] = bitBuffer;
                    bitBuffer = 0;
                }
            }
        }
    }
}
