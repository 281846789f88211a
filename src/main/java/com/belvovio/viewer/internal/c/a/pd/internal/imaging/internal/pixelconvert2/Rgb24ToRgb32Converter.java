package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;

/**
 * Converter from RGB24 to RGB32.
 *
 * <p>
 * Expands 24-bit RGB (3 bytes per pixel) to 32-bit RGB (4 bytes per pixel) by
 * appending an opaque alpha channel (0xFF). The color channels (R, G, B) are
 * preserved in their original order.
 * </p>
 */
public class Rgb24ToRgb32Converter extends PixelConverter {

    /**
     * Source bytes per pixel; pixel n of a row starts n * 3 bytes past the row start.
     */
    private static final int channelCount = 3;

    /**
     * Initializes a new instance of the {@link Rgb24ToRgb32Converter} class.
     *
     * @param width the image width in pixels
     * @param height the image height in pixels
     * @param sourceStride the source row stride in bytes
     * @param sourcePixelFormat the source pixel format specification
     * @param destinationRectangle the destination rectangle
     * @param destinationPixelFormat the destination pixel format specification
     * @param destinationStride the destination row stride in bytes
     */
    public Rgb24ToRgb32Converter(
            int width,
            int height,
            int sourceStride,
            PixelFormat2 sourcePixelFormat,
            Rectangle2 destinationRectangle,
            PixelFormat2 destinationPixelFormat,
            int destinationStride) {
        // The base class receives the destination rectangle's row bits, not the rectangle itself.
        super(width, height, sourceStride, sourcePixelFormat, destinationRectangle.getRowBits(),
                destinationPixelFormat, destinationStride);
    }

    /**
     * Converts RGB24 rows to RGB32 format.
     *
     * <p>
     * Each source pixel contributes R, G, B bytes which are copied directly.
     * An alpha byte of 0xFF is appended as the fourth channel.</p>
     *
     * @param sourceData source byte array containing RGB24 data
     * @param sourceOffset starting offset of the source rectangle
     * @param sourceLeftOffset left edge offset within each source row
     * @param width pixels per row to convert
     * @param height number of rows to convert
     * @param destinationData destination byte array for RGB32 data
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
            // Rows are sourceLineSize bytes apart, so any padding at the end of a source row is
            // skipped.
            int sourceRowStart = sourceOffset + rowIndex * sourceLineSize;
            // Each destination row begins destinationStride bytes after the last; bytes past width
            // * 4 in a row are left as they were.
            int destRowStart = rowIndex * destinationStride + destinationOffset;

            for (int pixelIndex = 0; pixelIndex < width; ++pixelIndex) {
                int sourceIndex = sourceRowStart + pixelIndex * channelCount;
                byte r = sourceData[sourceIndex++];
                byte g = sourceData[sourceIndex++];
                byte b = sourceData[sourceIndex];

                destinationData[destRowStart++] = r;
                destinationData[destRowStart++] = g;
                destinationData[destRowStart++] = b;
                // Alpha is always opaque. Each pixel takes 4 destination bytes, so a width of 10
                // writes 40 bytes per row; a width or height of 0 writes nothing.
                destinationData[destRowStart++] = (byte) 0xFF;
            }
        }
    }
}
