/*
 * Swaps the first and third byte of every four-byte pixel and leaves the second and fourth in
 * place, so B, G, R, A becomes R, G, B, A. The constructor passes the bounds' row bits to
 * PixelConverter, and convertRows handles rowCount rows of rowLength pixels each.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;

/// <summary>
/// Bgra to Rgba converter.
/// </summary>
public class BgraToRgbaConverter extends PixelConverter {

    /**
     * Represents the count of channels in converting pixel.
     */
    private static final int bgraChannelCount = 4;

    public BgraToRgbaConverter(int lineSize, int sourceOffset, int sourceSize,
                               PixelFormat2 sourceFormat, Rectangle2 bounds,
                               PixelFormat2 targetFormat, int destinationOffset) {
        super(lineSize, sourceOffset, sourceSize, sourceFormat, bounds.getRowBits(), targetFormat, destinationOffset);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceSize, int rowLength,
                               int rowCount, byte[] destination, int outputOffset, int stride) {
        for (int y = 0; y < rowCount; y++) {
            // Each row starts at sourceOffset plus lineSize times the row index in the source, and
            // at outputOffset plus stride times the row index in the destination. For example,
            // with lineSize 40 and stride 32, row 2 reads from sourceOffset + 80 and writes to
            // outputOffset + 64.
            int lineBase = sourceOffset + lineSize * y;
            int dstIndex = y * stride + outputOffset;
            int srcIndex = lineBase;
            for (int x = 0; x < rowLength; x++) {
                // The fourth byte is copied back unchanged, so it passes through as stored.
                byte b = source[srcIndex++];
                byte g = source[srcIndex++];
                byte r = source[srcIndex++];
                byte a = source[srcIndex++];
                destination[dstIndex++] = r;
                destination[dstIndex++] = g;
                destination[dstIndex++] = b;
                destination[dstIndex++] = a;
            }
        }
    }
}
