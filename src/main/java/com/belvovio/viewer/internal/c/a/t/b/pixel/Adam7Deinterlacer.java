/*
 * For each of the seven Adam7 passes in order 0 to 6, process copies that pass's pixels from the
 * full image into a compact buffer. It sends that buffer through its own PngFilterWriter, with a
 * BitPackingEncoder in front when the bit depth is below 8. Every writer shares the
 * ScanlineContext given at construction. The pass geometry comes only from the static pass
 * helpers, which use bit arithmetic rather than a table.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixel;

import com.belvovio.viewer.internal.png.encoding.ImageHeader;
import com.belvovio.viewer.internal.c.a.t.b.imaging.Point2;
import com.belvovio.viewer.internal.c.a.t.b.imaging.Rectangle2;
import com.belvovio.viewer.internal.c.a.t.b.imaging.Size2;
import com.belvovio.viewer.internal.c.a.t.b.pngfilter.PngFilterWriter;
import com.belvovio.viewer.internal.render.drawing.raster.codecs.scanline.ScanlineContext;
import com.belvovio.viewer.internal.c.a.t.b.sinks.ByteHandler;

// Splits the image into the seven Adam7 passes and encodes each pass separately
class Adam7Deinterlacer implements ByteHandler
{

    private final ScanlineContext decoder;
    private final ImageHeader header;

    public Adam7Deinterlacer(ScanlineContext decoder, ImageHeader header)
    {
        this.decoder = decoder;
        this.header = header;
    }

    @Override
    public void process(Rectangle2 allowedRange, byte[] pixels, Point2 offset, Point2 rowDimensions)
    {
        // Reads the whole image using the header's width and height, so pixels must hold every
        // pixel in row-major order with one byte per sample; the region arguments do not pick out
        // a sub-area.
        for(int depth = 0; depth < 7; depth++)
        {
            int blockWidth = passColumns((int) (header.getSourceLength() & 0xffffffffL), depth);
            int blockHeight = passRows((int) (header.getDataLength() & 0xffffffffL), depth);
            int rowStride = passStride(depth);
            int columnStride = passBlockSize(depth);
            // Sized for this pass only. A pass with no rows or columns, such as pass 1 on an image
            // 4 pixels wide, gets an empty buffer that is still handed to the filter writer.
            byte[] deinterlacedPixels = new byte[blockHeight * header.getSamplesPerPixel() * blockWidth];
            int deinterlaceSourceOffset = 0;
            // The loops walk the same grid the pass helpers describe, so the bytes copied exactly
            // fill deinterlacedPixels.
            for(int rowIndex = passRowOffset(depth); rowIndex < (header.getDataLength() & 0xffffffffL); rowIndex += rowStride)
            {
                for(int columnIndex = passColumnOffset(depth); columnIndex < (header.getSourceLength() & 0xffffffffL); columnIndex += columnStride)
                {
                    System.arraycopy(pixels,
                            (rowIndex * (int) (header.getSourceLength() & 0xffffffffL) + columnIndex) * header.getSamplesPerPixel(),
                            deinterlacedPixels,
                            deinterlaceSourceOffset,
                            header.getSamplesPerPixel());
                    deinterlaceSourceOffset += header.getSamplesPerPixel();
                }
            }
            // The row size is computed for the pass width, because each pass is filtered as a
            // separate small image.
            PngFilterWriter filterEnocder = new PngFilterWriter(decoder, header.getRowSize(blockWidth), blockHeight, header.getBytesPerPixel(), header.getFilterType());
            if((header.getBitDepth() & 0xff) < 8)
            {
                (new BitPackingEncoder(header, filterEnocder)).process(new Rectangle2(new Point2(), new Size2(blockWidth, blockHeight)), deinterlacedPixels, new Point2(), new Point2(blockWidth, blockHeight));
            }
            else
            {
                filterEnocder.process(new Rectangle2(new Point2(), new Size2(blockWidth, blockHeight)), deinterlacedPixels, new Point2(), new Point2(blockWidth, blockHeight));
            }
        }

    }

    /**
     * Column step for passes 0–6: 8, 8, 4, 4, 2, 2, 1.
     */
    private static int passBlockSize(int passIndex)
    {
        return 1 << (7 - passIndex >> 1);
    }

    private static int passColumnShift(int passIndex)
    {
        // Base-2 log of the column step: 3, 3, 2, 2, 1, 1, 0.
        return passIndex <= 1 ? 3 : 7 - passIndex >> 1;
    }

    private static int passColumns(int rowWidth, int passIndex)
    {
        // Counts the columns from the pass offset, rounding up. Width 10 in pass 1 (offset 4,
        // shift 3) gives (10 + 7 − 4) >> 3 = 1, which is the column at x = 4.
        return rowWidth + ((1 << passColumnShift(passIndex)) - 1 - passColumnOffset(passIndex)) >> passColumnShift(passIndex);
    }

    private static int passRows(int sourceHeight, int passIndex)
    {
        // Uses the same rounding as passColumns, applied to rows. Height 5 in pass 2 (offset 4,
        // shift 3) gives (5 + 3) >> 3 = 1, which is the row at y = 4.
        return sourceHeight + ((1 << passRowShift(passIndex)) - 1 - passRowOffset(passIndex)) >> passRowShift(passIndex);
    }

    private static int passStride(int passIndex)
    {
        // Row step for passes 0–6: 8, 8, 8, 4, 4, 2, 2.
        return passIndex <= 2 ? 8 : 8 >> (passIndex - 1 >> 1);
    }

    private static int passRowShift(int passIndex)
    {
        // Base-2 log of the row step: 3, 3, 3, 2, 2, 1, 1.
        return passIndex <= 2 ? 3 : 8 - passIndex >> 1;
    }

    private static int passColumnOffset(int passIndex)
    {
        // Passes 1, 3 and 5 start at x = 4, 2 and 1; the even passes start at 0.
        int value = passIndex & 1;
        value <<= 3 - (passIndex + 1 >> 1);
        return value & 7;
    }

    private static int passRowOffset(int passIndex)
    {
        // Passes 2, 4 and 6 start at y = 4, 2 and 1, and the odd passes start at 0. Pass 0 shifts
        // the 1 up to 8, which the mask turns into 0.
        int value = ~passIndex & 1;
        value <<= 3 - (passIndex >> 1);
        return value & 7;
    }

}
