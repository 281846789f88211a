/*
 * Packs each three-byte pixel into a 16-bit value with 5 bits per channel and writes it as two
 * bytes, low byte first. The first source byte goes to bits 10-14, the second to bits 5-9 and the
 * third to bits 0-4, and bit 15 stays 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;

/// <summary>
/// The converter from Rgb to Rgb555.
/// </summary>
public class RgbToRgb555Converter extends PixelConverter {
    /// <summary>
    /// 5-bit channel mask.
    /// </summary>
    private static final int channelMask = 0x1F;

    /// <summary>
    /// The count of channels in source Rgb pixel.
    /// </summary>
    private static final int channelCount = 3;

    public RgbToRgb555Converter(int lineSize, int sourceOffset, int sourceSize,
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

            for (int x = 0; x < rowLength; x++) {
                // Pixels inside a row are a fixed three bytes apart, while rows are lineSize bytes
                // apart.
                int srcIndexForPixel = lineBase + x * channelCount;
                byte r = source[srcIndexForPixel++];
                byte g = source[srcIndexForPixel++];
                byte b = source[srcIndexForPixel++];

                // Each byte is divided by 8.225806451612904, rounded to a value in 0..31 and
                // masked to 5 bits. For example, (255, 0, 0) yields 31 << 10 = 0x7C00.
                int bits = (int) ((b & 0xFF) / 8.225806451612904 + 0.5d) & channelMask
                        | (((int) (((g & 0xFF) / 8.225806451612904) + 0.5d) & channelMask) << 5)
                        | (((int) (((r & 0xFF) / 8.225806451612904) + 0.5d) & channelMask) << 10);

                // The low byte goes first, so the 0x7C00 example is written as 0x00 then 0x7C.
                destination[dstIndex++] = (byte) (bits & 0xFF);
                destination[dstIndex++] = (byte) ((bits & 0xFF00) >> 8);
            }
        }
    }
}
