/*
 * Reads the pixels of a requested rectangle from a TIFF frame's raw bytes and delivers them to a
 * row sink as int or long samples. readRegion picks one of three BrushRenderer sources and hands
 * it, with the bounds, to TileProcessor.process: a tiled source, a strip source for interleaved
 * samples (planar configuration 1), or a strip source for separately stored sample planes. Each
 * source finds byte ranges from offset tables in the TIFF options, reads them through the
 * ByteReader, and may run predictor or chroma decoding. It then converts the bytes to pixels
 * through an Accessor2 made by the owner. The strip sources keep decodedTop and stripEnd across
 * processRegion calls, so a region starting at the previous top first takes samples buffered in
 * the accessor. A strip that fails to decode is either reported as an exception or padded with a
 * fill value. Heap checks through ensureHeapSpace come before the large allocations.
 */
package com.belvovio.viewer.internal.imaging.engine.shared.core.ccitt;

import com.belvovio.viewer.internal.core.api.shapes.imaging.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.bytes2.ByteReader;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.c.a.s.c.io.Accessor2;
import com.belvovio.viewer.internal.c.a.s.c.io.OffsetTable;
import com.belvovio.viewer.internal.c.a.s.c.io.StreamBlockReader;
import com.belvovio.viewer.internal.components.core.shared.impl.jpeg.JpegMarkerException;
import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;
import com.belvovio.viewer.internal.imaging.engine.shared.core.predictors.PredictorCodec;
import com.belvovio.viewer.internal.imaging.engine.shared.core.predictors.PredictorDecoder;
import com.belvovio.viewer.internal.imaging.raster3.ColorUtils;
import com.belvovio.viewer.internal.imaging.raster3.RenderState;
import com.belvovio.viewer.internal.imaging.raster3.StyleData;
import com.belvovio.viewer.internal.imaging.raster3.TileProcessor;
import com.belvovio.viewer.internal.core.engine.shared.formats.colormanagement.BrushRenderer;
import com.belvovio.viewer.internal.imaging.engine.shared.core.sinks.IntRowSink;
import com.belvovio.viewer.internal.imaging.engine.shared.core.sinks.LongRowSink;
import com.belvovio.viewer.internal.imaging.engine.shared.core.sinks.Skipper;
import com.belvovio.viewer.internal.imaging.engine.shared.core.tiff.TiffDataReader;
import com.belvovio.viewer.internal.tiff5.TiffValueBase;
import com.belvovio.viewer.internal.core.imaging.shapes.common.tiles.TileRenderer;
import com.belvovio.viewer.internal.core.imaging.shapes.common.tiles.TileSource;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.chart.area.render.ValueSupplier;
import com.belvovio.viewer.internal.imaging.engine.shared.exceptions.LimitExceededException;
import com.belvovio.viewer.internal.imaging.engine.shared.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.arrays2.DelegateFilter;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * TiffDataReader that decodes strip or tile image data into pixel rows; the optional RenderState
 * controls the fill colour and whether a decode failure throws or is padded.
 */
public class TiffStripReader extends TiffDataReader {

    /**
     * Shared pixel cap checked by both strip sources: when it is positive, a region with more
     * pixels than this throws LimitExceededException after the heap check; zero or negative
     * disables the check.
     */
    private static int maxPixels;
    /**
     * May be null; the strip sources copy it in their constructors, so a null or zero-width state
     * makes strip decode failures throw, and any other state makes them pad with its colour.
     */
    private final RenderState renderState;

    /**
     * Passes the options and the x, y pair to the base reader and keeps the render state for the
     * strip sources built later in readRegion.
     */
    public TiffStripReader(TiffOptions2 sourceTiffOptions, int x, int y, RenderState renderState) {
        super(sourceTiffOptions, x, y);
        this.renderState = renderState;
    }

    @Override
    public void readRegion(ByteReader reader, IntRect sourceBounds, IntRowSink rowSink) {

        // Only a value of 1 selects the interleaved strip source; every other value is treated as
        // separate planes. For tiled images the planar layout is checked again for each tile in
        // getTile.
        int planarConfiguration = this.getOptions().getPlanarConfiguration();
        // The strip sources record the left and right edges of the bounds they are built with;
        // processRegion later compares each sub-region against those edges.
        BrushRenderer converterDelegate = isTiled
                ? new TileStripSource(this, reader, rowSink)
                : ((planarConfiguration == 1) ? new ChunkyStripSource(this, reader, rowSink, sourceBounds.copy()) : new PlanarStripSource(this, reader, rowSink, sourceBounds.copy()));
        // The bounds are copied again here, so the rectangle the source stores and the one driving
        // processing are separate objects.
        TileProcessor.process(sourceBounds.copy(), converterDelegate);
    }

    /**
     * Reads each needed tile whole, using tileOffsets and tileByteCounts from the owner, undoes
     * the predictor if there is one, converts the bytes to int pixels and returns them to a
     * TileRenderer through getTile.
     */
    static class TileStripSource extends BrushRenderer implements TileSource {

        private final ByteReader reader;
        private final IntRowSink rowSink;
        private final TiffStripReader owner;
        /**
         * Per-sample lookup tables from the options, handed unchanged to every accessor this
         * source creates.
         */
        private final int[][] sampleTables;
        /**
         * True only when the photometric interpretation is 6 and the compression is neither 6 nor
         * 7. The same test in the strip sources selects their subsampled read path.
         */
        private final boolean usesPredictor;
        /**
         * Built once in the constructor and sized to a full tile; it stays null when usesPredictor
         * is false, and readChunkyTile only reaches it when that flag is true.
         */
        private PredictorCodec predictor;
        /**
         * Masked with 0xFFFF so the stored short is read as unsigned, in the range 0 to 65535.
         */
        private int samplesPerPixel;

        public TileStripSource(TiffStripReader owner, ByteReader reader, IntRowSink rowSink) {
            this.rowSink = rowSink;
            this.reader = reader;
            this.owner = owner;
            sampleTables = TiffValueBase.getSampleTables(this.owner.getOptions());
            this.samplesPerPixel = this.owner.getOptions().getSamplesPerPixel() & '\uffff';
            this.usesPredictor = this.owner.getOptions().getPhotometricInterpretation() == 6 && (this.owner.getCompression() != 7 && this.owner.getCompression() != 6);
            if (usesPredictor) {
                predictor = PredictorDecoder.createPredictor(this.owner.getOptions(), this.owner.tileWidth, this.owner.tileHeight);
            }
        }

        @Override
        public void processRegion(IntRect sourceBounds) {
            // The renderer gets the full image width and tile size so it can locate tiles; this
            // object is passed as the TileSource whose getTile supplies the pixels.
            TileRenderer renderer = new TileRenderer(this.owner.getWidth(), this.owner.tileWidth, this.owner.tileHeight, this.rowSink);
            renderer.renderRegion(sourceBounds.copy(), this);
        }

        /**
         * The planar configuration is read again on each call rather than cached; 1 means
         * interleaved samples, and anything else means one tile per plane.
         */
        public final int[] getTile(int tileIndex, int tileX, int tileY, IntRect tileBounds) {
            return this.owner.getOptions().getPlanarConfiguration() == 1
                    ? this.readChunkyTile(tileIndex, tileX, tileY, tileBounds.copy())
                    : this.readPlanarTile(tileIndex, tileX, tileY, tileBounds.copy());
        }

        /**
         * Reads the tile's byte range, decodes it if needed, and converts it to one int per pixel
         * of tileBounds. The output is sized from tileBounds, not from tileWidth and tileHeight.
         */
        private int[] readChunkyTile(int tileIndex, int tileX, int tileY, IntRect tileBounds) {
            // Both table values are masked to unsigned 32 bits, so an entry whose int form is
            // negative still becomes a large positive position or length; despite its name,
            // sourcePos holds the byte count here.
            long sourcePos = this.owner.tileByteCounts[tileIndex] & 0xffffffffL;
            long offset = this.owner.tileOffsets[tileIndex] & 0xffffffffL;
            byte[] data = this.readTileData(offset, sourcePos);
            // The predictor decodes the whole tile buffer at once; without a predictor the raw
            // bytes go straight to the accessor.
            byte[] decoded = this.usesPredictor ? this.predictor.decode(data) : data;
            int totalPixels = tileBounds.getWidth() * tileBounds.getHeight();
            // The heap check here is given the pixel count itself, and the int array is allocated
            // only after the check returns.
            this.owner.ensureHeapSpace(totalPixels);
            int[] samples = new int[totalPixels];
            int sampleIndex = 0;
            // The false argument matches the is16Bit flag of the strip sources, so this accessor
            // fills int samples.
            Accessor2 accessor = this.owner.createAccessor(this.owner.getOptions(), this.sampleTables, tileBounds.copy(), false);
            // A one-element array acts as an in/out position: transfer starts writing at its value
            // and leaves the next free index in it.
            int[] sampleIndex_ = new int[]{0};
            accessor.transfer(decoded, decoded.length, samples, totalPixels, sampleIndex_);
            sampleIndex = sampleIndex_[0];
            return samples;
        }

        /**
         * Reads one tile per sample plane, interleaves them byte by byte into a chunky buffer and
         * converts that buffer like an interleaved tile.
         */
        private int[] readPlanarTile(int tileIndex, int tileX, int tileY, IntRect tileBounds) {
            byte[][] bufs = new byte[this.samplesPerPixel][];
            PredictorDecoder predictorDecoder = null;
            if (this.usesPredictor) {
                // A fresh decoder sized to a full tile is made per call and used only for planes 1
                // and 2.
                predictorDecoder = new PredictorDecoder(this.owner.getOptions(), this.owner.tileWidth, this.owner.tileHeight);
            }
            long sourcePos;
            long offset;
            // Tiles are grouped by plane: the first tilesPerPlane entries belong to plane 0, the
            // next to plane 1, and so on. For example, 12 offsets with 3 planes give 4 tiles per
            // plane, so tile 2 of plane 1 is entry 1*4+2 = 6.
            int tilesPerPlane = this.owner.tileOffsets.length / this.samplesPerPixel;
            for (int plane = 0; plane < this.samplesPerPixel; ++plane) {
                int index = plane * tilesPerPlane + tileIndex;
                sourcePos = this.owner.tileByteCounts[index] & 0xffffffffL;
                offset = this.owner.tileOffsets[index] & 0xffffffffL;
                byte[] data = this.readTileData(offset, sourcePos);
                // Only planes 1 and 2 go through decodeChroma when a predictor is in use; every
                // other plane keeps its bytes as read.
                if (plane != 1 && plane != 2) {
                    bufs[plane] = data;
                    continue;
                }
                bufs[plane] = usesPredictor ? predictorDecoder.decodeChroma(data) : data;
            }

            // Assumes one byte per sample per plane over the full tile area; a 16 by 16 tile with
            // 3 planes gives 256 bytes per plane and a 768-byte interleaved buffer.
            long totalBytes = (long) this.owner.tileWidth * (long) this.owner.tileHeight;
            byte[] raw = AllocatorFactory.create(0).allocateBytes((int) (totalBytes * this.samplesPerPixel));
            // Interleave the separate planes into one chunky buffer
            for (offset = 0L; offset < totalBytes; ++offset) {
                for (sourcePos = 0L; sourcePos < (long) this.samplesPerPixel; ++sourcePos) {
                    raw[(int) (offset * (long) this.samplesPerPixel + sourcePos)] = bufs[(int) sourcePos][(int) offset];
                }
            }
            int totalPixels = tileBounds.getWidth() * tileBounds.getHeight();
            // The heap estimate is pixels times TypeUtil.sizeOf(9); when the sink is also a
            // Skipper, its skipBytes result for the same pixel count is added.
            long futureRowHeapCost = totalPixels * TypeUtil.sizeOf(9);
            // TypeUtil.cast gives null when the sink is not a Skipper, which is why the extra cost
            // is added only after the null test.
            Skipper skipper = TypeUtil.cast(this.rowSink, Skipper.class);
            if (skipper != null) {
                futureRowHeapCost += skipper.skipBytes(totalPixels);
            }
            this.owner.ensureHeapSpace(futureRowHeapCost);
            int[] samples = new int[totalPixels];
            int sampleIndex = 0;
            Accessor2 accessor = this.owner.createAccessor(this.owner.getOptions(), this.sampleTables, tileBounds.copy(), false);
            int[] sampleIndex_ = new int[]{0};
            accessor.transfer(raw, raw.length, samples, totalPixels, sampleIndex_);
            sampleIndex = sampleIndex_[0];
            return samples;
        }

        /**
         * Reads exactly byteCount bytes starting at the absolute file offset into a new array.
         * Counts above Integer.MAX_VALUE throw LimitExceededException, since a Java array cannot
         * hold them; the heap check runs before allocation.
         */
        private byte[] readTileData(long offset, long byteCount) {
            if (byteCount > Integer.MAX_VALUE) {
                throw new LimitExceededException();
            }
            this.owner.ensureHeapSpace(byteCount);
            byte[] data = new byte[(int) byteCount];
            this.reader.readInto(data, 0, offset, byteCount);
            return data;
        }
    }

    /**
     * Handles strip images whose samples are stored as separate planes. For each band of rows it
     * reads the same rows from every plane's strip, interleaves the bytes into one chunky buffer
     * and converts that buffer into pixels. State carried between processRegion calls lets a
     * region that starts at the previous top reuse buffered samples, and lets rows of a failed
     * strip be filled instead of read again.
     */
    static class PlanarStripSource extends BrushRenderer {

        private final ByteReader reader;
        /**
         * Indexed as [plane][strip]: the strip offset table is split into samplesPerPixel equal
         * consecutive blocks, one per plane.
         */
        private final long[][] perSampleOffsets;
        private final IntRowSink rowSink;
        /**
         * Built from rows per strip, strips per plane and image height. The code below uses
         * findIndex(row) to get the strip holding a row and getOffset(strip) as that strip's first
         * row.
         */
        private final OffsetTable offsets;
        /**
         * Byte stride of one full image row within a single plane; with 24 bits per pixel, width
         * 10 and 3 samples it is (240 + 7) / 8 / 3 = 10.
         */
        private final int bytesPerRow;
        private final Accessor2 accessor;
        private final RenderState renderState;
        /**
         * Written into rows that cannot be decoded; replaced by the render state's colour when
         * that state has a nonzero width.
         */
        private int fillValue = ColorUtils.getDefaultIndex();
        private final int bitsPerPixel;
        /**
         * leftEdge and rightEdge come from the bounds passed at construction. The read loops call
         * setRange only when a region's left equals leftEdge, and advance strips only when its
         * right equals rightEdge.
         */
        private final int leftEdge;
        private final int rightEdge;
        /**
         * Index of the last byte of a full row within one plane; with 24 bits per pixel, width 10
         * and 3 samples it is (240 - 1) / 8 / 3 = 9.
         */
        private final int lastByte;
        /**
         * Top row of the region last sent to the sink. When the next region starts at the same
         * row, readStrip first pulls samples the accessor already holds.
         */
        private int decodedTop;
        /**
         * First row after the most recent strip that failed to decode. Rows above it are filled
         * with fillValue instead of read; it starts at 0, so nothing is filled until a failure.
         */
        private int stripEnd;
        private final TiffStripReader owner;
        private int samplesPerPixel;

        static {
            // Registers a factory that makes new StyleData instances, so TypeUtil can create this
            // type; it runs once when the class is initialised.
            TypeUtil.registerFactory(StyleData.class, new ValueSupplier() {
                public StyleData newInstance() {
                    return new StyleData();
                }

                @Override
                public Object createInstance() {
                    return newInstance();
                }
            });
        }

        public PlanarStripSource(TiffStripReader parent, ByteReader reader, IntRowSink rowSink, IntRect sourceBounds) {
            // Set to 1 first, then replaced by the real sample count a few lines down.
            this.samplesPerPixel = 1;
            this.leftEdge = sourceBounds.getLeft();
            this.rightEdge = sourceBounds.getRight();
            this.rowSink = rowSink;
            this.reader = reader;
            this.owner = parent;
            // The long array stored under key 273 in the options serves as the strip offset table
            // for all planes.
            long[] offsets = this.owner.getOptions().getCachedLongs(273);
            this.samplesPerPixel = this.owner.getOptions().getSamplesPerPixel() & '\uffff';
            // Number of strips per plane; for example, 30 offsets with 3 samples give 10.
            int rows = offsets.length / this.samplesPerPixel;
            int[][] sampleTables = TiffValueBase.getSampleTables(this.owner.getOptions());
            // The accessor covers the construction bounds and produces long samples only when
            // is16Bit holds.
            this.accessor = this.owner.createAccessor(this.owner.getOptions(), sampleTables, sourceBounds.copy(), this.is16Bit());
            this.bitsPerPixel = this.owner.getOptions().getBitsPerPixel();
            this.bytesPerRow = (this.bitsPerPixel * this.owner.getWidth() + 7) / 8 / this.samplesPerPixel;
            this.renderState = this.owner.renderState;
            this.lastByte = (this.bitsPerPixel * this.owner.getWidth() - 1) / 8 / this.samplesPerPixel;
            if (this.renderState != null && this.renderState.getWidth() != 0) {
                this.fillValue = this.renderState.getMatrix().toArgb();
            }
            // The table is built before the divisibility check, but a bad count still throws
            // before any per-plane arrays are made. For example, 10 offsets with 3 samples throw
            // JpegMarkerException, because 10 is not a multiple of 3.
            this.offsets = new OffsetTable(this.owner.getRowsPerStrip(), offsets.length / this.samplesPerPixel, this.owner.getHeight());
            if (offsets.length % this.samplesPerPixel != 0) {
                throw new JpegMarkerException(StringUtil.format("Invalid strip offsets value {0} for samples count {1}", Integer.valueOf(offsets.length), Integer.valueOf(this.owner.getOptions().getSamplesPerPixel())));
            }
            this.perSampleOffsets = new long[this.samplesPerPixel][];
            long[] stripOffsets = this.owner.getOptions().getCachedLongs(273);
            for (int i = 0; i < this.samplesPerPixel; ++i) {
                long[] item = new long[rows];
                // Plane i takes entries i*rows through i*rows + rows - 1 of the offset table.
                SystemArray.copyLongs(stripOffsets, i * rows, item, 0, rows);
                this.perSampleOffsets[i] = item;
            }
        }

        /**
         * True only when the sink is a LongRowSink and every bits-per-sample entry of the frame,
         * read as unsigned, is 16. A LongRowSink with an empty bits-per-sample array also gives
         * true.
         */
        private boolean is16Bit() {
            boolean result16Bit = false;
            if (TypeUtil.isInstance(this.rowSink, LongRowSink.class)) {
                result16Bit = true;
                int[] bitsPerSample = this.owner.getFrame().getFrameOptions().getBitsPerSample();
                for (int i = 0; i < bitsPerSample.length; ++i) {
                    if ((bitsPerSample[i] & '\uffff') != 16) {
                        result16Bit = false;
                        break;
                    }
                }
            }
            return result16Bit;
        }

        /**
         * Decodes the rectangle into one int or long per pixel, applies render state and
         * post-processing, records the top row, and sends the samples to the sink with the
         * rectangle's top-left and bottom-right corners.
         */
        @Override
        public void processRegion(IntRect sourceBounds) {
            Object buffer = null;
            Object rawData = null;
            int top = sourceBounds.getTop();
            // This is the same photometric and compression test as TileStripSource.usesPredictor;
            // it sends such data through the subsampled path, which also decodes the chroma
            // planes.
            if (this.owner.getOptions().getPhotometricInterpretation() == 6 && (this.owner.getCompression() != 7 && this.owner.getCompression() != 6)) {
                rawData = this.readSubsampled(sourceBounds.copy());
            } else {
                rawData = this.readStrip(sourceBounds.copy());
            }
            // is16Bit is evaluated again here; it must agree with the array type the read method
            // produced, or checkedCast fails.
            if (this.is16Bit()) {
                long[] rawData_ = TypeUtil.checkedCast(rawData, long[].class);
                if (this.renderState != null && this.renderState.isVisible()) {
                }
                if (this.owner.needsPostProcessing()) {
                    this.owner.postProcessLongs(rawData_, 0, rawData_.length);
                }
                // decodedTop is updated before the sink call, so the next region starting at this
                // row reuses buffered accessor samples.
                this.decodedTop = top;
                ((LongRowSink) this.rowSink).processLongs(sourceBounds.copy(), rawData_, sourceBounds.getLocation().copy(), new IntPoint(sourceBounds.getRight(), sourceBounds.getBottom()));
            } else {
                int[] rawData_ = TypeUtil.checkedCast(rawData, int[].class);
                // The render state is applied when it is null or visible, and only on the int
                // path; post-processing follows on the already adjusted samples.
                if (this.renderState == null || this.renderState.isVisible()) {
                    applyRenderState(this.owner.getOptions(), rawData_, sourceBounds.copy(), this.renderState);
                }
                if (this.owner.needsPostProcessing()) {
                    this.owner.postProcessInts(rawData_, 0, rawData_.length);
                }
                this.decodedTop = top;
                this.rowSink.processInts(sourceBounds.copy(), rawData_, sourceBounds.getLocation().copy(), new IntPoint(sourceBounds.getRight(), sourceBounds.getBottom()));
            }
        }

        /**
         * Reads and interleaves the plane strips covering the rectangle. Each pass of the outer
         * loop handles either one row, or, when the region spans full rows, every remaining row of
         * the current strip up to the region bottom. The samples array fills from sampleIndex
         * until it holds width times height entries or the bottom is reached.
         */
        private Object readStrip(IntRect sourceBounds) {
            int width = sourceBounds.getWidth();
            int x = sourceBounds.getLeft();
            int height = sourceBounds.getHeight();
            int right = sourceBounds.getRight();
            int top = sourceBounds.getTop();
            int bottom = sourceBounds.getBottom();
            int totalPixels = width * height;
            long heapSpace;
            if (this.is16Bit()) {
                // The heap estimate uses a different TypeUtil.sizeOf size for the long case, and
                // counts Skipper overhead only for int output.
                heapSpace = totalPixels * TypeUtil.sizeOf(11);
            } else {
                heapSpace = totalPixels * TypeUtil.sizeOf(9);
                Skipper skipper = TypeUtil.cast(this.rowSink, Skipper.class);
                if (skipper != null) {
                    heapSpace += skipper.skipBytes(totalPixels);
                }
            }
            this.owner.ensureHeapSpace(heapSpace);
            // The maxPixels limit is checked only after the heap check has passed.
            if (maxPixels > 0 && totalPixels > maxPixels) {
                throw new LimitExceededException();
            }
            int sampleIndex = 0;
            Object samples;
            if (this.is16Bit()) {
                samples = new long[totalPixels];
            } else {
                samples = new int[totalPixels];
            }
            // When the region starts at the row last delivered, samples the accessor still holds
            // are copied first; sampleIndex then shows how many pixels need no new read.
            if (this.decodedTop == top) {
                int[] sampleIndex_ = new int[]{0};
                accessor.transferInto(samples, totalPixels, sampleIndex_);
                sampleIndex = sampleIndex_[0];
            }
            // Decides whether the interleave below copies one byte or a pair of bytes per plane at
            // each step.
            boolean allSamples16Bit = true;
            int[] bitsPerSample = this.owner.getOptions().getBitsPerSample();
            for (int i = 0; i < bitsPerSample.length; ++i) {
                if ((bitsPerSample[i] & '\uffff') != 16) {
                    allSamples16Bit = false;
                    break;
                }
            }
            if (sampleIndex < totalPixels) {
                // bitOffset is the byte offset of the first needed pixel within a plane row, and
                // endBitOffset that of the last. With 24 bits per pixel, 3 planes, x = 4, right =
                // 10 and sampleIndex 0, they are 96 >> 3 / 3 = 4 and 239 >> 3 / 3 = 9, so the
                // local bytesPerRow is 6.
                int bitOffset = (this.bitsPerPixel * (x + sampleIndex) >> 3) / this.samplesPerPixel;
                int endBitOffset = (this.bitsPerPixel * right - 1 >> 3) / this.samplesPerPixel;
                int bytesPerRow = endBitOffset - bitOffset + 1;
                int stripIndex = 0;
                // findIndex is called only for top > 0, since row 0 is in strip 0.
                if (top > 0) {
                    stripIndex = this.offsets.findIndex(top);
                }
                int y = top;
                while (sampleIndex < totalPixels && y < bottom) {
                    // Moves to the next strip when y reaches that strip's first row, but only when
                    // this region reaches the construction right edge.
                    if (y == this.offsets.getOffset(stripIndex + 1) && this.rightEdge == right) {
                        ++stripIndex;
                    }
                    // Rows of a failed strip are filled instead of read: fillDefault writes up to
                    // sample width * (stripEnd - top), and y is recomputed from the new position.
                    // For example, width 100, top 20 and stripEnd 32 fill to index 1200, giving y
                    // = 1200 / 100 + 20 = 32.
                    if (y < this.stripEnd) {
                        int[] defaultFillPos = new int[]{sampleIndex};
                        this.fillDefault(samples, totalPixels, width * (this.stripEnd - top), defaultFillPos);
                        sampleIndex = defaultFillPos[0];
                        y = sampleIndex / width + top;
                        continue;
                    }
                    if (x == this.leftEdge) {
                        this.accessor.setRange(x, y);
                    }
                    int lastPixelOffset = 1;
                    // Only a region spanning whole rows, from byte 0 to lastByte, can read several
                    // rows in one pass; the count stops at the next strip's first row or the
                    // region bottom.
                    if (bitOffset == 0 && endBitOffset == this.lastByte) {
                        lastPixelOffset = MathUtils.minInt(this.offsets.getOffset(stripIndex + 1) - y, bottom - y);
                    }
                    // end is the sample index just past the rows of this pass; blocks are read
                    // until transfer reaches it.
                    long end = (y + lastPixelOffset - top) * width;
                    // stripSize is the byte count read from each plane: rows in this pass times
                    // the region's bytes per plane row.
                    long stripSize = lastPixelOffset * bytesPerRow;
                    StyleData[] data = this.createResults(this.samplesPerPixel);
                    StreamBlockReader[] streams = new StreamBlockReader[this.samplesPerPixel];
                    for (int plane = 0; plane < this.samplesPerPixel; ++plane) {
                        // Offset is the plane's strip start plus whole-row strides for the rows
                        // already passed in the strip, plus the column byte offset. For a strip at
                        // 5000 with first row 16, y = 18, stride 10 and bitOffset 4, this gives
                        // 5000 + 20 + 4 = 5024.
                        long streamOffset = (this.perSampleOffsets[plane][stripIndex] & 0xFFFFFFFFL) + (y - this.offsets.getOffset(stripIndex)) * this.bytesPerRow + bitOffset;
                        streams[plane] = new StreamBlockReader(this.reader, streamOffset, stripSize);
                    }
                    // Each pass reads one block from every plane; after a good block it keeps
                    // reading while the samples are short of end, then moves y past these rows and
                    // breaks.
                    while (true) {
                        for (int plane = 0; plane < this.samplesPerPixel; ++plane) {
                            streams[plane].readBlock().readInto(data[plane]);
                        }
                        // A nonzero columnIndex in any plane's block marks the block as failed.
                        if (!SystemArray.trueForAll(data, new DelegateFilter() {
                            public boolean matches(StyleData entry) {
                                return entry.columnIndex == 0;
                            }

                            @Override
                            public boolean invoke(Object o) {
                                return matches((StyleData) o);
                            }
                        })) {
                            // With no render state, or a zero-width one, the failure throws,
                            // naming the strip and the name of the first plane whose block failed.
                            if (this.renderState == null || this.renderState.getWidth() == 0) {
                                int failedIndex = SystemArray.findIndex(data, new DelegateFilter() {
                                    public boolean matches(StyleData entry) {
                                        return entry.columnIndex != 0;
                                    }

                                    @Override
                                    public boolean invoke(Object o) {
                                        return matches((StyleData) o);
                                    }
                                });
                                throw new JpegMarkerException(StringUtil.concat("Failed to decode the image strip ", IntUtils.toStringInvariant(stripIndex), ". Details: ", data[failedIndex].name));
                            }
                            // Fill the rest of the broken strip with the default value
                            this.stripEnd = this.offsets.getOffset(stripIndex + 1);
                            // After filling, control falls through to advance y, and the outer
                            // loop's stripEnd test fills any further rows of that strip.
                            int[] defaultFillPos = new int[]{sampleIndex};
                            this.fillDefault(samples, totalPixels, width * (this.stripEnd - top), defaultFillPos);
                            sampleIndex = defaultFillPos[0];
                        } else {
                            // The merged buffer holds stripSize bytes from each plane, so every
                            // plane's block must supply at least stripSize bytes.
                            byte[] merged = AllocatorFactory.create(0).allocateBytes((int) (stripSize * this.samplesPerPixel));
                            // For 16-bit samples both bytes of a sample stay together. With 3
                            // planes, step 0 writes p0[0], p0[1], p1[0], p1[1], p2[0], p2[1].
                            if (allSamples16Bit) {
                                int p = 0;
                                for (long offset = 0L; offset < stripSize; offset += 2L) {
                                    for (int plane = 0; plane < this.samplesPerPixel; ++plane) {
                                        merged[p++] = data[plane].bytes[(int) offset];
                                        merged[p++] = data[plane].bytes[(int) (offset + 1L)];
                                    }
                                }
                            } else {
                                // Otherwise byte k of each plane is written in plane order, so
                                // with 3 planes byte k of plane p goes to index 3k + p.
                                int p = 0;
                                for (long offset = 0L; offset < stripSize; ++offset) {
                                    for (int plane = 0; plane < this.samplesPerPixel; ++plane) {
                                        merged[p++] = data[plane].bytes[(int) offset];
                                    }
                                }
                            }
                            int[] transferPos = new int[]{sampleIndex};
                            // transfer converts the whole merged buffer into pixels and moves
                            // sampleIndex forward by the pixels it wrote.
                            this.accessor.transfer(merged, merged.length, samples, totalPixels, transferPos);
                            sampleIndex = transferPos[0];
                            // Too few pixels for this pass's rows: another block is read from
                            // every plane stream.
                            if (sampleIndex < end) {
                                continue;
                            }
                        }
                        y += lastPixelOffset;
                        break;
                    }
                }
            }
            return samples;
        }

        /**
         * Handles the photometric 6 layout for separate planes. Planes other than 1 and 2 are read
         * like readStrip; planes 1 and 2 are read as a lower-resolution block of chroma chunks,
         * decoded, and cropped to the rows and columns needed before interleaving. Only int output
         * is supported.
         */
        private Object readSubsampled(IntRect sourceBounds) {
            if (this.is16Bit()) {
                throw new NotSupportedException2("Upsampling 16-bit TIFF image data is not supported at the moment.");
            }
            int width = sourceBounds.getWidth();
            int x = sourceBounds.getLeft();
            int height = sourceBounds.getHeight();
            int right = sourceBounds.getRight();
            int top = sourceBounds.getTop();
            int bottom = sourceBounds.getBottom();
            int totalPixels = width * height;
            // The horizontal and vertical subsampling factors are read as unsigned values.
            int ycbcrSubsampleH = this.owner.getOptions().getYCbCrSubsampling()[0] & '\uffff';
            int ycbcrSubsampleV = this.owner.getOptions().getYCbCrSubsampling()[1] & '\uffff';
            // Chroma samples per stored row of a chroma plane, using truncating division of the
            // image width by the horizontal factor.
            int fullWidthChunks = (int) this.owner.getOptions().getImageWidth() / ycbcrSubsampleH;
            int leftChunk = x / ycbcrSubsampleH;
            // maxInt(x, right - 1) keeps rightChunk no less than leftChunk when the region has
            // zero width. With a factor of 2, x = 5 and right = 12 give chunks 2 through 5.
            int rightChunk = MathUtils.maxInt(x, right - 1) / ycbcrSubsampleH;
            long heapSpace = totalPixels * TypeUtil.sizeOf(9);
            Skipper skipper = TypeUtil.cast(this.rowSink, Skipper.class);
            if (skipper != null) {
                heapSpace += skipper.skipBytes(totalPixels);
            }
            this.owner.ensureHeapSpace(heapSpace);
            if (maxPixels > 0 && totalPixels > maxPixels) {
                throw new LimitExceededException();
            }
            int sampleIndex = 0;
            int[] samples = new int[totalPixels];
            if (this.decodedTop == top) {
                int[] sampleIndex_ = new int[]{0};
                accessor.transferInto(samples, totalPixels, sampleIndex_);
                sampleIndex = sampleIndex_[0];
            }
            if (sampleIndex < totalPixels) {
                int bitOffset = this.bitsPerPixel * (x + sampleIndex) / 8 / this.samplesPerPixel;
                int endBitOffset = (this.bitsPerPixel * right - 1) / 8 / this.samplesPerPixel;
                int bytesPerRow = endBitOffset - bitOffset + 1;
                int stripIndex = 0;
                if (top > 0) {
                    stripIndex = this.offsets.findIndex(top);
                }
                int y = top;
                while (sampleIndex < totalPixels && y < bottom) {
                    if (y == this.offsets.getOffset(stripIndex + 1) && this.rightEdge == right) {
                        ++stripIndex;
                    }
                    if (y < this.stripEnd) {
                        int[] defaultFillPos = new int[]{sampleIndex};
                        this.fillDefault(samples, totalPixels, width * (this.stripEnd - top), defaultFillPos);
                        sampleIndex = defaultFillPos[0];
                        y = sampleIndex / width + top;
                        continue;
                    }
                    if (x == this.leftEdge) {
                        this.accessor.setRange(x, y);
                    }
                    // startChunk is the chroma row band holding row y.
                    int startChunk = y / ycbcrSubsampleV;
                    int rowCount = 1;
                    // Set to 1 when this pass reads whole rows, which changes how the decoded
                    // chroma is cropped below.
                    int wholeStrip = 0;
                    if (bitOffset == 0 && endBitOffset == this.lastByte) {
                        rowCount = MathUtils.minInt(this.offsets.getOffset(stripIndex + 1) - y, bottom - y);
                        wholeStrip = 1;
                    }
                    // The chroma buffer spans the needed chunks in full-resolution units. With
                    // factors of 2, chunks 2 to 5, y = 6 and rowCount 3, it is 8 wide and (4 - 3 +
                    // 1) * 2 = 4 high.
                    int toChunkV = (y + rowCount - 1) / ycbcrSubsampleV;
                    int bufWidth = (rightChunk - leftChunk + 1) * ycbcrSubsampleH;
                    int bufHeight = (toChunkV - startChunk + 1) * ycbcrSubsampleV;
                    long end = (y + rowCount - top) * width;
                    long stripSize = rowCount * bytesPerRow;
                    StyleData[] data = this.createResults(this.samplesPerPixel);
                    StreamBlockReader[] streams = new StreamBlockReader[this.samplesPerPixel];
                    for (int plane = 0; plane < this.samplesPerPixel; ++plane) {
                        // Planes other than 1 and 2 use full-resolution offsets, exactly as in
                        // readStrip.
                        if (plane != 1 && plane != 2) {
                            long streamOffset = (this.perSampleOffsets[plane][stripIndex] & 0xFFFFFFFFL) + (y - this.offsets.getOffset(stripIndex)) * this.bytesPerRow + bitOffset;
                            streams[plane] = new StreamBlockReader(this.reader, streamOffset, stripSize);
                        } else {
                            // Chroma planes are stored subsampled
                            long streamOffset = (this.perSampleOffsets[plane][stripIndex] & 0xFFFFFFFFL) + (startChunk * fullWidthChunks + leftChunk) - fullWidthChunks * this.offsets.getOffset(stripIndex) / ycbcrSubsampleV;
                            streams[plane] = new StreamBlockReader(this.reader, streamOffset, bufWidth * bufHeight);
                        }
                    }
                    while (true) {
                        for (int plane = 0; plane < this.samplesPerPixel; ++plane) {
                            streams[plane].readBlock().readInto(data[plane]);
                        }
                        if (!SystemArray.trueForAll(data, new DelegateFilter() {
                            public boolean matches(StyleData entry) {
                                return entry.columnIndex == 0;
                            }

                            @Override
                            public boolean invoke(Object o) {
                                return matches((StyleData) o);
                            }
                        })) {
                            if (this.renderState == null || this.renderState.getWidth() == 0) {
                                int failedIndex = SystemArray.findIndex(data, new DelegateFilter() {
                                    public boolean matches(StyleData entry) {
                                        return entry.columnIndex != 0;
                                    }

                                    @Override
                                    public boolean invoke(Object o) {
                                        return matches((StyleData) o);
                                    }
                                });
                                throw new JpegMarkerException(StringUtil.concat("Failed to decode the image strip ", IntUtils.toStringInvariant(stripIndex), ". Details: ", data[failedIndex].name));
                            }
                            this.stripEnd = this.offsets.getOffset(stripIndex + 1);
                            int[] defaultFillPos = new int[]{sampleIndex};
                            this.fillDefault(samples, totalPixels, width * (this.stripEnd - top), defaultFillPos);
                            sampleIndex = defaultFillPos[0];
                        } else {
                            // Planes 1 and 2 are decoded with a decoder sized to the chroma
                            // buffer, then reduced to stripSize bytes laid out like a
                            // full-resolution plane.
                            byte[][] planes = new byte[this.samplesPerPixel][];
                            for (int plane = 0; plane < this.samplesPerPixel; ++plane) {
                                if (plane != 1 && plane != 2) {
                                    planes[plane] = data[plane].bytes;
                                } else {
                                    byte[] raw = new PredictorDecoder(this.owner.getOptions(), bufWidth, bufHeight)
                                            .decodeChroma(data[plane].bytes);
                                    long partSize = wholeStrip != 0 ? stripSize : bytesPerRow;
                                    int partRows = wholeStrip != 0 ? 1 : rowCount;
                                    // The decoded buffer is used as it is only when the pass
                                    // covers whole rows and its length already equals stripSize;
                                    // otherwise rows are copied out.
                                    int useDecoded = wholeStrip != 0 && raw.length == partSize ? 1 : 0;
                                    byte[] part = useDecoded != 0 ? raw : new byte[(int) (partSize * partRows)];
                                    if (useDecoded == 0) {
                                        for (int j = 0; j < partRows; j++) {
                                            // The source index is the buffer row (y + j -
                                            // startChunk * vertical factor) times bufWidth, plus
                                            // the column x - leftChunk * horizontal factor. With y
                                            // = 6, j = 0, startChunk 3 and a factor of 2, that is
                                            // row 0; x = 5 and leftChunk 2 give column 1.
                                            SystemArray.copyBytes(raw,
                                                    (y + j - startChunk * ycbcrSubsampleV) * bufWidth + x - leftChunk * ycbcrSubsampleH, part,
                                                    (int) (j * partSize), (int) partSize);
                                        }
                                    }
                                    planes[plane] = part;
                                }
                            }
                            // Interleaves one byte from each plane per position, as in the 8-bit
                            // path of readStrip.
                            byte[] merged = AllocatorFactory.create(0).allocateBytes((int) (stripSize * this.samplesPerPixel));
                            for (long offset = 0L; offset < stripSize; offset += 1L) {
                                for (long plane = 0L; plane < this.samplesPerPixel; plane += 1L) {
                                    merged[(int) (offset * this.samplesPerPixel + plane)] = planes[(int) plane][(int) offset];
                                }
                            }
                            int[] transferPos = new int[]{sampleIndex};
                            this.accessor.transfer(merged, merged.length, samples, totalPixels, transferPos);
                            sampleIndex = transferPos[0];
                            if (sampleIndex < end) {
                                continue;
                            }
                        }
                        y += rowCount;
                        break;
                    }
                }
            }
            return samples;
        }

        /**
         * Makes one new StyleData per plane; readInto fills them, and the failure test reads their
         * columnIndex.
         */
        private StyleData[] createResults(int count) {
            StyleData[] results = new StyleData[count];
            for (int i = 0; i < count; i++) {
                results[i] = new StyleData();
            }
            return results;
        }

        /**
         * fillCount arrives as an absolute target index and becomes a count clamped to the array
         * end. For example, position 300, target 1200 and 1000 samples give min(700, 900) = 700
         * writes; a target at or below the position writes nothing.
         */
        private void fillDefault(Object samples, int sampleCount, int fillCount, int[] sampleIndex) {
            fillCount = MathUtils.minInt(sampleCount - sampleIndex[0], fillCount - sampleIndex[0]);
            int[] tmp = TypeUtil.cast(samples, int[].class);
            if (tmp != null) {
                int fillValue = this.fillValue;

                int i = 0;
                while (i < fillCount) {
                    tmp[sampleIndex[0]++] = fillValue;
                    ++i;
                }
            } else {
                long[] tmp_ = TypeUtil.cast(samples, long[].class);
                if (tmp_ != null) {
                    // For long arrays the int fill value is widened through
                    // ColorUtils.expandToLong before it is written.
                    long longFillValue = ColorUtils.expandToLong(this.fillValue);
                    for (int i = 0; i < fillCount; ++i) {
                        tmp_[sampleIndex[0]++] = longFillValue;
                    }
                }
            }
        }
    }

    /**
     * Handles strip images whose samples are interleaved. Each pass opens a single stream on one
     * strip and sends its blocks straight to the accessor; the row stepping, buffered-row reuse
     * and failure filling follow the same rules as PlanarStripSource.
     */
    static class ChunkyStripSource extends BrushRenderer {

        private final ByteReader reader;
        /**
         * The long array stored under key 273, with one entry per strip.
         */
        private final long[] stripOffsets;
        private final IntRowSink rowSink;
        private final OffsetTable offsets;
        private final int bytesPerRow;
        private final Accessor2 accessor;
        private final RenderState renderState;
        private int fillValue = ColorUtils.getDefaultIndex();
        private final int bitsPerPixel;
        private final int leftEdge;
        private final int rightEdge;
        private final int lastByte;
        private int decodedTop;
        private int stripEnd;
        private final TiffStripReader owner;


        public ChunkyStripSource(TiffStripReader parent, ByteReader reader, IntRowSink rowSink, IntRect sourceBounds) {
            this.leftEdge = sourceBounds.getLeft();
            this.rightEdge = sourceBounds.getRight();
            this.rowSink = rowSink;
            this.reader = reader;
            this.owner = parent;
            this.stripOffsets = this.owner.getOptions().getCachedLongs(273);
            // The strip count is the full offset count here, since every strip holds all samples.
            this.offsets = new OffsetTable(this.owner.getRowsPerStrip(), this.stripOffsets.length, this.owner.getHeight());
            int[][] sampleTables = TiffValueBase.getSampleTables(this.owner.getOptions());
            this.accessor = this.owner.createAccessor(this.owner.getOptions(), sampleTables, sourceBounds.copy(), this.is16Bit());
            this.bitsPerPixel = this.owner.getOptions().getBitsPerPixel();
            // Whole interleaved row stride; with 24 bits per pixel and width 10 it is (240 + 7) /
            // 8 = 30.
            this.bytesPerRow = (this.bitsPerPixel * this.owner.getWidth() + 7) / 8;
            this.renderState = this.owner.renderState;
            // With 24 bits per pixel and width 10 this is (240 - 1) / 8 = 29.
            this.lastByte = (this.bitsPerPixel * this.owner.getWidth() - 1) / 8;
            if (this.renderState != null && this.renderState.getWidth() != 0) {
                this.fillValue = this.renderState.getMatrix().toArgb();
            }
        }

        /**
         * Same test as in PlanarStripSource: a LongRowSink, and every bits-per-sample entry of the
         * frame equal to 16.
         */
        private boolean is16Bit() {
            boolean result16Bit = false;
            if (TypeUtil.isInstance(this.rowSink, LongRowSink.class)) {
                result16Bit = true;
                int[] bitsPerSample = this.owner.getFrame().getFrameOptions().getBitsPerSample();
                for (int i = 0; i < bitsPerSample.length; ++i) {
                    if ((bitsPerSample[i] & '\uffff') != 16) {
                        result16Bit = false;
                        break;
                    }
                }
            }
            return result16Bit;
        }

        /**
         * Reads the image data as indicated by the <b>sourceBounds</b>.
         * @param sourceBounds Indicates what specific region of image file should be read.
         */
        @Override
        public void processRegion(IntRect sourceBounds) {
            Object buffer = null;
            Object rawData = null;
            int top = sourceBounds.getTop();
            // Photometric interpretation 6 with a compression other than 6 or 7 goes through the
            // subsampled reader; everything else is read as plain strips.
            if (this.owner.getOptions().getPhotometricInterpretation() == 6 && (this.owner.getCompression() != 7 && this.owner.getCompression() != 6)) {

                rawData = this.readSubsampled(sourceBounds.copy());
            } else {
                rawData = this.readStrip(sourceBounds.copy());
            }
            if (this.is16Bit()) {
                long[] rawData_ = TypeUtil.checkedCast(rawData, long[].class);
                if (this.renderState != null && this.renderState.isVisible()) {
                }
                if (this.owner.needsPostProcessing()) {
                    this.owner.postProcessLongs(rawData_, 0, rawData_.length);
                }
                // Recorded before the sink call so that readStrip can spot a repeat of this top
                // row on the next call.
                this.decodedTop = top;
                ((LongRowSink) this.rowSink).processLongs(sourceBounds.copy(), rawData_, sourceBounds.getLocation().copy(), new IntPoint(sourceBounds.getRight(), sourceBounds.getBottom()));
            } else {
                int[] rawData_ = TypeUtil.checkedCast(rawData, int[].class);
                if (this.renderState == null || this.renderState.isVisible()) {
                    applyRenderState(this.owner.getOptions(), rawData_, sourceBounds.copy(), this.renderState);
                }
                if (this.owner.needsPostProcessing()) {
                    this.owner.postProcessInts(rawData_, 0, rawData_.length);
                }
                this.decodedTop = top;
                this.rowSink.processInts(sourceBounds.copy(), rawData_, sourceBounds.getLocation().copy(), new IntPoint(sourceBounds.getRight(), sourceBounds.getBottom()));
            }
        }

        /**
         * Converts the absolute target to a clamped count and writes the int fill value, or its
         * long expansion, from the current position onward.
         */
        private void fillDefault(Object samples, int sampleCount, int fillCount, int[] sampleIndex) {
            fillCount = MathUtils.minInt(sampleCount - sampleIndex[0], fillCount - sampleIndex[0]);
            int[] tmp = TypeUtil.cast(samples, int[].class);
            if (tmp != null) {
                int fillValue = this.fillValue;

                int i = 0;
                while (i < fillCount) {
                    tmp[sampleIndex[0]++] = fillValue;
                    ++i;
                }
            } else {
                long[] tmp_ = TypeUtil.cast(samples, long[].class);
                if (tmp_ != null) {
                    long longFillValue = ColorUtils.expandToLong(this.fillValue);
                    for (int i = 0; i < fillCount; ++i) {
                        tmp_[sampleIndex[0]++] = longFillValue;
                    }
                }
            }
        }

        /**
         * Reads the strips covering the rectangle from a single interleaved stream per pass. Each
         * pass covers one row, or every remaining row of the strip when the region spans full
         * rows, and continues until the samples array is full or the bottom is reached.
         */
        private Object readStrip(IntRect sourceBounds) {
            int width = sourceBounds.getWidth();
            int x = sourceBounds.getLeft();
            int height = sourceBounds.getHeight();
            int right = sourceBounds.getRight();
            int top = sourceBounds.getTop();
            int bottom = sourceBounds.getBottom();
            int totalPixels = width * height;
            long heapSpace;
            if (this.is16Bit()) {
                heapSpace = totalPixels * TypeUtil.sizeOf(11);
            } else {
                heapSpace = totalPixels * TypeUtil.sizeOf(9);
                Skipper skipper = TypeUtil.cast(this.rowSink, Skipper.class);
                if (skipper != null) {
                    heapSpace += skipper.skipBytes(totalPixels);
                }
            }
            this.owner.ensureHeapSpace(heapSpace);
            if (maxPixels > 0 && totalPixels > maxPixels) {
                throw new LimitExceededException();
            }
            int sampleIndex = 0;
            Object samples;
            if (this.is16Bit()) {
                samples = new long[totalPixels];
            } else {
                samples = new int[totalPixels];
            }
            if (this.decodedTop == top) {
                int[] sampleIndex_ = new int[]{0};
                accessor.transferInto(samples, totalPixels, sampleIndex_);
                sampleIndex = sampleIndex_[0];
            }
            if (sampleIndex < totalPixels) {
                // Byte range of the region inside one interleaved row. With 24 bits per pixel, x =
                // 4 and right = 10 the bytes run from 12 to 29, giving 18 bytes per row.
                int bitOffset = this.bitsPerPixel * (x + sampleIndex) / 8;
                int endBitOffset = (this.bitsPerPixel * right - 1) / 8;
                int bytesPerRow = endBitOffset - bitOffset + 1;
                int stripIndex = 0;
                if (top > 0) {
                    stripIndex = this.offsets.findIndex(top);
                }
                int y = top;
                while (sampleIndex < totalPixels && y < bottom) {
                    // The strip index advances only when the region's right edge equals the
                    // construction right edge.
                    if (y == this.offsets.getOffset(stripIndex + 1) && this.rightEdge == right) {
                        ++stripIndex;
                    }
                    if (y < this.stripEnd) {
                        int[] defaultFillPos = new int[]{sampleIndex};
                        this.fillDefault(samples, totalPixels, width * (this.stripEnd - top), defaultFillPos);
                        sampleIndex = defaultFillPos[0];
                        y = sampleIndex / width + top;
                        continue;
                    }
                    if (x == this.leftEdge) {
                        this.accessor.setRange(x, y);
                    }
                    // Offset is the strip start plus full-row strides for the rows already passed
                    // in the strip, plus the column byte offset; the start is read as unsigned
                    // 32-bit.
                    long streamOffset = (this.stripOffsets[stripIndex] & 0xFFFFFFFFL) + (y - this.offsets.getOffset(stripIndex)) * this.bytesPerRow + bitOffset;
                    int linesPerIteration = 1;
                    // Several rows are read in one stream only when the region covers complete
                    // rows, from byte 0 to lastByte.
                    if (bitOffset == 0 && endBitOffset == this.lastByte) {
                        linesPerIteration = MathUtils.minInt(this.offsets.getOffset(stripIndex + 1) - y, bottom - y);
                    }
                    long end = (y + linesPerIteration - top) * width;
                    // The stream covers exactly the region bytes of the rows in this pass.
                    StreamBlockReader stream = new StreamBlockReader(this.reader, streamOffset, linesPerIteration * bytesPerRow);
                    while (true) {
                        StyleData data = stream.readBlock().copy();
                        // A nonzero columnIndex marks a failed block; it throws when there is no
                        // render state or its width is 0, and otherwise fills the rest of the
                        // strip.
                        if (data.columnIndex != 0) {
                            if (this.renderState == null || this.renderState.getWidth() == 0) {
                                throw new JpegMarkerException(StringUtil.concat("Failed to decode the image strip ", IntUtils.toStringInvariant(stripIndex), ". Details: ", data.name));
                            }
                            this.stripEnd = this.offsets.getOffset(stripIndex + 1);
                            int[] defaultFillPos = new int[]{sampleIndex};
                            this.fillDefault(samples, totalPixels, width * (this.stripEnd - top), defaultFillPos);
                            sampleIndex = defaultFillPos[0];
                        } else {
                            int[] transferPos = new int[]{sampleIndex};
                            // The block's rowIndex is passed to transfer as the number of bytes to
                            // convert from its buffer.
                            this.accessor.transfer(data.bytes, data.rowIndex, samples, totalPixels, transferPos);
                            sampleIndex = transferPos[0];
                            // Blocks are read until the pixels for this pass's rows are complete;
                            // then y moves past them.
                            if (sampleIndex < end) {
                                continue;
                            }
                        }
                        y += linesPerIteration;
                        break;
                    }
                }
            }
            return samples;
        }

        /**
         * Handles the photometric 6 layout for interleaved strips. It reads a block of interleaved
         * chunk data covering the needed chunk rows and columns, decodes it with a predictor sized
         * to that block, and passes the decoded bytes to the accessor, either whole or one cropped
         * row at a time. Long output is rejected at the start.
         */
        private Object readSubsampled(IntRect sourceBounds) {
            if (this.is16Bit()) {
                throw new NotSupportedException2("Upsampling 16-bit TIFF image data is not supported at the moment.");
            }
            int width = sourceBounds.getWidth();
            int x = sourceBounds.getLeft();
            int height = sourceBounds.getHeight();
            int right = sourceBounds.getRight();
            int top = sourceBounds.getTop();
            int bottom = sourceBounds.getBottom();
            int totalPixels = width * height;
            // Used to scale the decoded-buffer copy offset from pixels to bytes.
            int samplesPerPixel = this.owner.getOptions().getSamplesPerPixel() & '\uffff';
            int ycbcrSubsampleH = this.owner.getOptions().getYCbCrSubsampling()[0] & '\uffff';
            int ycbcrSubsampleV = this.owner.getOptions().getYCbCrSubsampling()[1] & '\uffff';
            // Rounds up, so a partial chunk at the right edge is counted; width 11 with a
            // horizontal factor of 2 gives 6.
            int fullWidthChunks = (int) ((this.owner.getOptions().getImageWidth() + ycbcrSubsampleH - 1) / ycbcrSubsampleH);
            int leftChunk = x / ycbcrSubsampleH;
            int rightChunk = MathUtils.maxInt(x, right - 1) / ycbcrSubsampleH;
            long heapSpace;
            if (this.is16Bit()) {
                heapSpace = totalPixels * TypeUtil.sizeOf(11);
            } else {
                heapSpace = totalPixels * TypeUtil.sizeOf(9);
                Skipper skipper = TypeUtil.cast(this.rowSink, Skipper.class);
                if (skipper != null) {
                    heapSpace += skipper.skipBytes(totalPixels);
                }
            }
            this.owner.ensureHeapSpace(heapSpace);
            if (maxPixels > 0 && totalPixels > maxPixels) {
                throw new LimitExceededException();
            }
            int sampleIndex = 0;
            Object samples;
            if (this.is16Bit()) {
                samples = new long[totalPixels];
            } else {
                samples = new int[totalPixels];
            }
            if (this.decodedTop == top) {
                int[] sampleIndex_ = new int[]{0};
                accessor.transferInto(samples, totalPixels, sampleIndex_);
                sampleIndex = sampleIndex_[0];
            } else {
                samples = new int[totalPixels];
            }
            if (this.decodedTop == top) {
                int[] sampleIndex_ = new int[]{sampleIndex};
                accessor.transferInto(samples, totalPixels, sampleIndex_);
                sampleIndex = sampleIndex_[0];
            }
            if (sampleIndex < totalPixels) {
                // Byte range of the region inside one row, computed exactly as in readStrip.
                int bitOffset = this.bitsPerPixel * (x + sampleIndex) / 8;
                int endBitOffset = (this.bitsPerPixel * right - 1) / 8;
                int bytesPerRow = endBitOffset - bitOffset + 1;
                int stripIndex = 0;
                if (top > 0) {
                    stripIndex = this.offsets.findIndex(top);
                }
                int y = top;
                while (sampleIndex < totalPixels && y < bottom) {
                    if (y == this.offsets.getOffset(stripIndex + 1) && this.rightEdge == right) {
                        ++stripIndex;
                    }
                    if (y < this.stripEnd) {
                        int[] defaultFillPos = new int[]{sampleIndex};
                        this.fillDefault(samples, totalPixels, width * (this.stripEnd - top), defaultFillPos);
                        sampleIndex = defaultFillPos[0];
                        y = sampleIndex / width + top;
                        continue;
                    }
                    if (x == this.leftEdge) {
                        this.accessor.setRange(x, y);
                    }
                    // startChunk is the chunk row holding y, and baseOffset the strip start read
                    // as unsigned.
                    int startChunk = y / ycbcrSubsampleV;
                    long baseOffset = this.stripOffsets[stripIndex] & 0xFFFFFFFFL;
                    long rowOffset = baseOffset + (y - this.offsets.getOffset(stripIndex)) * this.bytesPerRow + bitOffset;
                    // Without full rows, a pass stops at the end of the current chunk row band or
                    // at the region's last row. With top 4, bottom 10, y = 5 and a vertical factor
                    // of 2 this is min(5, 1) = 1 row.
                    int rowCount = MathUtils.minInt(MathUtils.maxInt(top, bottom - 1) + 1 - y, (startChunk + 1) * ycbcrSubsampleV - y);
                    int wholeStrip = 0;
                    // Full-row regions read up to the next strip start or the bottom in one pass
                    // and mark the pass as whole-strip.
                    if (bitOffset == 0 && endBitOffset == this.lastByte) {
                        rowCount = MathUtils.minInt(this.offsets.getOffset(stripIndex + 1) - y, bottom - y);
                        wholeStrip = 1;
                    }
                    int toChunkV = (y + rowCount - 1) / ycbcrSubsampleV;
                    int bufWidth = (rightChunk - leftChunk + 1) * ycbcrSubsampleH;
                    int bufHeight = (toChunkV - startChunk + 1) * ycbcrSubsampleV;
                    // A predictor sized to this pass's chunk buffer is made for each pass; its
                    // unit size scales the chunk positions to bytes.
                    PredictorCodec p = PredictorDecoder.createPredictor(this.owner.getOptions(), bufWidth, bufHeight);
                    int predictorUnitSize = p.getUnitSize();
                    // Offset is the strip start plus the chunk index (chunk row times chunks per
                    // row, plus the first chunk column) times the unit size, less the bytes of the
                    // rows before the strip's first row.
                    long streamOffset = baseOffset + (startChunk * fullWidthChunks + leftChunk) * predictorUnitSize - this.offsets.getOffset(stripIndex) * this.bytesPerRow;
                    // Bytes read from the stream: the buffer area times the unit size.
                    long bufSize = bufWidth * bufHeight * predictorUnitSize;
                    long end = (y + rowCount - top) * width;
                    long stripSize = rowCount * bytesPerRow;
                    StreamBlockReader stream = new StreamBlockReader(this.reader, streamOffset, bufSize);
                    while (true) {
                        StyleData data = stream.readBlock().copy();
                        if (data.columnIndex != 0) {
                            if (this.renderState == null || this.renderState.getWidth() == 0) {
                                throw new JpegMarkerException(StringUtil.concat("Failed to decode the image strip ", IntUtils.toStringInvariant(stripIndex), ". Details: ", data.name));
                            }
                            this.stripEnd = this.offsets.getOffset(stripIndex + 1);
                            int[] defaultFillPos = new int[]{sampleIndex};
                            this.fillDefault(samples, totalPixels, width * (this.stripEnd - top), defaultFillPos);
                            sampleIndex = defaultFillPos[0];
                        } else {
                            // Decodes the block read into a full-resolution buffer of bufWidth by
                            // bufHeight pixels.
                            byte[] raw = p.decode(data.bytes);
                            long partSize = wholeStrip != 0 ? stripSize : bytesPerRow;
                            int partRows = wholeStrip != 0 ? 1 : rowCount;
                            int useDecoded = wholeStrip != 0 && raw.length == partSize ? 1 : 0;
                            // The decoded buffer is used whole only for a full-row pass whose
                            // decoded length equals stripSize; otherwise part is a one-row scratch
                            // buffer of bytesPerRow bytes.
                            byte[] part = useDecoded != 0 ? raw : new byte[(int) partSize];
                            if (useDecoded != 0) {
                                int[] transferPos = new int[]{sampleIndex};
                                accessor.transfer(part, part.length, samples, totalPixels, transferPos);
                                sampleIndex = transferPos[0];
                            } else {
                                // Copy one row of the decoded buffer at a time
                                for (int j = 0; j < partRows; ++j) {
                                    // Each row's start is its pixel position in the decoded
                                    // buffer, (buffer row * bufWidth + column offset), times
                                    // samplesPerPixel to give bytes; each copied row is
                                    // transferred before the next overwrites part.
                                    SystemArray.copyBytes(raw,
                                            ((y + j - startChunk * ycbcrSubsampleV) * bufWidth + x - leftChunk * ycbcrSubsampleH) * samplesPerPixel,
                                            part, 0, part.length);
                                    int[] transferPos = new int[]{sampleIndex};
                                    accessor.transfer(part, part.length, samples, totalPixels, transferPos);
                                    sampleIndex = transferPos[0];
                                }
                            }
                            if (sampleIndex < end) {
                                continue;
                            }
                        }
                        y += rowCount;
                        break;
                    }
                }
            }
            return samples;
        }
    }
}
