package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;

/// <summary>
/// Converts RGB to Gray.
/// </summary>
public class RgbToGrayConverter extends PixelConverter {

    /**
     * Reads three bytes per pixel and writes two: gray, then alpha.
     */
    public RgbToGrayConverter(int lineSize, int sourceOffset, int sourceSize,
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
            for (int x = 0; x < rowLength; x++) {
                // The first byte gets weight 0.2126, the middle byte 0.7152 and the third byte
                // 0.0722. Three 255 bytes give 255, because the weights sum to 1 and the cast
                // truncates.
                byte r = source[localIndex++];
                byte g = source[localIndex++];
                byte b = source[localIndex++];
                // Rec. 709 luma coefficients
                destination[dstIndex++] = (byte) (0.2126 * (r & 0xFF) + 0.7152 * (g & 0xFF) + 0.0722 * (b & 0xFF));
                // opaque alpha
                destination[dstIndex++] = (byte) 255;
            }
        }
    }
}
