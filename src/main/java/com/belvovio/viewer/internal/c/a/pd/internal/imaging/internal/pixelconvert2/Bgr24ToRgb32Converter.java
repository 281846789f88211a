package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;

/**
 * Converts BGR24 data to RGB32.
 *
 * <p>
 * Reorders color channels from BGR to RGB byte order and appends an
 * opaque alpha channel (0xFF). Used for BGR source layouts with 3 bytes
 * per pixel.</p>
 *
 */
public class Bgr24ToRgb32Converter extends PixelConverter {

    private static final int channelCount = 3;

    /**
     * Initializes a new instance of the {@link Bgr24ToRgb32Converter} class.
     *
     * @param width the image width in pixels
     * @param height the image height in pixels
     * @param sourceStride the source row stride in bytes
     * @param sourcePixelFormat the source pixel format specification
     * @param destinationRectangle the destination rectangle
     * @param destinationPixelFormat the destination pixel format specification
     * @param destinationStride the destination row stride in bytes
     */
    public Bgr24ToRgb32Converter(
            int width,
            int height,
            int sourceStride,
            PixelFormat2 sourcePixelFormat,
            Rectangle2 destinationRectangle,
            PixelFormat2 destinationPixelFormat,
            int destinationStride) {
        // The base class receives the destination rectangle's row bits.
        super(width, height, sourceStride, sourcePixelFormat, destinationRectangle.getRowBits(),
                destinationPixelFormat, destinationStride);
    }

    /**
     * Converts BGR24 rows to RGB32 format.
     *
     * @param sourceData source byte array containing BGR24 data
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
            int sourceRowStart = sourceOffset + rowIndex * sourceLineSize;
            // Destination rows start destinationStride bytes apart and source rows sourceLineSize
            // bytes apart, so padding on either side is skipped.
            int destRowStart = rowIndex * destinationStride + destinationOffset;
            // One read position per row, stepping 3 bytes per pixel.
            int sourceIndex = sourceRowStart;

            for (int pixelIndex = 0; pixelIndex < width; ++pixelIndex) {
                // Source order is blue, green, red; the writes below put red first.
                byte b = sourceData[sourceIndex++];
                byte g = sourceData[sourceIndex++];
                byte r = sourceData[sourceIndex++];

                destinationData[destRowStart++] = r;
                destinationData[destRowStart++] = g;
                destinationData[destRowStart++] = b;
                // Alpha is always opaque, giving 4 destination bytes per pixel: source bytes 10 20
                // 30 (hex) become 30 20 10 FF.
                destinationData[destRowStart++] = (byte) 0xFF;
            }
        }
    }
}
