package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;

/**
 * Converter from RGBA32 to RGB24 (alpha discard).
 *
 * <p>
 * Copies RGB channels from 32-bit RGBA source to 24-bit RGB destination,
 * discarding the alpha component. This does NOT perform any alpha blending
 * or premultiplication—it simply drops the alpha byte.
 * </p>
 *
 */
public class Rgba32CopyConverter extends PixelConverter {

    /**
     * Source bytes per pixel; the fourth byte of each is never read.
     */
    private static final int channelStride = 4;

    /**
     * Initializes a new instance of the {@link Rgba32CopyConverter} class.
     *
     * @param width the image width in pixels
     * @param height the image height in pixels
     * @param sourceStride the source row stride in bytes
     * @param sourcePixelFormat the source pixel format specification
     * @param destinationRectangle the destination rectangle
     * @param destinationPixelFormat the destination pixel format specification
     * @param destinationStride the destination row stride in bytes
     */
    public Rgba32CopyConverter(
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
     * Converts RGBA32 rows to RGB24, discarding alpha.
     *
     * @param sourceData source byte array containing RGBA32 data
     * @param sourceOffset starting offset of the source rectangle
     * @param sourceLeftOffset left edge offset within each source row
     * @param width pixels per row to convert
     * @param height number of rows to convert
     * @param destinationData destination byte array for RGB24 data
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
            int sourceRowStart = rowIndex * sourceLineSize + sourceOffset;
            // Rows are placed by their strides, so padding past the copied bytes is skipped on
            // both sides.
            int destRowStart = rowIndex * destinationStride + destinationOffset;

            for (int pixelIndex = 0; pixelIndex < width; ++pixelIndex) {
                int sourceIndex = pixelIndex * channelStride + sourceRowStart;

                // The first three source bytes are copied in order, with no swap or blending.
                byte r = sourceData[sourceIndex++];
                byte g = sourceData[sourceIndex++];
                byte b = sourceData[sourceIndex];

                destinationData[destRowStart++] = r;
                destinationData[destRowStart++] = g;
                // Three destination bytes per pixel: a width of 10 writes 30 bytes per row, and a
                // width or height of 0 writes nothing.
                destinationData[destRowStart++] = b;
            }
        }
    }
}
