/*
 * Reorders three-byte pixels row by row, swapping the first and third byte of each pixel and
 * keeping the middle one, so a pixel stored as B, G, R comes out as R, G, B. The constructor hands
 * the bounds' row bits to PixelConverter. convertRows then walks rowCount rows of rowLength
 * pixels, stepping the source by lineSize per row and the destination by stride per row.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;

/// <summary>
/// Bgr to Rgb converter.
/// </summary>
public class BgrToRgbConverter extends PixelConverter {

    /**
     * <summary>
     * The count of the channels in converting pixel.
     * </summary>
     */
    private static final int pixelChannelCount = 3;

    public BgrToRgbConverter(int lineSize, int sourceOffset, int sourceSize,
                             PixelFormat2 sourceFormat, Rectangle2 bounds,
                             PixelFormat2 targetFormat, int destinationOffset) {
        super(lineSize, sourceOffset, sourceSize, sourceFormat, bounds.getRowBits(), targetFormat, destinationOffset);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceSize, int rowLength,
                               int rowCount, byte[] destination, int outputOffset, int stride) {
        for (int y = 0; y < rowCount; y++) {
            // Source rows start lineSize bytes apart and destination rows start stride bytes
            // apart, so any padding in either buffer is stepped over. Inside a row the source
            // pixels are read back to back, three bytes each.
            int lineBase = sourceOffset + lineSize * y;
            int dstIndex = y * stride + outputOffset;
            int srcIndex = lineBase;

            for (int x = 0; x < rowLength; x++) {
                byte b = source[srcIndex++];
                byte g = source[srcIndex++];
                byte r = source[srcIndex++];

                destination[dstIndex++] = r;
                destination[dstIndex++] = g;
                destination[dstIndex++] = b;
            }
        }
    }
}
