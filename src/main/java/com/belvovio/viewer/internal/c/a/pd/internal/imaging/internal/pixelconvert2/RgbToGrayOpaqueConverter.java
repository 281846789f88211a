/*
 * Turns each three-byte pixel into one gray byte, a weighted sum of the three bytes truncated to
 * an integer, with no alpha written. Source rows are lineSize bytes apart and destination rows
 * stride bytes apart, and each destination row receives rowLength bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;

/// <summary>
/// Rgb to Gray Opaque converter.
/// </summary>
public class RgbToGrayOpaqueConverter extends PixelConverter {

    public RgbToGrayOpaqueConverter(int lineSize, int sourceOffset, int sourceSize,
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
            int localIndex = lineBase;
            // Example: bytes (255, 0, 0) give 0.2126 × 255 = 54.2, written as 54, and bytes (0,
            // 255, 0) give 182.4, written as 182.
            for (int x = 0; x < rowLength; x++) {
                // The weights sum to 1, so the truncated result stays within 0..255. The first
                // byte gets 0.2126 and the third gets 0.0722.
                byte r = source[localIndex++];
                byte g = source[localIndex++];
                byte b = source[localIndex++];
                // luminance
                destination[dstIndex++] = (byte) (0.2126 * (r & 0xFF) + 0.7152 * (g & 0xFF) + 0.0722 * (b & 0xFF));
            }
        }
    }
}
