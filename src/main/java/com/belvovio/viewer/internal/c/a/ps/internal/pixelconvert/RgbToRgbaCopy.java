/*
 * Widens each 3-byte pixel to four bytes in the same channel order: its three bytes followed by
 * 0xFF. The source pixel is found directly as rowStart + column*3 rather than through a running
 * index. The PixelConverter base class calls convertLine and provides sourceLineSize for row
 * spacing, while destStride spaces the output rows.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class RgbToRgbaCopy extends PixelConverter {
    private static final int BYTES_PER_PIXEL = 3;

    public RgbToRgbaCopy(int width, int height, int sourceStride, ColorSpaceSpec sourceSpec, Rectangle2 region, ColorSpaceSpec targetSpec, int targetStride) {
        super(width, height, sourceStride, sourceSpec, region.toRectangle(), targetSpec, targetStride);
    }

    @Override
    protected void convertLine(byte[] source, int sourceOffset, int sourceX, int width, int height, byte[] dest, int destOffset, int destStride) {
        for (int row = 0; row < height; row++) {
            int rowStart = sourceOffset + (this.sourceLineSize * row);
            int destIndex = (row * destStride) + destOffset;
            for (int column = 0; column < width; column++) {
                // Computing the position from column each time gives the same addresses as
                // stepping the index by three.
                int pixelIndex = (column * 3) + rowStart;
                byte first = source[pixelIndex++];
                byte second = source[pixelIndex++];
                byte third = source[pixelIndex];
                int destSecond = destIndex + 1;
                dest[destIndex] = first;
                int destThird = destSecond + 1;
                dest[destSecond] = second;
                dest[destThird] = third;
                // Alpha 0xFF is stored as -1, and the next pixel starts four bytes further on.
                dest[destThird + 1] = -1;
                destIndex = destThird + 2;
            }
        }
    }
}
