package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiles;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteRegionBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.ByteArrayStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff2.TiffColorConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;

/**
 * Cuts a sub-region out of a decoded tile buffer stored row by row, with tileWidth pixels per row
 * and tileLength rows.
 */
public final class PixelConverter {
    /**
     * Packs the region's rows to the front in place: row r moves from r*rowWidth to r*length. Row
     * 0 already starts at offset 0, so the loop starts at 1. rowWidth is only the row stride if
     * the array holds exactly tileLength rows.
     */
    public static void trimRows(byte[] array, Rectangle2 region, RawDataSettings2 settings, TiffColorConverter converter) {
        // Rows are already contiguous when the region spans the whole tile width.
        if (region.getWidth() >= converter.getTileWidth()) {
            return;
        }

        int bitsPerPixel = settings.getPixelDataFormat().getBitsPerPixel();
        int startBit = region.getLeft() * bitsPerPixel; // Starting bit of current region's row
        int startIndex = startBit / 8; // Starting index of current region's row
        // Example: left 3, right 10, 4 bits per pixel. startBit is 12 and startIndex is 1; the
        // last bit, 39, lies in byte 4, so length is 4 bytes.
        int length = ((region.getRight() * bitsPerPixel - 1) / 8) - startIndex + 1; // Bytes count per row
        byte[] buffer = new byte[length];
        int rowWidth = array.length / converter.getTileLength();

        int rowCount = region.getHeight();

        for (int row = 1; row < rowCount; row++) {
            int sourceIndex = row * rowWidth;
            int destinationIndex = row * length;

            // Copy through the temporary buffer when the destination range could overlap the source row,
            // i.e. when length + destinationIndex > sourceIndex.
            if (destinationIndex + length <= sourceIndex) {
                System.arraycopy(array, sourceIndex, array, destinationIndex, length);
            } else {
                System.arraycopy(array, sourceIndex, buffer, 0, length);
                System.arraycopy(buffer, 0, array, destinationIndex, length);
            }
        }
    }

    /**
     * Performs the same in-place row packing as the array overload, on a ByteBuffer2 via
     * ByteRegionBuffer.copy.
     */
    public static void trimRows(ByteBuffer2 buffer, Rectangle2 region, RawDataSettings2 settings, TiffColorConverter converter) {
        // Rows are already contiguous when the region spans the whole tile width.
        if (region.getWidth() >= converter.getTileWidth()) {
            return;
        }

        int bitsPerPixel = settings.getPixelDataFormat().getBitsPerPixel();
        int startBit = region.getLeft() * bitsPerPixel; // Starting bit of current region's row
        int startIndex = startBit / 8; // Starting index of current region's row
        int length = ((region.getRight() * bitsPerPixel - 1) / 8) - startIndex + 1; // Bytes count per row
        byte[] bytes = new byte[length];
        int rowWidth = buffer.getLength() / converter.getTileLength();

        int rowCount = region.getHeight();

        for (int row = 1; row < rowCount; row++) {
            int sourceIndex = row * rowWidth;
            int destinationIndex = row * length;

            // Copy through the temporary buffer when the destination range could overlap the source row,
            // i.e. when length + destinationIndex > sourceIndex.
            if (destinationIndex + length <= sourceIndex) {
                ByteRegionBuffer.copy(buffer, sourceIndex, buffer, destinationIndex, length);
            } else {
                ByteRegionBuffer.copy(buffer, sourceIndex, bytes, 0L, length);
                ByteRegionBuffer.copy(bytes, 0L, buffer, destinationIndex, length);
            }
        }
    }

    /**
     * Returns the region's pixels packed row after row. A region smaller than the tile in either
     * dimension is copied into a new array. A full-tile region yields getData() of a
     * ByteArrayStream; any other buffer is copied at full length.
     */
    public static byte[] extractRegion(ByteBuffer2 array, Rectangle2 region, RawDataSettings2 settings, TiffColorConverter converter) {
        byte[] bytes;

        // Sizes, offsets and row lengths use integer division by 8. They are exact only when width
        // times bitsPerPixel is a multiple of 8.
        if (region.getWidth() < converter.getTileWidth() || region.getHeight() < converter.getTileLength()) {
            int bitsPerPixel = settings.getPixelDataFormat().getBitsPerPixel();
            bytes = (byte[]) ArrayFactory.getInstance(2).allocate(Byte.TYPE, region.getWidth() *
                    region.getHeight() * bitsPerPixel / 8);

            // Check if there's the same amount of columns in the region as in the array's row
            if (region.getWidth() == converter.getTileWidth()) {
                // In this case we can use the simplest approach to extract region
                ByteRegionBuffer.copy(array, region.getTop() * converter.getTileWidth() * bitsPerPixel / 8, bytes,
                        0L, bytes.length);
            } else {
                // Calculate bytes count per row extracted
                int rowLength = (region.getWidth() * bitsPerPixel) / 8;

                // Compact each row independently and put compacted rows into destination array
                for (int i = region.getTop(); i < region.getBottom(); i++) {
                    // The offset is the pixel index (row times tileWidth plus left) converted to
                    // bytes. The long cast keeps the multiply by bitsPerPixel out of int range.
                    // Example: row 2, tileWidth 256, left 16, 24 bits per pixel gives (512 + 16) *
                    // 3 = 1584.
                    ByteRegionBuffer.copy(array, (long) ((i * converter.getTileWidth()) + region.getLeft()) * bitsPerPixel / 8L,
                            bytes, (long) (i - region.getTop()) * rowLength, rowLength);
                }
            }
        } else if (array instanceof ByteArrayStream) {
            bytes = (byte[]) array.getData();
        } else {
            bytes = (byte[]) ArrayFactory.getInstance(2).allocate(Byte.TYPE, array.getLength());
            ByteRegionBuffer.copy(array, 0L, bytes, 0L, bytes.length);
        }

        return bytes;
    }

    /**
     * Works like the ByteBuffer2 overload, except a full-tile region returns the input array
     * itself. Writes to the result therefore change the caller's array.
     */
    public static byte[] extractRegion(byte[] array, Rectangle2 region, RawDataSettings2 settings, TiffColorConverter converter) {
        byte[] bytes;

        if (!(region.getWidth() < converter.getTileWidth() || region.getHeight() < converter.getTileLength())) {
            bytes = array;
        } else {
            int bitsPerPixel = settings.getPixelDataFormat().getBitsPerPixel();
            bytes = (byte[]) ArrayFactory.getInstance(2).allocate(Byte.TYPE, region.getWidth() *
                    region.getHeight() * bitsPerPixel / 8);

            // Check if there's the same amount of columns in the region as in the array's row
            if (region.getWidth() == converter.getTileWidth()) {
                // In this case we can use the simplest approach to extract region
                System.arraycopy(array, region.getTop() * converter.getTileWidth() * bitsPerPixel / 8, bytes,
                        0, bytes.length);
            } else {
                // Calculate bytes count per row extracted
                int rowLength = (region.getWidth() * bitsPerPixel) / 8;

                // Compact each row independently and put compacted rows into destination array
                for (int i = region.getTop(); i < region.getBottom(); i++) {
                    System.arraycopy(array, ((i * converter.getTileWidth()) + region.getLeft()) * bitsPerPixel / 8, bytes,
                            (i - region.getTop()) * rowLength, rowLength);
                }
            }
        }

        return bytes;
    }
}
