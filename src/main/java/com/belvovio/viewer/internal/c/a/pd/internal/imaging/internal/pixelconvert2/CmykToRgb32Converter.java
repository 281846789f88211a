package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;

/**
 * Converts 4-byte pixels to CMYK.
 *
 * <p>
 * The third, second and first source bytes give C, M and Y as
 * 1 - value / 255. K is the smallest of them, and C, M, Y are then
 * rescaled as (x - K) / (1 - K). The fourth source byte is ignored.
 * Writes C, M, Y, K.</p>
 *
 */
public class CmykToRgb32Converter extends PixelConverter {

    private static final int channelStride = 4;

    /**
     * Initializes a new instance of the {@link CmykToRgb32Converter} class.
     *
     * @param width the image width in pixels
     * @param height the image height in pixels
     * @param sourceStride the source row stride in bytes
     * @param sourceFormat the source pixel format specification
     * @param destinationRect the destination rectangle
     * @param destinationFormat the destination pixel format specification
     * @param destinationStride the destination row stride in bytes
     */
    public CmykToRgb32Converter(
            int width,
            int height,
            int sourceStride,
            PixelFormat2 sourceFormat,
            Rectangle2 destinationRect,
            PixelFormat2 destinationFormat,
            int destinationStride) {
        super(width, height, sourceStride, sourceFormat, destinationRect.getRowBits(),
                destinationFormat, destinationStride);
    }

    /**
     * Converts rows of 4-byte pixels to CMYK.
     *
     * @param sourceData source byte array containing 4-byte pixels
     * @param sourceOffset starting offset of the source rectangle
     * @param sourceLeftOffset left edge offset within each source row
     * @param width pixels per row to convert
     * @param height number of rows to convert
     * @param destinationData destination byte array for CMYK data
     * @param destinationOffset starting offset in the destination array
     * @param destinationStride bytes per destination row
     */
    @Override
    protected void convertRows(
            byte[] sourceData,
            int sourceOffset,
            int sourceLeftOffset,
            int width,
            int height,
            byte[] destinationData,
            int destinationOffset,
            int destinationStride) {
        for (int rowIndex = 0; rowIndex < height; ++rowIndex) {
            int sourceRowStart = sourceOffset + rowIndex * sourceLineSize;
            int destRowStart = rowIndex * destinationStride + destinationOffset;
            int sourceIndex = sourceRowStart;

            for (int pixelIndex = 0; pixelIndex < width; ++pixelIndex) {
                // Bytes are read in Y, M, C order; the fourth is skipped.
                byte yByte = sourceData[sourceIndex++];
                byte mByte = sourceData[sourceIndex++];
                byte cByte = sourceData[sourceIndex++];
                sourceIndex++;

                // Inverts each byte to 0..1: 255 gives 0 and 0 gives 1.
                double c = 1.0 - ((double) (cByte & 0xFF) / 0xFF);
                double m = 1.0 - ((double) (mByte & 0xFF) / 0xFF);
                double y = 1.0 - ((double) (yByte & 0xFF) / 0xFF);

                // All three values lie in 0..1, so the 1.0 term never lowers k.
                double k = MathUtils.min(MathUtils.min(MathUtils.min(1.0, c), m), y);

                // Only when all three bytes are 0 is k within 0.001 of 1, since one step is 1/255;
                // this branch avoids dividing by zero and writes 0, 0, 0, 255.
                if (MathUtils.abs(k - 1.0) < 0.001) {
                    c = 0.0;
                    m = 0.0;
                    y = 0.0;
                } else {
                    // Example: bytes 51, 102, 153 give y 0.8, m 0.6, c 0.4, so k is 0.4 and C, M,
                    // Y become 0, 0.333, 0.667.
                    c = (c - k) / (1.0 - k);
                    m = (m - k) / (1.0 - k);
                    y = (y - k) / (1.0 - k);
                }

                // Clamped to 0..255 and then truncated; the double goes through int to byte, so
                // 255.0 stores 0xFF.
                destinationData[destRowStart++] = (byte) MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * c));
                destinationData[destRowStart++] = (byte) MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * m));
                destinationData[destRowStart++] = (byte) MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * y));
                destinationData[destRowStart++] = (byte) MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * k));
            }
        }
    }
}
