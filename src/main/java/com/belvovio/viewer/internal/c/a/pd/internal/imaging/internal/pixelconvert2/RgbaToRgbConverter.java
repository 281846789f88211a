/*
 * Drops the fourth byte of every four-byte pixel and copies the first three to the destination in
 * the order they were read, three bytes per pixel. Source rows start lineSize bytes apart and
 * destination rows stride bytes apart, both counted from their given starting offsets.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;

/// <summary>
/// Rgba to Rgb converter.
/// </summary>
public class RgbaToRgbConverter extends PixelConverter {

    /**
     * <summary>
     * Represents the count of channels in converting pixel.
     * </summary>
     */
    private static final int rgbaChannelCount = 4;

    public RgbaToRgbConverter(int lineSize, int sourceOffset, int sourceSize,
                              PixelFormat2 sourceFormat, Rectangle2 bounds,
                              PixelFormat2 targetFormat, int destinationOffset) {
        super(lineSize, sourceOffset, sourceSize, sourceFormat, bounds.getRowBits(), targetFormat, destinationOffset);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceSize, int rowLength,
                               int rowCount, byte[] destination, int outputOffset, int stride) {
        for (int y = 0; y < rowCount; y++) {
            int lineBase = sourceOffset + lineSize * y;
            int dstIndex = y * stride + outputOffset;
            int srcIndex = lineBase;
            // The bytes are read into b, g, r and written back as b, g, r, so no channel is
            // reordered; an input of (10, 20, 30, 255) becomes (10, 20, 30).
            for (int x = 0; x < rowLength; x++) {
                byte b = source[srcIndex++];
                byte g = source[srcIndex++];
                byte r = source[srcIndex++];
                srcIndex++; // skip alpha
                destination[dstIndex++] = b;
                destination[dstIndex++] = g;
                destination[dstIndex++] = r;
            }
        }
    }
}
