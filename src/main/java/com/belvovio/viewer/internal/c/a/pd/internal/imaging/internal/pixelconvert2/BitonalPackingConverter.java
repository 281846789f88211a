package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.palette.ColorPalette2;

/**
 * Converts 32-bit pixels to packed palette indices.
 *
 * <p>
 * Each pixel's full 32-bit value is looked up in the destination palette.
 * Indices above the maximum fall back to the default index. Indices are
 * packed into destination bytes starting at the given shift; a byte is
 * written when it is full or the row ends.
 * </p>
 *
 */
public class BitonalPackingConverter extends PackedIndexedConverter {

    /**
     * Collects bits between pixels and is cleared after each write, so every row starts from 0. As
     * instance state it ties one instance to one conversion at a time.
     */
    private byte pendingByte;

    /**
     * Initializes a new instance of the {@link BitonalPackingConverter} class.
     *
     * @param width the image width in pixels
     * @param height the image height in pixels
     * @param sourceStride the source row stride in bytes
     * @param sourcePixelFormat the source pixel format specification
     * @param destinationRectangle the destination rectangle
     * @param destinationPixelFormat the destination pixel format specification
     * @param destinationStride the destination row stride in bytes
     * @param sourcePalette the color palette
     * @param maxPackedIndexValue the maximum valid packed index value
     */
    public BitonalPackingConverter(
            int width,
            int height,
            int sourceStride,
            PixelFormat2 sourcePixelFormat,
            Rectangle2 destinationRectangle,
            PixelFormat2 destinationPixelFormat,
            int destinationStride,
            ColorPalette2 sourcePalette,
            int maxPackedIndexValue) {
        super(width, height, sourceStride, sourcePixelFormat, destinationRectangle.getRowBits(),
                destinationPixelFormat, destinationStride, sourcePalette, maxPackedIndexValue);
    }

    /**
     * Converts 32-bit rows to packed palette indices.
     *
     * @param sourceData source byte array with 32-bit pixels
     * @param sourceOffset starting offset of the source rectangle
     * @param sourceLeftOffset left edge offset within each source row
     * @param width number of pixels per row
     * @param height number of rows to convert
     * @param destinationData destination byte array for packed output
     * @param destinationOffset starting offset in the destination array
     * @param destinationStride bytes per destination row
     * @param shift initial bit shift amount for first pixel
     */
    @Override
    protected void convertRowIndexed(
            byte[] sourceData,
            int sourceOffset,
            int sourceLeftOffset,
            int width,
            int height,
            byte[] destinationData,
            int destinationOffset,
            int destinationStride,
            int shift) {
        for (int rowIndex = 0; rowIndex < height; ++rowIndex) {
            int sourceRowStart = sourceOffset + rowIndex * sourceLineSize;
            int destRowStart = rowIndex * destinationStride + destinationOffset;
            int currentShift = shift;

            for (int pixelIndex = 0; pixelIndex < width; ++pixelIndex) {
                // Pixel n starts n * bytesPerRow bytes into the source row; four bytes are read
                // from there.
                int sourceIndex = pixelIndex * bytesPerRow + sourceRowStart;
                byte b0 = sourceData[sourceIndex++];
                byte b1 = sourceData[sourceIndex++];
                byte b2 = sourceData[sourceIndex++];
                byte b3 = sourceData[sourceIndex];

                // First byte lowest: bytes 10 20 30 FF (hex) give 0xFF302010, the full value
                // including the fourth byte.
                int pixelValue = ((b3 & 0xFF) << 24) | ((b2 & 0xFF) << 16) | ((b1 & 0xFF) << 8) | (b0 & 0xFF);

                int destIndex = destinationPalette.lookup(pixelValue);
                if (destIndex > maxIndex) {
                    destIndex = defaultIndex;
                }

                // The byte cast drops index bits shifted past bit 7, and the masks stop sign
                // extension from setting other bits. At 1 bit per pixel with shift 7, index 1 sets
                // 0x80.
                pendingByte = (byte) ((pendingByte & 0xFF) | ((byte) (destIndex << currentShift) & 0xFF));

                currentShift -= destinationBitsPerPixel;
                // Writes when the next index would not fit or the row ends; a partial last byte
                // keeps its unused low bits at 0. At 1 bit per pixel from shift 7, a width of 10
                // writes 2 bytes.
                if (currentShift < 0 || (pixelIndex + 1) == width) {
                    // Later bytes start at initialShift; only the row's first byte starts at
                    // shift.
                    currentShift = initialShift;
                    destinationData[destRowStart++] = pendingByte;
                    pendingByte = 0;
                }
            }
        }
    }
}
