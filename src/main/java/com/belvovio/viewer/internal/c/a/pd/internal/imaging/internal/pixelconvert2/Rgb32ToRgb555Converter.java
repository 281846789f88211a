package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;

/**
 * Converts RGB32 data to RGB15 (5-5-5).
 *
 * <p>
 * Quantizes each 8-bit color channel to 5 bits and packs results
 * into a single little-endian 16-bit word per pixel. The alpha
 * channel is discarded.</p>
 *
 */
public class Rgb32ToRgb555Converter extends PixelConverter {

    private static final int maxChannelValue = 0x1f;
    /**
     * Source bytes per pixel; the fourth is never read.
     */
    private static final int bytesPerPixel = 4;

    /**
     * Initializes a new instance of the {@link Rgb32ToRgb555Converter} class.
     *
     * @param width the image width in pixels
     * @param height the image height in pixels
     * @param sourceStride the source row stride in bytes
     * @param sourceFormat the source pixel format specification
     * @param destinationRect the destination rectangle
     * @param destinationFormat the destination pixel format specification
     * @param destinationStride the destination row stride in bytes
     */
    public Rgb32ToRgb555Converter(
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
     * Converts RGB32 rows to 5-5-5 format.
     *
     * @param sourceData source byte array containing RGB32 values
     * @param sourceOffset starting offset of the source rectangle
     * @param sourceLeftOffset left edge offset within each source row
     * @param width pixels per row to convert
     * @param height number of rows to convert
     * @param destinationData destination byte array for 16-bit words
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
            // Destination pixels are 2 bytes each; rows start destinationStride bytes apart.
            int destRowStart = rowIndex * destinationStride + destinationOffset;

            for (int pixelIndex = 0; pixelIndex < width; ++pixelIndex) {
                // Pixel n starts n * 4 bytes into the source row.
                int sourceIndex = pixelIndex * bytesPerPixel + sourceRowStart;

                // Rounds 0..255 to 0..31: 128 gives 15.56 + 0.5, stored as 16, and 255 gives 31.
                int red = maxChannelValue & (int) (((double) (sourceData[sourceIndex++] & 0xFF) / 0xFF * maxChannelValue) + 0.5);
                int green = maxChannelValue & (int) (((double) (sourceData[sourceIndex++] & 0xFF) / 0xFF * maxChannelValue) + 0.5);
                int blue = maxChannelValue & (int) (((double) (sourceData[sourceIndex] & 0xFF) / 0xFF * maxChannelValue) + 0.5);

                // First source byte in bits 0-4, second in 5-9, third in 10-14; bit 15 is always
                // 0.
                int bytePair = red | (green << 5) | (blue << 10);
                // Low byte first: source 0, 0, 255 packs to 0x7C00 and writes 00 then 7C.
                destinationData[destRowStart++] = (byte) (bytePair & 0xFF);
                destinationData[destRowStart++] = (byte) ((bytePair & 0xFF00) >> 8);
            }
        }
    }
}
