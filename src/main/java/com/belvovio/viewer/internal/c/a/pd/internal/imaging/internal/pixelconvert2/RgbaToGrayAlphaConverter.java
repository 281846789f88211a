package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;

/**
 * Converter from 32-bit pixels to Gray+Alpha16 using the ITU-R BT.709 luminance weights.
 *
 * <p>
 * Each pixel becomes 2 bytes: the grayscale value and an opaque alpha (0xFF).
 * The third source byte is weighted as red and the first as blue; the fourth
 * source byte is ignored.
 * </p>
 *
 */
public class RgbaToGrayAlphaConverter extends PixelConverter {

    private static final int channelStride = 4;

    /**
     * Initializes a new instance of the {@link RgbaToGrayAlphaConverter} class.
     *
     * @param width the image width in pixels
     * @param height the image height in pixels
     * @param sourceStride the source row stride in bytes
     * @param sourcePixelFormat the source pixel format specification
     * @param destinationRectangle the destination rectangle
     * @param destinationPixelFormat the destination pixel format specification
     * @param destinationStride the destination row stride in bytes
     */
    public RgbaToGrayAlphaConverter(
            int width,
            int height,
            int sourceStride,
            PixelFormat2 sourcePixelFormat,
            Rectangle2 destinationRectangle,
            PixelFormat2 destinationPixelFormat,
            int destinationStride) {
        super(width, height, sourceStride, sourcePixelFormat, destinationRectangle.getRowBits(),
                destinationPixelFormat, destinationStride);
    }

    /**
     * Converts 32-bit rows to Gray+Alpha16 using BT.709 luminance.
     *
     * <p>
     * For each pixel, computes: Gray = 0.2126*R + 0.7152*G + 0.0722*B
     * The alpha byte is written as 0xFF.</p>
     *
     * @param sourceData source byte array containing 32-bit pixels
     * @param sourceOffset starting offset of the source rectangle
     * @param sourceLeftOffset left edge offset within each source row
     * @param width pixels per row to convert
     * @param height number of rows to convert
     * @param destinationData destination byte array for Gray+Alpha16 data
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
            // Destination rows start destinationStride bytes apart, so bytes past width * 2 are
            // untouched.
            int destRowStart = rowIndex * destinationStride + destinationOffset;
            // One read position per row, stepping 4 bytes per pixel; the destination takes 2 bytes
            // per pixel.
            int sourceIndex = sourceRowStart;

            for (int pixelIndex = 0; pixelIndex < width; ++pixelIndex) {
                // Source order is blue, green, red, then a fourth byte that is skipped.
                byte b = sourceData[sourceIndex++];
                byte g = sourceData[sourceIndex++];
                byte r = sourceData[sourceIndex++];
                sourceIndex++;

                // The weights sum to 1, keeping gray within 0..255; the cast truncates, so pure
                // green 255 gives 182.376 and stores 182. Values above 127 keep their low 8 bits
                // through the int-to-byte narrowing.
                destinationData[destRowStart++] = (byte) (0.2126 * (r & 0xFF) + 0.7152 * (g & 0xFF) + 0.0722 * (b & 0xFF));
                // Alpha is always opaque, whatever the source's fourth byte.
                destinationData[destRowStart++] = (byte) 0xFF;
            }
        }
    }
}
