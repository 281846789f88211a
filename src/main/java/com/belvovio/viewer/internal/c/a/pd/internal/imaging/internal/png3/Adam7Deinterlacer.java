/*
 * Rebuilds a full pixel buffer from Adam7-interlaced PNG data. write walks the seven passes in
 * order, cuts each pass's filtered rows from one input buffer, unfilters them and converts samples
 * that are not 8-bit. It then scatters each pixel to its place in the image. The static helpers
 * give each pass's start row and column, their log2 steps, and its row and column counts, and
 * write and the two index methods combine them. Only pixels inside boundsRect are kept, placed
 * relative to its origin, and the assembled buffer goes to the wrapped writer in a single call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.png3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.MemoryUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.ImageException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters.ScanlineUnfilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pipeline.PixelDataWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.png2.PngHeader;

class Adam7Deinterlacer implements PixelDataWriter {
    private final PixelDataWriter output;
    private final PngHeader imageHeader;

    public Adam7Deinterlacer(PixelDataWriter destinationFormat, PngHeader imageHeader) {
        output = destinationFormat;
        this.imageHeader = imageHeader;
    }

    /**
     * Maps a column within a pass to an image column by shifting by the pass's log2 step and
     * adding its start column; pass 3 (step 4, start 2) sends ix=2 to column 10.
     */
    private int columnIndex(int ix, int iPass) {
        return (ix << passStepStatic(iPass)) + passColumnStatic(iPass);
    }

    /**
     * Same mapping for rows, using the vertical step and the start row; pass 6 (step 2, start 1)
     * sends iy=3 to row 7.
     */
    private int rowIndex(int iy, int iPass) {
        return (iy << passSizeStatic(iPass)) + passRowStatic(iPass);
    }

    @Override
    public void write(Rectangle2 boundsRect, byte[] buffer, Point2 srcPoint, Point2 destPoint) {
        // Sized for the whole image at one byte per channel, though only boundsRect's area is
        // filled; width and height are read as unsigned 32-bit values and multiplied as longs.
        byte[] fullImageBuffer = MemoryUtils.allocateBytes((imageHeader.getChannelCount() * (imageHeader.getWidth() & 0xFFFFFFFFL) * (imageHeader.getHeight() & 0xFFFFFFFFL)));
        int inStreamOffset = 0;
        int ix;

        for (byte pass = 0; pass < 7; pass++) {
            // Despite the names, passOffsetStatic yields the pass's row count and passCountStatic
            // its column count.
            int passRowCount = passOffsetStatic((int) (imageHeader.getHeight() & 0xFFFFFFFFL), pass & 0xFF);
            int passColumnCount = passCountStatic((int) (imageHeader.getWidth() & 0xFFFFFFFFL), pass & 0xFF);

            // An image narrower or shorter than a pass's start offset leaves that pass empty, and
            // an empty pass has no bytes in the stream, so the input offset must not advance.
            if (passRowCount == 0 || passColumnCount == 0)
                continue;

            // Each row carries one filter-type byte before its pixel bytes, hence the +1; 3 rows
            // of 12 bytes take 39 bytes.
            long filteredLength = (long) passRowCount * (imageHeader.getRowBytes(passColumnCount) + 1L);
            // Passes are packed back to back, so this checks only what remains after the earlier
            // passes.
            if (filteredLength > (long) buffer.length - inStreamOffset)
                throw new ImageException2("Png image data is truncated.", new IndexOutOfBoundsException());

            byte[] filteredData = MemoryUtils.allocateBytes(filteredLength);

            System.arraycopy(buffer, inStreamOffset, filteredData, 0, filteredData.length);
            inStreamOffset += filteredData.length;

            byte[] data = new ScanlineUnfilter(
                    imageHeader.getRowBytes(passColumnCount),
                    imageHeader.getBitDepth() & 0xFF,
                    imageHeader.getChannelCount())
                    .unfilter(filteredData);
            // Conversion comes before copying because the copy below moves channelCount bytes per
            // pixel; palette images (color type 3) are flagged to the adapter.
            if ((imageHeader.getBitDepth() & 0xFF) != 8) {
                data = ImageStreamAdapter.create(imageHeader.getBitDepth() & 0xFF, passColumnCount, passRowCount, imageHeader.getColorType() == 3).convert(data);
            }

            int inImageOffset = 0;
            int channelCount = imageHeader.getChannelCount();
            for (int iy = 0; iy < passRowCount; iy++) {
                int dstImageY = rowIndex(iy, (pass & 0xFF));

                for (ix = 0; ix < passColumnCount; ix++) {
                    int dstImageX = columnIndex(ix, (pass & 0xFF));

                    // Pixels outside the requested region are dropped; offsets in the output use
                    // boundsRect's width as the row stride.
                    if (boundsRect.contains(dstImageX, dstImageY)) {
                        int outImageX = dstImageX - boundsRect.getOriginX();
                        int outImageY = dstImageY - boundsRect.getOriginY();
                        System.arraycopy(data, inImageOffset + ix * channelCount, fullImageBuffer, (boundsRect.getWidth() * outImageY + outImageX) * channelCount, channelCount);
                    }
                }

                // Advances by one converted row with no filter byte, since data holds unfiltered
                // samples.
                inImageOffset += passColumnCount * channelCount;
            }
        }
        // Called once, after all seven passes, so the next stage sees only the finished buffer.
        output.write(boundsRect.getBounds(), fullImageBuffer, srcPoint.duplicate(), destPoint.duplicate());
    }

    @Override
    public void write(Rectangle2 boundsRect, byte[] buffer, Point2 srcPoint, Point2 destPoint, LoadOptions2 options) {
        // Not supported yet.
        throw new NotImplementedException();
    }

    public static int passStepStatic(int iPass)
        /* Returns log2 of given pass horizontal step. */ {
        // Horizontal step exponents for passes 0-6 are 3,3,2,2,1,1,0, i.e. steps 8,8,4,4,2,2,1.
        return iPass > 1 ? (7 - iPass) >> 1 : 3;
    }

    public static int passCountStatic(int size, int iPass) {
        // Ceiling of (size - start column) / step; width 10 in pass 1 (start 4, step 8) gives
        // (10+7-4)>>3 = 1, and a width at or below the start gives 0.
        return (size + ((1 << passStepStatic(iPass)) - 1 - passColumnStatic(iPass))) >> passStepStatic(iPass);
    }

    public static int passSizeStatic(int iPass)
        /* Returns log2 of given pass vertical step. */ {
        // Vertical step exponents are 3,3,3,2,2,1,1, i.e. steps 8,8,8,4,4,2,2.
        return iPass > 2 ? (8 - iPass) >> 1 : 3;
    }

    public static int passOffsetStatic(int size, int iPass) {
        // Row count by the same ceiling formula; height 5 in pass 2 (start 4, step 8) gives
        // (5+7-4)>>3 = 1.
        return (size + ((1 << passSizeStatic(iPass)) - 1 - passRowStatic(iPass))) >> passSizeStatic(iPass);
    }

    public static int passColumnStatic(int iPass)
        /* Returns given pass horizontal start offset. */ {
        // Yields start columns 0,4,0,2,0,1,0: only odd passes shift 1 left, by 2, 1 or 0.
        return ((1 & iPass) << (3 - ((iPass + 1) >> 1))) & 7;
    }

    public static int passRowStatic(int iPass)
        /* Returns given pass starting row number. */ {
        // Yields start rows 0,0,4,0,2,0,1; pass 0 computes 8, which & 7 turns into 0.
        return ((1 & ~iPass) << (3 - (iPass >> 1))) & 7;
    }
}
