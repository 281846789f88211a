package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;

/// <summary>
/// Represents an RGB555 to RGB32 converter.
/// </summary>
public class Rgb555ToRgbaConverter extends PixelConverter {

    /**
     * Each RGB555 pixel takes two bytes; the source index steps by this much per pixel.
     */
    private final static int bytesPerPixel = 2;

    public Rgb555ToRgbaConverter(int lineSize, int sourceOffset, int sourceSize,
                                 PixelFormat2 sourceFormat, Rectangle2 bounds,
                                 PixelFormat2 targetFormat, int destinationOffset) {
        super(lineSize, sourceOffset, sourceSize, sourceFormat, bounds.getRowBits(), targetFormat, destinationOffset);
    }

    /**
     * Performs conversion from RGB555 to RGB32 for a number of rows.
     *
     * @param source       Source data array.
     * @param sourceOffset Source offset.
     * @param sourceSize   Source data size.
     * @param rowLength    Row length.
     * @param rowCount     Row count.
     * @param destination  Output data array.
     * @param outputOffset Output data offset.
     * @param stride       Target pixel data stride.
     */
    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceSize, int rowLength,
                               int rowCount, byte[] destination, int outputOffset, int stride) {
        // Source rows are lineSize apart and destination rows are stride apart, so row padding on
        // either side is skipped.
        for (int lineIndex = 0; lineIndex < rowCount; lineIndex++) {
            int srcIndex = sourceOffset + this.lineSize * lineIndex;
            int dstIndex = lineIndex * stride + outputOffset;
            int index = 0;
            for (int albumWrite = 0; albumWrite < rowLength; albumWrite++) {
                // Reads the 16-bit pixel little-endian: low byte first. Bit 15 is masked out below
                // and ignored.
                int pixel = (source[srcIndex + index] & 0xff) | ((source[(srcIndex + index) + 1] & 0xff) << 8);
                // 8.2258... is 255/31, which scales a 5-bit value to 8 bits. 31 gives 255.0 + 0.5,
                // which truncates to 255, and 16 gives 132.
                byte red = (byte) (8.225806451612904 * ((pixel & 0x7c00) >> 10) + 0.5);
                byte green = (byte) (8.225806451612904 * ((pixel & 0x03e0) >> 5) + 0.5);
                byte blue = (byte) (8.225806451612904 * (pixel & 0x001f) + 0.5);
                destination[dstIndex++] = (byte) red;
                destination[dstIndex++] = (byte) green;
                destination[dstIndex++] = (byte) blue;
                // The source has no alpha, so every output pixel is opaque.
                destination[dstIndex++] = (byte) 255;
                index += bytesPerPixel;
            }
        }
    }
}
