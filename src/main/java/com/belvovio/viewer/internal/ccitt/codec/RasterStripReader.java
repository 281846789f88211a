/*
 * Reads uncompressed strip TIFF data for an area by computing byte offsets in the file directly.
 * decodeStrip passes a RasterStripTask to RegionTiler.processArea. The task builds one Encoder2
 * for the whole area at construction. In onComplete it reads each run of rows with a
 * StreamChunkReader at an offset derived from the strip table, the row index and the starting
 * column. When the area starts on the same row as the previous one, pixels the decoder still holds
 * are drained first. A strip that fails to read aborts with an exception, unless a nonzero
 * foreground color is set, in which case its rows become background.
 */
package com.belvovio.viewer.internal.ccitt.codec;

import com.belvovio.viewer.internal.core.imaging.lib.runtime.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.core.imaging.lib.runtime.exceptions.LimitExceededException;
import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.imaging.ColorSettings;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Point2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RegionTiler;
import com.belvovio.viewer.internal.c.a.e.a.imaging.StreamChunkReader;
import com.belvovio.viewer.internal.c.a.e.a.imaging.TaggedBuffer;
import com.belvovio.viewer.internal.core.imaging.lib.formats.streams.ByteWriter;
import com.belvovio.viewer.internal.jpeg.decoder2.DecodeListener;
import com.belvovio.viewer.internal.jpeg.decoder2.RowDecoder;
import com.belvovio.viewer.internal.imaging.buffers.ArrayUtils;
import com.belvovio.viewer.internal.lib.graphics.engine.formats.codec.Encoder2;
import com.belvovio.viewer.internal.lib.graphics.engine.formats.codec.OffsetTable;
import com.belvovio.viewer.internal.tiff.convert.ScanlineConverterFactory;
import com.belvovio.viewer.internal.tiff.convert.StripCodec;
import com.belvovio.viewer.internal.tiff.options2.TiffOptions2;

import java.awt.Color;

/**
 * Represents the RAW (uncompressed) image reader.
 */
public class RasterStripReader extends StripCodec {
    /**
     * Upper bound on the pixels in one area; it is checked only while positive.
     */
    private static int maxPixelCount;
    private final ColorSettings tags;

    public RasterStripReader(TiffOptions2 options, int width, int height, ColorSettings tags) {
        super(options, width, height);
        this.tags = tags;
    }

    @Override
    public void decodeStrip(ByteWriter input, Rectangle2 area, RowDecoder sink) {
        RasterStripTask task = new RasterStripTask(this, input, sink, area.copy());
        RegionTiler.processArea(area.copy(), task);
    }

    static class RasterStripTask implements DecodeListener {
        private final ByteWriter input;
        /**
         * Start offsets of the strips in the stream, read as unsigned 32-bit values.
         */
        private final long[] stripOffsets;
        private final RowDecoder sink;
        /**
         * Relates strips to their first rows, built from the image height, the strip count and the
         * rows per strip.
         */
        private final OffsetTable offsets;
        /**
         * Bytes per image row: 1 bit per pixel at width 100 gives (100 + 7) / 8 = 13.
         */
        private final int bytesPerRow;
        private final Encoder2 decoder;
        private final ColorSettings tags;
        /**
         * White, unless the color settings carry a nonzero foreground, in which case their
         * background color is used.
         */
        private int background = Color.WHITE.getRGB();
        /**
         * Holds the total bits per pixel.
         */
        private final int samplesPerRow;
        /**
         * Right edge of the area the task was built for; a later area advances strips only if its
         * right edge matches this one.
         */
        private final int lastRowStrip;
        /**
         * Left edge of the area the task was built for; the decoder's range is reset only for
         * areas starting here.
         */
        private final int lastColumn;
        /**
         * Index of the byte that holds the row's last pixel: (1 * 100 - 1) / 8 = 12.
         */
        private final int lastByte;
        /**
         * Top row of the previous area; a match means the decoder may still hold pixels for that
         * row.
         */
        private int lastRow;
        /**
         * Rows below this index are filled with background; it is set to the next strip's start
         * after a failed read.
         */
        private int fillLimit;

        public RasterStripTask(RasterStripReader reader, ByteWriter input, RowDecoder sink, Rectangle2 area) {
            lastColumn = area.getLeft();
            lastRowStrip = area.getRight();
            this.sink = sink;
            this.input = input;
            this.stripOffsets = reader.getOptions().getStripOffsets();
            this.offsets = new OffsetTable(reader.getHeight(), stripOffsets.length, reader.getRowsPerStrip());
            int[][] lookupTable = ScanlineConverterFactory.buildLookupTable(reader.getOptions());
            this.decoder = reader.createDecoder(reader.getOptions(), lookupTable, area.copy());
            this.samplesPerRow = reader.getOptions().getTotalBitsPerPixel();
            this.bytesPerRow = (samplesPerRow * reader.getWidth() + 7) / 8;
            this.tags = reader.tags;
            this.lastByte = (samplesPerRow * reader.getWidth() - 1) / 8;
            if (tags != null && tags.getForegroundColor() != 0) {
                background = tags.getBackgroundColor();
            }
        }

        @Override
        public void onComplete(Rectangle2 area) {
            int width = area.getWidth();
            int left = area.getLeft();
            int height = area.getHeight();
            int right = area.getRight();
            int top = area.getTop();
            int bottom = area.getBottom();
            int pixelCount = width * height;
            if (maxPixelCount > 0 && pixelCount > maxPixelCount) {
                throw new LimitExceededException();
            }
            int position = 0;
            int[] pixels = ArrayUtils.newIntArray(pixelCount);
            // lastRow starts at 0, so on the first call an area starting at row 0 also drains the
            // decoder.
            if (lastRow == top) {
                int[] positionRef = {0};
                decoder.setMap(pixels, positionRef);
                position = positionRef[0];
            }
            if (position < pixelCount) {
                // Byte holding the first needed pixel: 1 bit per pixel, left 20 and position 0
                // give 20 / 8 = 2.
                int startByte = samplesPerRow * (left + position) / 8;
                // Byte holding the area's last pixel: right 100 gives 99 / 8 = 12, so bytesPerLine
                // is 12 - 2 + 1 = 11.
                int endByte = (samplesPerRow * right - 1) / 8;
                int bytesPerLine = endByte - startByte + 1;
                int strip = 0;
                // An area starting at row 0 begins in strip 0 without a lookup.
                if (top > 0) {
                    strip = offsets.findIndex(top);
                }
                for (int row = top; position < pixelCount && row < bottom; ) {
                    // Moves to the next strip when the row reaches that strip's first row, but
                    // only for areas whose right edge matches the task's original right edge.
                    if (row == offsets.getOffset(strip + 1) && lastRowStrip == right) {
                        strip++;
                    }
                    // Rows inside a failed strip are filled rather than read, and row is
                    // recomputed from the new position.
                    if (row < fillLimit) {
                        int[] positionRef = {position};
                        fill(pixels, top, width, positionRef);
                        position = positionRef[0];
                        row = position / width + top;
                        continue;
                    }
                    if (left == lastColumn) {
                        decoder.setRange(left, row);
                    }
                    // Example: strip offset 1000, a strip starting at row 16, row 18, 13 bytes per
                    // row and start byte 2 give 1000 + 2 * 13 + 2 = 1028.
                    long streamOffset = (stripOffsets[strip] & 0x00000000FFFFFFFFL) + (row - offsets.getOffset(strip)) * bytesPerRow + startByte;
                    int rowsToRead = 1;
                    // Full-width rows are contiguous, so they are read together up to the strip
                    // end, capped by the tile bottom. Partial rows are read one at a time.
                    if (startByte == 0 && endByte == lastByte) {
                        rowsToRead = MathUtils.min(offsets.getOffset(strip + 1) - row, bottom - row);
                    }
                    // Pixel index at which the rows being read are complete; chunks are consumed
                    // until position reaches it.
                    long endPosition = (row + rowsToRead - top) * width;
                    StreamChunkReader chunkReader = new StreamChunkReader(input.getStream(), streamOffset, rowsToRead * bytesPerLine);
                    while (true) {
                        TaggedBuffer chunk = chunkReader.readChunk().readChunk();
                        // A zero length marks a good chunk; its data is converted, and more chunks
                        // are read until the rows are done.
                        if (chunk.length == 0) {
                            int[] positionRef = {position};
                            decoder.encode(chunk.data, chunk.offset, pixels, positionRef);
                            position = positionRef[0];
                            if (position < endPosition) {
                                continue;
                            }
                        } else {
                            // On a failed read with a nonzero foreground color, the rest of the
                            // strip is filled with background; otherwise the strip index and error
                            // text are reported.
                            if (tags != null && tags.getForegroundColor() != 0) {
                                fillLimit = offsets.getOffset(strip + 1);
                                int[] positionRef = {position};
                                fill(pixels, top, width, positionRef);
                                position = positionRef[0];
                            } else {
                                throw new InvalidOperationException2(StringHelper.concatStrings(new String[]{"TiffImageException: Failed to decode the image strip ", Int32.toStringDefault(strip), ". Details: ", chunk.tag}));
                            }
                        }
                        // Both paths advance past the rows just handled.
                        row += rowsToRead;
                        break;
                    }
                }
            }
            // Remembered so that the next area starting on this row drains leftover decoder pixels
            // first.
            lastRow = top;
            sink.decodeRow(area.copy(), pixels, area.getLocation().copy(), new Point2(area.getRight(), area.getBottom()));
        }

        private void fill(int[] pixels, int top, int width, int[] positionRef) {
            // Example fill: width 50, top 10 and fillLimit 16 give an end of 300; from position
            // 120 it writes 180 pixels, fewer if the array ends sooner.
            int fillEnd = width * (fillLimit - top);
            int fillCount = MathUtils.min(pixels.length - positionRef[0], fillEnd - positionRef[0]);
            for (int index = 0; index < fillCount; index++) {
                pixels[positionRef[0]++] = background;
            }
        }
    }
}
