/*
 * Packs each 3-byte pixel into a 16-bit value with 5 bits per channel, written low byte first. The
 * first source byte fills bits 0-4, the second bits 5-9 and the third bits 10-14, and bit 15 stays
 * 0. The PixelConverter base class drives convertLine. Source pixels are located as rowStart +
 * column*3, and output rows are spaced by destStride.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class RgbToRgb16 extends PixelConverter {
    private static final int BYTES_PER_PIXEL = 3;
    private static final int MAX_LEVEL = 31;

    public RgbToRgb16(int width, int height, int sourceStride, ColorSpaceSpec sourceSpec, Rectangle2 region, ColorSpaceSpec targetSpec, int targetStride) {
        super(width, height, sourceStride, sourceSpec, region.toRectangle(), targetSpec, targetStride);
    }

    @Override
    protected void convertLine(byte[] source, int sourceOffset, int sourceX, int width, int height, byte[] dest, int destOffset, int destStride) {
        for (int row = 0; row < height; row++) {
            int rowStart = sourceOffset + (this.sourceLineSize * row);
            int destIndex = (row * destStride) + destOffset;
            int column = 0;
            while (column < width) {
                int pixelIndex = column * 3 + rowStart;
                // scale each 8-bit channel to 5 bits (255 / 31) and pack them into 15 bits
                int packed = 31 & ((int) (((source[pixelIndex++] & 255) / 8.225806451612904d) + 0.5d)) | (31 & ((int) (((source[pixelIndex++] & 255) / 8.225806451612904d) + 0.5d))) << 5 | (31 & ((int) (((source[pixelIndex] & 255) / 8.225806451612904d) + 0.5d))) << 10;
                int nextIndex = destIndex + 1;
                // Example: bytes 255, 0, 0 give level 31 in the low five bits (255/8.2258 + 0.5 =
                // 31.5, truncated to 31), so packed is 0x001F and the bytes written are 0x1F, then
                // 0x00.
                dest[destIndex] = (byte) (packed & 255);
                // The mask 65280 is 0xFF00, which selects the high byte before it is shifted down.
                dest[nextIndex] = (byte) ((packed & 65280) >> 8);
                column++;
                destIndex = nextIndex + 1;
            }
        }
    }
}
