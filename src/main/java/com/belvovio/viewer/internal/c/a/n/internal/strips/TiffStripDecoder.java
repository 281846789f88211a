/*
 * Decodes TIFF strip data region by region into int pixel arrays and passes each finished array to
 * a line processor. decodeStrip builds a StripRowReader and hands it, with the requested area, to
 * RegionTiler.processArea. The reader's finish method receives regions. It first lets the row
 * codec's encodeRow supply pixels when the region starts at the previously finished top. It then
 * reads the strip bytes for the remaining rows straight from the source stream at computed offsets
 * and decodes them. A strip that fails becomes background pixels when a foreground colour is set,
 * and otherwise raises an error; lastRow and flushLimit carry over between finish calls.
 */
package com.belvovio.viewer.internal.c.a.n.internal.strips;

import com.belvovio.viewer.internal.layout4.internal.options.TiffImageInfo;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ImageFinalizer;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.LineProcessor;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.streaming.StreamWriter2;
import com.belvovio.viewer.internal.common.api.imaging.internal.codec.IntervalTable;
import com.belvovio.viewer.internal.common.api.imaging.internal.codec.RunCodec;
import com.belvovio.viewer.internal.c.a.n.internal.core.ArrayUtils;
import com.belvovio.viewer.internal.c.a.n.internal.core.ChunkReader;
import com.belvovio.viewer.internal.c.a.n.internal.core.ColorPair;
import com.belvovio.viewer.internal.c.a.n.internal.core.DataRecord;
import com.belvovio.viewer.internal.c.a.n.internal.core.Point2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.core.RegionTiler;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.IntUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.StripDecoder;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.tiff.TiffTables;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.OutOfMemoryException;

import java.awt.Color;

/**
 * The bitmap layout decoder.
 */
public class TiffStripDecoder extends StripDecoder {
    /**
     * The color info.
     */
    private final ColorPair colorInfo;

    /**
     * A positive value caps the pixel count of any region given to finish; at zero, its initial
     * value, the cap is off.
     */
    private static int MAX_PIXELS = 0;

    /**
     * Initializes a new instance of the {@link TiffStripDecoder} class.
     * @param imageInfo
     *     The image info.
     * @param requiredWidth
     *     The required width.
     * @param requiredHeight
     *     The required height.
     * @param colorInfo
     *     The color info.
     */
    public TiffStripDecoder(TiffImageInfo imageInfo, int requiredWidth, int requiredHeight, ColorPair colorInfo) {
        super(imageInfo, requiredWidth, requiredHeight);
        this.colorInfo = colorInfo;
    }

    /**
     * Decodes the strip.
     * @param output
     *     The output.
     * @param requiredArea
     *     The required area.
     * @param lineProcessor
     *     The line processor.
     */
    @Override
    public void decodeStrip(StreamWriter2 output, Rectangle2 requiredArea, LineProcessor lineProcessor) {
        // One reader serves the whole call, so its lastRow and flushLimit state carries over
        // between every region passed to finish.
        StripRowReader reader = new StripRowReader(this, output, lineProcessor, requiredArea.duplicate());
        RegionTiler.processArea(requiredArea.duplicate(), reader);
    }

    /**
     * The row reader.
     */
    static class StripRowReader implements ImageFinalizer {
        /**
         * The stream.
         */
        private final StreamWriter2 stream;

        /**
         * The strip offsets.
         */
        private final long[] stripOffsets;

        /**
         * The line processor.
         */
        private final LineProcessor rowSink;

        /**
         * The strip index.
         */
        private final IntervalTable stripIndex;

        /**
         * The bytes per row.
         */
        private final int bytesPerRow;

        /**
         * The bitmap reader.
         */
        private final RunCodec rowReader;

        /**
         * The color info.
         */
        private final ColorPair info;

        /**
         * The background.
         */
        private int background = Color.WHITE.getRGB();

        /**
         * The width.
         */
        private final int width;

        /**
         * The height.
         */
        private final int height;

        /**
         * The top.
         */
        private final int top;

        /**
         * The maximum index of the byte.
         */
        private final int maxByteIndex;

        /**
         * The last row.
         */
        private int lastRow;

        /**
         * The flush limit.
         */
        private int flushLimit;

        /**
         * Initializes a new instance of the {@link TiffStripDecoder.StripRowReader} class.
         * @param strip
         *     The strip.
         * @param stream
         *     The stream.
         * @param rowSink
         *     The line processor.
         * @param region
         *     The region.
         */
        public StripRowReader(TiffStripDecoder strip, StreamWriter2 stream, LineProcessor rowSink, Rectangle2 region) {
            // top holds the region's left edge and height its right edge; finish compares each
            // region's left and right with them to decide whether to call setRange and whether to
            // step to the next strip.
            this.top = region.getLeft();
            this.height = region.getRight();
            this.rowSink = rowSink;
            this.stream = stream;
            this.stripOffsets = strip.getImageInfo().getStripOffsets();
            this.stripIndex = new IntervalTable(strip.getRowsPerStrip(), this.stripOffsets.length, strip.getPredictorMode());
            int[][] tables = TiffTables.readTables(strip.getImageInfo());
            this.rowReader = strip.createRowReader(strip.getImageInfo(), tables, region.duplicate());
            // width takes the image bit depth. bytesPerRow rounds width times samples per pixel up
            // to whole bytes, and maxByteIndex is the last byte holding data; for example 12 and 1
            // give 2 and 1.
            this.width = strip.getImageInfo().getBitDepth();
            this.bytesPerRow = (this.width * strip.getSamplesPerPixel() + 7) / 8;
            this.info = strip.colorInfo;
            this.maxByteIndex = (this.width * strip.getSamplesPerPixel() - 1) / 8;
            // background stays opaque white unless colour info exists with a non-zero foreground;
            // the same condition later decides whether a failed strip is filled or thrown.
            if (this.info != null && this.info.getForeground() != 0) {
                this.background = this.info.getBackground();
            }
        }

        /**
         * Finishes the specified region.
         * @param region
         *     The region.
         */
        @Override
        public void finish(Rectangle2 region) {
            int areaWidth = region.getWidth();
            int areaLeft = region.getLeft();
            int areaHeight = region.getHeight();
            int areaRight = region.getRight();
            int areaTop = region.getTop();
            int areaBottom = region.getBottom();
            // One int per pixel, row-major from the region's top-left corner.
            int arrayLength = areaWidth * areaHeight;
            if (TiffStripDecoder.MAX_PIXELS > 0 && arrayLength > TiffStripDecoder.MAX_PIXELS) {
                throw new OutOfMemoryException();
            }

            int done = 0;
            int[] pixels = ArrayUtils.newIntArray(arrayLength);
            // lastRow starts at 0, so the first region at row 0 also takes this path. encodeRow
            // writes pixels first and reports through the one-element array how many it filled;
            // done then counts filled pixels. The one-element arrays below serve the same in/out
            // role.
            if (this.lastRow == areaTop) {
                int[] encodeState = {0};
                this.rowReader.encodeRow(pixels, encodeState);
                done = encodeState[0];
            }

            if (done < arrayLength) {
                // rowStart is the byte in a row holding the first pixel still needed, and lastByte
                // the byte holding the region's last column; width 8, left 10, done 0 and right 20
                // give 10, 19 and a span of 10 bytes.
                int rowStart = this.width * (areaLeft + done) / 8;
                int lastByte = (this.width * areaRight - 1) / 8;
                int byteSpan = lastByte - rowStart + 1;
                int stripIdx = 0;
                // A region at the top starts in strip 0; otherwise the interval table finds the
                // strip containing areaTop.
                if (areaTop > 0) {
                    stripIdx = this.stripIndex.findIndex(areaTop);
                }

                int row = areaTop;
                while (done < arrayLength && row < areaBottom) {
                    // Moves to the next strip when the row reaches that strip's first row, but
                    // only when the region's right edge matches the one the reader was built with.
                    if (row == this.stripIndex.get(stripIdx + 1) && this.height == areaRight) {
                        stripIdx++;
                    }

                    // Rows below flushLimit belong to a strip that failed earlier. They get
                    // background, and row is recomputed from done; done 800, width 100 and top 32
                    // give row 40.
                    if (row < this.flushLimit) {
                        int[] fillPos = {done};
                        this.fillBackground(pixels, areaTop, areaWidth, fillPos);
                        done = fillPos[0];
                        row = done / areaWidth + areaTop;
                    } else {
                        if (areaLeft == this.top) {
                            this.rowReader.setRange(areaLeft, row);
                        }

                        // The mask reads the stored strip offset as unsigned 32-bit; offset 1000,
                        // strip first row 16, row 18, bytesPerRow 2 and rowStart 0 give 1004.
                        long offset = (this.stripOffsets[stripIdx] & 4294967295L)
                                + (row - this.stripIndex.get(stripIdx)) * this.bytesPerRow + rowStart;
                        int rowSpan = 1;
                        // Consecutive rows are contiguous in the file only when the tile covers
                        // every byte of a row. In that case several rows are read at once, up to
                        // the strip end or the tile bottom. Otherwise each read covers one row.
                        if (rowStart == 0 && lastByte == this.maxByteIndex) {
                            rowSpan = MathUtils.minInt(this.stripIndex.get(stripIdx + 1) - row, areaBottom - row);
                        }

                        // Pixel index just past the last row of this read, where the inner loop
                        // stops decoding.
                        long rowEnd = (row + rowSpan - areaTop) * areaWidth;
                        ChunkReader chunkReader = new ChunkReader(this.stream.getSource(), offset, rowSpan * byteSpan);

                        while (true) {
                            DataRecord record = chunkReader.readChunk().duplicate();
                            // A record with non-zero length carries a failure whose name goes into
                            // the message; without a foreground colour this is fatal.
                            if (record.length != 0) {
                                if (this.info == null || this.info.getForeground() == 0) {
                                    throw new InvalidOperationException(StringUtils.concat(
                                            new String[]{"TiffImageException: Failed to decode the image strip ",
                                                    IntUtils.toString(stripIdx), ". Details: ", record.name}));
                                }

                                // The rows up to the next strip's first row are filled with
                                // background now. flushLimit stays set, so later regions also fill
                                // those rows instead of reading them.
                                this.flushLimit = this.stripIndex.get(stripIdx + 1);
                                int[] fillState = {done};
                                this.fillBackground(pixels, areaTop, areaWidth, fillState);
                                done = fillState[0];
                                row += rowSpan;
                                break;
                            }

                            int[] decodeState = {done};
                            // decodeRow consumes the chunk from record.offset and advances done by
                            // the pixels it produces.
                            this.rowReader.decodeRow(record.data, record.offset, pixels, decodeState);
                            done = decodeState[0];
                            if (done >= rowEnd) {
                                row += rowSpan;
                                break;
                            }
                        }
                    }
                }
            }

            // Recording this top lets the next region with the same top take the encodeRow path.
            this.lastRow = areaTop;
            // The sink receives the region, its pixels, its top-left corner and its right-bottom
            // corner.
            this.rowSink.process(region.duplicate(), pixels, region.getLocation().copy(),
                    new Point2(region.getRight(), region.getBottom()));
        }

        /**
         * Fills the background.
         * @param pixels
         *     The pixels.
         * @param areaTop
         *     The area top.
         * @param areaWidth
         *     Width of the area.
         * @param done
         *     The done.
         */
        private void fillBackground(int[] pixels, int areaTop, int areaWidth, int[] done) {
            // total counts pixels from areaTop down to flushLimit. count is clipped to both the
            // array and that total, so nothing is written once done passes it; width 100,
            // flushLimit 40, top 32 and done 250 fill 550 pixels.
            int total = areaWidth * (this.flushLimit - areaTop);
            int count = MathUtils.minInt(pixels.length - done[0], total - done[0]);

            for (int i = 0; i < count; ++i) {
                pixels[done[0]++] = this.background;
            }

        }
    }
}
