/*
 * Decodes pixel rectangles of a strip-organised TIFF image. readPixels hands a StripRowReader to
 * PartialAreaProcessor, and each decodeRows call on that reader finds the strip and byte offset of
 * its rows, feeds the bytes through StreamSegment blocks to the row decoder, and writes the
 * resulting int pixels to the frame sink. The reader keeps state across calls: previousRow lets
 * pixels still held by the decoder be drained into the next buffer, and stripRowLimit remembers
 * rows of a failed strip so they get the background colour. A static pixel limit, shared by every
 * instance, can reject oversized rectangles.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ccitt3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.allocation.ArrayAllocator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.callbacks.FrameWriteCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.callbacks.RectangleCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.DataBlock2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PartialAreaProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.StreamSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.ByteStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tables.RowCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tables.StripTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff8.TiffOptions3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9.CompressionHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9.ImageCodecBase;

import java.awt.Color;

public class TiffStripImage2 extends ImageCodecBase {
    private final LoadOptions2 colorMap;
    /**
     * Upper bound on pixels per decoded rectangle; zero or a negative value turns the check off,
     * and being static it applies to every reader at once.
     */
    private static int maxPixelCount;

    public TiffStripImage2(TiffOptions3 ifd, int width, int height, LoadOptions2 colorMap) {
        super(ifd, width, height);
        this.colorMap = colorMap;
    }

    static class StripRowReader implements RectangleCallback {
        private final FrameWriteCallback sink;
        private final StripTable stripIndex;
        private final RowCodec decoder;
        private final ByteStream source;
        private final long[] stripOffsets;
        private final int bitsPerRow;
        private final int rowByteCount;
        private final int width;
        private final int height;
        private int previousRow;
        /**
         * Rows before this index belong to a strip that failed to decode and are filled with the
         * background instead of read; it starts at 0, so nothing is skipped at first.
         */
        private int stripRowLimit;
        /**
         * Fill colour for skipped rows: white unless the colour map has a nonzero fill mode, in
         * which case the constructor replaces it with the map's fill colour.
         */
        private int background = Color.WHITE.getRGB();
        private final int lastByteIndex;
        private final LoadOptions2 colorMap;

        public StripRowReader(TiffStripImage2 owner, ByteStream source, FrameWriteCallback sink,
                              Rectangle2 area) {
            this.width = area.getLeft();
            this.height = area.getRight();
            this.sink = sink;
            this.source = source;
            this.stripOffsets = owner.getOptions().getStripOffsets();
            this.stripIndex = new StripTable(owner.getHeight(), this.stripOffsets.length, owner.getRowsPerStrip());
            int[][] map = CompressionHelper.getLookupTables(owner.getOptions());
            this.decoder = owner.createDecoder(owner.getOptions(), map, area.getBounds());
            this.bitsPerRow = owner.getOptions().getBitsPerPixel();
            // Bytes per stored row, rounded up: 1 bit per pixel at width 100 gives (100 + 7) / 8 =
            // 13.
            this.rowByteCount = (this.bitsPerRow * owner.getWidth() + 7) / 8;
            this.colorMap = owner.colorMap;
            // Index of the last byte holding row data; the same example gives 99 / 8 = 12, so a
            // span from byte 0 to this byte covers a whole row.
            this.lastByteIndex = (this.bitsPerRow * owner.getWidth() - 1) / 8;
            if (this.colorMap != null && this.colorMap.getFillMode() != 0)
                this.background = this.colorMap.getFillColor();
        }

        @Override
        public void decodeRows(Rectangle2 rect) {

            int rectWidth = rect.getWidth(); // width of sub-rectangle in pixels
            int startCol = rect.getLeft(); // starting column in pixels
            int rectHeight = rect.getHeight(); // height of sub-rectangle in pixels
            int startRow = rect.getRight();
            int top = rect.getTop();
            int bottom = rect.getBottom();
            int pixelCount = rectWidth * rectHeight;
            if (TiffStripImage2.maxPixelCount > 0 && pixelCount > TiffStripImage2.maxPixelCount)
                throw new OutOfMemoryException();

            int pixelIndex = 0;
            int[] output = ArrayAllocator.allocate(pixelCount);
            // previousRow starts at 0, so the first call with top 0 also drains; pixels the
            // decoder still holds are copied to the front of the buffer and pixelIndex resumes
            // after them.
            if (previousRow == top) {
                int[] ref = {0};
                decoder.drainPending(output, ref);
                pixelIndex = ref[0];
            }

            if (pixelIndex < pixelCount) {
                // Byte of the row where decoding starts, taken from the first column not yet
                // filled; at 1 bit per pixel, column 16 gives byte 2.
                int firstByteIndex = (bitsPerRow * (startCol + pixelIndex)) / 8;
                int endCol = (bitsPerRow * startRow - 1) / 8;
                int subRectWidth = endCol - firstByteIndex + 1;
                int strip = 0;
                // Rows from the top of the image are in strip 0, so the lookup is needed only for
                // later rows.
                if (top > 0)
                    strip = stripIndex.getStripForRow(top);

                int row = top;
                while (pixelIndex < pixelCount && row < bottom) {
                    // Moves to the next strip once row reaches that strip's first row, but only
                    // when the height field equals rect.getRight().
                    if (row == stripIndex.getStripStartRow(strip + 1) && this.height == startRow)
                        strip++;
                    // Rows of a strip that already failed get the background; row is then derived
                    // from how far the buffer got, so the loop jumps past them.
                    if (row < stripRowLimit) {
                        pixelIndex = fillBackground(output, top, rectWidth, pixelIndex);
                        row = pixelIndex / rectWidth + top;
                        continue;
                    }
                    if (startCol == this.width)
                        decoder.beginRow(startCol, row);
                    // The strip offset is masked to read as an unsigned 32-bit value, then
                    // advanced by whole rows into the strip plus the starting byte within the row.
                    long pos = (stripOffsets[strip] & 0xFFFFFFFFL) + (row - stripIndex.getStripStartRow(strip)) * rowByteCount +
                            firstByteIndex;
                    int subRectHeight = 1;
                    // When the span covers whole rows, the rest of the strip up to bottom is read
                    // as one segment; otherwise rows are read one at a time.
                    if (firstByteIndex == 0 && endCol == lastByteIndex) {
                        subRectHeight = MathUtils.min(stripIndex.getStripStartRow(strip + 1) - row, bottom - row);
                    }
                    // Buffer index at which this segment's rows are complete; block reading stops
                    // once the decoder reaches it.
                    long endIndex = (row + subRectHeight - top) * rectWidth;
                    StreamSegment segment = new StreamSegment(source.getBaseStream(), pos, subRectHeight * subRectWidth);
                    while (true) {
                        DataBlock2 db = segment.getReader().next();

                        // A nonzero m_count marks a failed read, and m_name supplies the detail
                        // text of the exception.
                        if (db.m_count != 0) {
                            // An undecodable strip is filled with the background colour when filling is enabled
                            if (this.colorMap != null && this.colorMap.getFillMode() != 0) {
                                // Marks the rest of this strip as failed so its remaining rows,
                                // here and in later calls, take the background.
                                stripRowLimit = stripIndex.getStripStartRow(strip + 1);
                                pixelIndex = fillBackground(output, top, rectWidth, pixelIndex);
                                break;
                            }
                            throw new InvalidOperationException(StringUtils.concat(new String[]{"TiffImageException: Failed to decode the image strip ",
                                    Int32Helper.toString(strip),
                                    ". Details: ",
                                    db.m_name}));
                        }
                        int[] ref = {pixelIndex};
                        decoder.decode(db.m_data, db.m_offset, output, ref);
                        pixelIndex = ref[0];
                        if (pixelIndex >= endIndex)
                            break;
                    }

                    row = row + subRectHeight;
                }
            }
            // Recorded so the next call can tell whether pending decoder output belongs at the
            // start of its buffer.
            previousRow = top;
            sink.write(rect.getBounds(), output, rect.getLocation().getOffset(),
                    new Point2(rect.getRight(), rect.getBottom()));
        }

        private int fillBackground(int[] output, int top, int rectWidth, int pixelIndex) {
            // Buffer index where rows before stripRowLimit end; count is clamped to the buffer and
            // may be zero or negative, filling nothing. With rectWidth 10, top 4, stripRowLimit 8
            // and pixelIndex 15, 25 pixels are filled, up to index 40.
            int limit = rectWidth * (stripRowLimit - top);
            int count = MathUtils.min(output.length - pixelIndex, limit - pixelIndex);
            for (int k = 0; k < count; k++)
                output[pixelIndex++] = background;
            return pixelIndex;
        }
    }

    public static int getMaxPixelCount() {
        return maxPixelCount;
    }

    public static void setMaxPixelCount(int value) {
        maxPixelCount = value;
    }

    @Override
    public void readPixels(ByteStream source, Rectangle2 rect, FrameWriteCallback sink) {
        TiffStripImage2.StripRowReader reader = new StripRowReader(this, source, sink, rect.getBounds());
        PartialAreaProcessor.process(rect.getBounds(), reader);

    }
}
