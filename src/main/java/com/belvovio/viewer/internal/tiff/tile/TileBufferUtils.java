package com.belvovio.viewer.internal.tiff.tile;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.flatarray.ByteArray;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteRegionBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory.TiffColorConverterBase;

/**
 * Provides utility methods for common TIFF tile buffer operations.
 */
public final class TileBufferUtils {

    /**
     * Compacts pixel rows in-place when the requested region is narrower than the codec tile width,
     * removing inter-row padding so each row contains only the region's pixels.
     *
     * @param buffer    raw byte buffer containing decoded tile data
     * @param rect      region to extract from the tile
     * @param settings  raw data settings defining the pixel format
     * @param converter tile metadata including codec tile width and length
     */
    public static void compactRows(byte[] buffer, Rectangle2 rect, RawDataSettings2 settings, TiffColorConverterBase converter) {
        // A region at least as wide as the tile already has contiguous rows, so nothing moves.
        if (rect.getWidth() >= converter.getTileWidth()) {
            return;
        }

        int bitsPerPixel = settings.getPixelFormat().bitsPerPixel();
        // Byte span of one region row, from the byte holding the first pixel to the byte holding
        // the last. Example: 4 bits per pixel, left 3, right 8 gives leftOffset 1, endBitOffset
        // 31, rowByteLength 3.
        int leftOffset = (rect.getLeft() * bitsPerPixel) / 8;
        int endBitOffset = rect.getRight() * bitsPerPixel - 1;
        int rowByteLength = (endBitOffset / 8) - leftOffset + 1;
        byte[] temp = new byte[rowByteLength];
        // The stride assumes the buffer holds exactly getTileLength() rows; integer division drops
        // any remainder.
        int srcStride = buffer.length / converter.getTileLength();

        // Row 0 sits at offset 0 in both layouts, so copying starts at row 1.
        for (int row = 1, height = rect.getHeight(); row < height; ++row) {
            int srcOffset = row * srcStride;
            int dstOffset = row * rowByteLength;

            // Direct copy when the destination row ends before the source row starts; otherwise
            // the bytes are staged through temp.
            if (dstOffset + rowByteLength <= srcOffset) {
                System.arraycopy(buffer, srcOffset, buffer, dstOffset, rowByteLength);
            } else {
                System.arraycopy(buffer, srcOffset, temp, 0, rowByteLength);
                System.arraycopy(temp, 0, buffer, dstOffset, rowByteLength);
            }
        }
    }

    /**
     * Extracts a sub-region of bytes from a decoded tile buffer.
     * <p>
     * If the requested region covers the codec tile dimensions, this method returns the backing array of an
     * array-backed buffer, or a copy of the whole buffer otherwise. Else it allocates a new byte array and copies
     * the requested region.
     *
     * @param buffer    the decoded tile pixel data
     * @param rect      region to extract
     * @param settings  raw data settings defining the pixel format
     * @param converter tile metadata including codec tile width and length
     * @return a byte array containing the extracted region, or the whole tile data if no cropping is needed
     */
    public static byte[] extractRegion(ByteBuffer2 buffer, Rectangle2 rect, RawDataSettings2 settings, TiffColorConverterBase converter) {
        byte[] result;

        if (rect.getWidth() >= converter.getTileWidth() && rect.getHeight() >= converter.getTileLength()) {
            if (buffer instanceof ByteArray) {
                // For a ByteArray the backing array itself is returned, so writes into the result
                // change the tile data.
                result = (byte[]) buffer.getArray();
            } else {
                result = (byte[]) AllocatorFactory.getAllocator(2).allocate(byte.class, buffer.getLength());

                ByteRegionBuffer.copyToBytes(buffer, 0L, result, 0L, result.length);
            }
        } else {
            int bitsPerPixel = settings.getPixelFormat().bitsPerPixel();
            // Result size is width * height * bitsPerPixel / 8; for example, 10 x 4 pixels at 24
            // bits gives 120 bytes.
            result = (byte[]) AllocatorFactory.getAllocator(2).allocate(byte.class, rect.getWidth() * rect.getHeight() * bitsPerPixel / 8);
            int startOffset;
            // Full-width rows are contiguous in the tile, so one copy starting at row top is
            // enough.
            if (rect.getWidth() == converter.getTileWidth()) {
                startOffset = rect.getTop() * converter.getTileWidth() * bitsPerPixel / 8;

                ByteRegionBuffer.copyToBytes(buffer, (long) startOffset, result, 0L, result.length);
            } else {
                // In this branch startOffset holds the byte length of one region row, not an
                // offset.
                startOffset = rect.getWidth() * bitsPerPixel / 8;
                int top = rect.getTop();

                for (int bottom = rect.getBottom(); top < bottom; ++top) {
                    // Example: tile width 256, row 2, left 10 and 24 bits per pixel give source
                    // offset (512 + 10) * 3 = 1566.
                    long srcOffset = (long) (top * converter.getTileWidth() + rect.getLeft()) * bitsPerPixel / 8L;
                    long dstOffset = (long) (top - rect.getTop()) * startOffset;

                    ByteRegionBuffer.copyToBytes(buffer, srcOffset, result, dstOffset, startOffset);
                }
            }
        }

        return result;
    }

    /**
     * Crops a byte array to a sub-region using {@link System#arraycopy}.
     *
     * @param buffer    the decoded pixel data
     * @param rect      region to extract
     * @param settings  raw data settings defining the pixel format
     * @param converter tile metadata including codec tile width and length
     * @return the cropped byte array, or the original if the region covers the full tile
     */
    public static byte[] cropBytes(byte[] buffer, Rectangle2 rect, RawDataSettings2 settings, TiffColorConverterBase converter) {
        if (rect.getWidth() >= converter.getTileWidth() && rect.getHeight() >= converter.getTileLength()) {
            // When the region covers the tile, the input array itself is returned, not a copy.
            return buffer;
        }

        int bitsPerPixel = settings.getPixelFormat().bitsPerPixel();
        byte[] result = (byte[]) AllocatorFactory.getAllocator(2).allocate(byte.class, rect.getWidth() * rect.getHeight() * bitsPerPixel / 8);

        if (rect.getWidth() == converter.getTileWidth()) {
            int startOffset = rect.getTop() * converter.getTileWidth() * bitsPerPixel / 8;
            System.arraycopy(buffer, startOffset, result, 0, result.length);
        } else {
            int rowBytes = rect.getWidth() * bitsPerPixel / 8;

            for (int top = rect.getTop(), bottom = rect.getBottom(); top < bottom; ++top) {
                int srcOffset = (top * converter.getTileWidth() + rect.getLeft()) * bitsPerPixel / 8;
                int dstOffset = (top - rect.getTop()) * rowBytes;

                System.arraycopy(buffer, srcOffset, result, dstOffset, rowBytes);
            }
        }

        return result;
    }

}
