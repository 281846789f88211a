package com.belvovio.viewer.internal.c.a.ps.internal.tiling;

import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.core.imaging.ps.internal.arrays.ByteArraySource;
import com.belvovio.viewer.internal.buffer.BytePixelBuffer;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.memory.allocation.ArrayAllocator;
import com.belvovio.viewer.internal.c.a.ps.internal.tiff3.TiffColorConverterBase;

/**
 * Provides utility methods for converting raw input into byte[]
 */
public final class RegionCopyUtils {

    /**
     * Compacts the bit data by removing any gaps in row data.
     *
     * @param rawData         Pixel data in compressed form.
     * @param rect            Image region.
     * @param pixelDataFormat Pixel data format.
     * @param tileReader      Tile reader.
     */
    public static void compactRows(byte[] rawData, Rectangle2 rect, ConversionOptions pixelDataFormat, TiffColorConverterBase tileReader) {
        // A region at least as wide as the tile has no gaps between rows, so there is nothing to
        // compact.
        if (rect.getWidth() >= tileReader.getTileWidth()) {
            return;
        }

        // This computes the byte span of one region row. For example, 4 bits per pixel with left 3
        // and right 10 covers bits 12..39, which is bytes 1..4, so newRowLength is 4.
        int bitsPerSample = pixelDataFormat.getPixelDataFormat().getBitsPerPixel();
        int startBitOffset = rect.getLeft() * bitsPerSample;
        int startOffset = startBitOffset / 8;
        int lastBitOffset = rect.getRight() * bitsPerSample - 1;
        int stopOffset = lastBitOffset / 8;
        int newRowLength = stopOffset - startOffset + 1;
        // This is the tile row stride in bytes. Integer division drops trailing bytes that do not
        // fill a whole row.
        int oldRowLength = rawData.length / tileReader.getTileLength();

        byte[] buffer = new byte[newRowLength];
        // Row 0 already sits at offset 0 in both layouts, so packing starts at row 1 and moves
        // rows down in ascending order.
        for (int y = 1; y < rect.getHeight(); y++) {
            int oldOffset = oldRowLength * y;
            int newOffset = newRowLength * y;
            // Rows are copied in place only when the destination ends at or before the source
            // starts; overlapping ranges are staged through buffer.
            if (newOffset + newRowLength <= oldOffset) {
                System.arraycopy(rawData, oldOffset, rawData, newOffset, newRowLength);
            } else {
                System.arraycopy(rawData, oldOffset, buffer, 0, newRowLength);
                System.arraycopy(buffer, 0, rawData, newOffset, newRowLength);
            }
        }
    }

    /**
     * Compacts the bit data by removing any gaps in row data.
     *
     * @param rawData         Pixel data in compressed form.
     * @param rect            Image region.
     * @param pixelDataFormat Pixel data format.
     * @param tileReader      Tile reader.
     */
    public static void compactRows(ByteSource rawData, Rectangle2 rect, ConversionOptions pixelDataFormat, TiffColorConverterBase tileReader) {
        if (rect.getWidth() >= tileReader.getTileWidth()) {
            return;
        }

        int bitsPerSample = pixelDataFormat.getPixelDataFormat().getBitsPerPixel();
        int startBitOffset = rect.getLeft() * bitsPerSample;
        int startOffset = startBitOffset / 8;
        int lastBitOffset = rect.getRight() * bitsPerSample - 1;
        int stopOffset = lastBitOffset / 8;
        int newRowLength = stopOffset - startOffset + 1;
        int oldRowLength = rawData.getLength() / tileReader.getTileLength();

        byte[] buffer = new byte[newRowLength];
        // The rules match the byte[] overload, with the stride taken from the ByteSource length.
        for (int y = 1; y < rect.getHeight(); y++) {
            int oldOffset = oldRowLength * y;
            int newOffset = newRowLength * y;
            if (newOffset + newRowLength <= oldOffset) {
                BytePixelBuffer.copy(rawData, oldOffset, rawData, newOffset, newRowLength);
            } else {
                BytePixelBuffer.copy(rawData, oldOffset, buffer, 0L, newRowLength);
                BytePixelBuffer.copy(buffer, 0L, rawData, newOffset, newRowLength);
            }
        }
    }

    /**
     * Extracts the given region from the tile.
     *
     * @param tileData        Tile data.
     * @param rect            Tile region.
     * @param pixelDataFormat Pixel data format.
     * @param tileReader      Tile reader.
     * @return Raw data of extracted image region.
     */
    public static byte[] extractRegion(ByteSource tileData, Rectangle2 rect, ConversionOptions pixelDataFormat, TiffColorConverterBase tileReader) {
        byte[] rawData;
        // A region covering the whole tile needs no extraction.
        if (rect.getWidth() >= tileReader.getTileWidth() && rect.getHeight() >= tileReader.getTileLength()) {
            if (tileData instanceof ByteArraySource) {
                // No new array is allocated here; the source's own array is returned.
                rawData = (byte[]) tileData.getArray();
            } else {
                // Other sources are copied in full into a newly allocated array.
                rawData = (byte[]) ArrayAllocator.groupTable(2).allocate(byte.class, tileData.getLength());
                BytePixelBuffer.copy(tileData, 0L, rawData, 0L, rawData.length);
            }

            return rawData;
        }

        int bitsPerSample = pixelDataFormat.getPixelDataFormat().getBitsPerPixel();
        int length = rect.getWidth() * rect.getHeight() * bitsPerSample / 8;
        rawData = (byte[]) ArrayAllocator.groupTable(2).allocate(byte.class, length);
        // At full tile width the region rows are contiguous, so one copy from the top row is
        // enough. For example, a tile 256 pixels wide at 8 bits with top 10 gives offset 2560.
        if (rect.getWidth() == tileReader.getTileWidth()) {
            int startOffset = rect.getTop() * tileReader.getTileWidth() * bitsPerSample / 8;
            BytePixelBuffer.copy(tileData, startOffset, rawData, 0L, rawData.length);
        } else {
            int newRowLength = rect.getWidth() * bitsPerSample / 8;
            for (int y = rect.getTop(); y < rect.getBottom(); y++) {
                // The products are formed in long before the division, and the byte offset rounds
                // down. For example, 1 bit per pixel, tile width 64, left 12 and y 3 give 204
                // bits, which is byte 25.
                long oldOffset = (long) (y * tileReader.getTileWidth() + rect.getLeft()) * bitsPerSample / 8L;
                long newOffset = (long) (y - rect.getTop()) * newRowLength;
                BytePixelBuffer.copy(tileData, oldOffset, rawData, newOffset, newRowLength);
            }
        }

        return rawData;
    }

    /**
     * Extracts the given region from the tile.
     *
     * @param tileData        Tile data.
     * @param rect            Tile region.
     * @param pixelDataFormat Pixel data format.
     * @param tileReader      Tile reader.
     * @return Raw data of extracted image region.
     */
    public static byte[] extractRegion(byte[] tileData, Rectangle2 rect, ConversionOptions pixelDataFormat, TiffColorConverterBase tileReader) {
        byte[] rawData;
        if (rect.getWidth() >= tileReader.getTileWidth() && rect.getHeight() >= tileReader.getTileLength()) {
            // The caller's array itself is returned, so later writes to the result change
            // tileData.
            rawData = tileData;
        } else {
            int bitsPerSample = pixelDataFormat.getPixelDataFormat().getBitsPerPixel();
            int length = rect.getWidth() * rect.getHeight() * bitsPerSample / 8;
            rawData = (byte[]) ArrayAllocator.groupTable(2).allocate(byte.class, length);
            if (rect.getWidth() == tileReader.getTileWidth()) {
                int startOffset = rect.getTop() * tileReader.getTileWidth() * bitsPerSample / 8;
                System.arraycopy(tileData, startOffset, rawData, 0, rawData.length);
            } else {
                int newRowLength = rect.getWidth() * bitsPerSample / 8;
                for (int y = rect.getTop(); y < rect.getBottom(); y++) {
                    int oldOffset = (y * tileReader.getTileWidth() + rect.getLeft()) * bitsPerSample / 8;
                    int newOffset = (y - rect.getTop()) * newRowLength;
                    System.arraycopy(tileData, oldOffset, rawData, newOffset, newRowLength);
                }
            }
        }

        return rawData;
    }
}
