/*
 * Decodes TIFF raster data for a requested rectangle into int or long pixel arrays and hands them
 * to a RegionFilter. The decoder picks one of three ColorTransformer readers per decodeStrip call,
 * and RenderDispatcher drives that reader through process calls. The tiled reader fetches whole
 * chunks by index and converts each one. The two strip readers work out the byte range of each
 * requested row inside its strip, read it through ChunkReader and feed it to a StreamDecoder,
 * which keeps leftover decoded pixels between calls. Across process calls on one reader they share
 * lastDecodedRow (resume point) and stripEndRow (end of a strip already filled after a failed
 * read), so the order of the dispatched rectangles matters.
 */
package com.belvovio.viewer.internal.c.a.t.b.tiff2;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Predicate;
import com.belvovio.viewer.internal.imaging.library.raster.core.arrays.StringHelper;
import com.belvovio.viewer.internal.jpeg.colortransform.ColorTransformer;
import com.belvovio.viewer.internal.vendor.imaging.engine.shared.decoding.DecodingException;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.LongMapper;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.LongRegionFilter;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.RegionFilter;
import com.belvovio.viewer.internal.drawing10.IntPoint;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.ArrayReader;
import com.belvovio.viewer.internal.c.a.t.b.allocation.AllocationStrategies;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ByteSettings;
import com.belvovio.viewer.internal.c.a.t.b.palettes.FillValues;
import com.belvovio.viewer.internal.c.a.t.b.palettes.LoadOptions2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RenderDispatcher;
import com.belvovio.viewer.internal.imaging.library.raster.core.readers.StripDecoder;
import com.belvovio.viewer.internal.c.a.t.b.decoder.TiffPixelConverter;
import com.belvovio.viewer.internal.c.a.t.b.codec.ChunkReader;
import com.belvovio.viewer.internal.c.a.t.b.codec.StreamDecoder;
import com.belvovio.viewer.internal.c.a.t.b.codec.StripOffsets;
import com.belvovio.viewer.internal.core.vendor.imaging.engine.subsampling.SizedByteTransform;
import com.belvovio.viewer.internal.core.vendor.imaging.engine.subsampling.SubsampledImageBase;
import com.belvovio.viewer.internal.imaging.library.raster.core.tiles.TileDecoder;
import com.belvovio.viewer.internal.c.a.t.b.tiling.TileRegionReader;
import com.belvovio.viewer.internal.reflection4.Supplier;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.imaging.library.raster.exceptions.BufferException;
import com.belvovio.viewer.internal.imaging.library.raster.exceptions.NotImplementedException2;

/**
 * Strip and tile decoder that keeps a LoadOptions2 for its readers and builds a fresh reader on
 * each decodeStrip call; geometry, offsets, byte counts and the converter factory come from the
 * StripDecoder base.
 */
public class StripDecoder2 extends StripDecoder {
    /**
     * Upper bound on the pixels in one decoded region for both strip readers; a value of zero or
     * less switches the check off, and a positive value makes larger regions throw BufferException
     * before any allocation.
     */
    private static int maxDecodedSamples;
    /**
     * Handed to both strip readers: a non-null value with a kind other than 0 supplies the fill
     * colour and turns a failed strip read into filled pixels instead of a DecodingException.
     */
    private final LoadOptions2 predictor;

    public StripDecoder2(TiffOptions2 options, int width, int height, LoadOptions2 predictor) {
        super(options, width, height);
        this.predictor = predictor;
    }

    @Override
    public void decodeStrip(ArrayReader reader, IntRectangle rect, RegionFilter filter) {
        // Planar configuration straight from the options; the strip readers test
        // owner.getPlanarConfig() separately, which is a different accessor.
        int method = getOptions().getPlanarConfiguration();
        // Tiled images always use PlanarStripReader whatever the planar setting; otherwise planar
        // configuration 1 (one offset run) selects SimpleStripReader and every other value selects
        // the per-plane ChunkedStripReader. The strip readers get their own rectangle copy because
        // they keep its left and right edges as reference values.
        ColorTransformer processor = tiled ? new PlanarStripReader(this, reader, filter) : method == 1 ? new SimpleStripReader(this, reader, filter, rect.copy()) : new ChunkedStripReader(this, reader, filter, rect.copy());
        // The dispatcher gets a copy, so changes it makes to the rectangle do not reach the
        // caller's instance.
        RenderDispatcher.dispatch(rect.copy(), processor);
    }

    /**
     * Tile-path reader: process hands the region to TileRegionReader, which calls decodeTile back
     * for each tile, and each tile is decoded from whole chunks read by index.
     */
    static class PlanarStripReader extends ColorTransformer implements TileDecoder {
        private final ArrayReader source;
        private final RegionFilter metadata;
        private final StripDecoder2 owner;
        /**
         * Lookup table built once from the options and reused for every converter this reader
         * creates.
         */
        private final int[][] bitDepths;
        private final boolean usePredictor;
        private SizedByteTransform predictorCodec;
        private int samplesPerPixel;

        public PlanarStripReader(StripDecoder2 owner, ArrayReader reader, RegionFilter filter) {
            this.metadata = filter;
            this.source = reader;
            this.owner = owner;
            this.bitDepths = TiffPixelConverter.buildLookupTable(owner.getOptions());
            this.samplesPerPixel = owner.getOptions().getSamplesPerPixel() & 65535;
            // The chroma transform is used only for photometric value 6 when the owner's planar
            // config is neither 7 nor 6; the strip readers' process methods use the same
            // three-part test to choose decodeWideSamples.
            this.usePredictor = owner.getOptions().getPhotometric() == 6 && owner.getPlanarConfig() != 7 && owner.getPlanarConfig() != 6;
            if (this.usePredictor) {
                // Built only when usePredictor is set; readPlanarRow calls it under the same flag,
                // so it stays null otherwise without being touched.
                this.predictorCodec = SubsampledImageBase.createUnpacker(owner.getOptions(), owner.tileWidth, owner.tileHeight);
            }

        }

        @Override
        public void process(IntRectangle rect) {
            (new TileRegionReader(this.owner.getWidth(), this.owner.tileWidth, this.owner.tileHeight, this.metadata)).readRegion(rect.copy(), this);
        }

        @Override
        public final int[] decodeTile(int tileX, int tileY, int tileZ, IntRectangle rect) {
            // Re-reads the planar configuration on every tile: value 1 means all samples sit in
            // one chunk; any other value means each sample has its own run of chunks.
            return this.owner.getOptions().getPlanarConfiguration() == 1 ? this.readPlanarRow(tileX, tileY, tileZ, rect.copy()) : this.readInterleaved(tileX, tileY, tileZ, rect.copy());
        }

        private byte[] readStripBytes(int stripIndex) {
            // The index must be valid in both the byte-count and offset arrays, since they can
            // differ in length; a negative index is rejected here as well.
            if (stripIndex < 0 || stripIndex >= this.owner.stripByteCounts.length || stripIndex >= this.owner.stripOffsets.length) {
                throw new DecodingException(StringHelper.concatStrings(new String[]{"Invalid strip index ", IntFormatter.toDecimalString(stripIndex)}));
            }

            // Both values are taken as unsigned 32-bit, so a stored -1 is read as 4294967295
            // rather than as a negative count or offset.
            long byteCount = this.owner.stripByteCounts[stripIndex] & 4294967295L;
            long offset = this.owner.stripOffsets[stripIndex] & 4294967295L;
            // A Java array length is an int, so a count above Integer.MAX_VALUE cannot be
            // allocated and is reported with the strip index.
            if (byteCount > Integer.MAX_VALUE) {
                throw new DecodingException(StringHelper.concatStrings(new String[]{"Invalid byte count for the image strip ", IntFormatter.toDecimalString(stripIndex)}));
            }

            // The memory budget is checked in bytes before the array exists, so an oversized strip
            // fails here and not inside the allocation.
            this.owner.checkMemoryLimit(byteCount);
            byte[] data = new byte[(int) byteCount];
            this.source.readBytes(data, 0, offset, byteCount);
            return data;
        }

        private int[] readPlanarRow(int tileX, int tileY, int tileZ, IntRectangle rect) {
            // Only the column index picks the chunk: with planar configuration 1 the
            // TileRegionReader column index is used directly as the chunk number.
            int stripIndex = tileX;
            byte[] stripData = this.readStripBytes(stripIndex);
            if (this.usePredictor) {
                // Applied to the raw chunk before conversion, so the converter always sees
                // transformed bytes when usePredictor is set.
                stripData = this.predictorCodec.transform(stripData);
            }

            // One int per pixel of the requested rectangle, not of the whole tile; a 64x32
            // rectangle gives 2048 entries.
            int outputCount = rect.getWidth() * rect.getHeight();
            this.owner.checkMemoryLimit(outputCount);
            int[] pixels = new int[outputCount];
            int chunk = 0;
            // A new converter per tile is bound to a copy of this tile's rectangle and created
            // with the 16-bit flag off, so the tile path always produces int pixels.
            StreamDecoder converter = this.owner.createConverter(this.owner.getOptions(), this.bitDepths, rect.copy(), false);
            int[] reference = new int[]{0};
            // The one-element array carries the output position back out of read.
            converter.read(stripData, stripData.length, pixels, outputCount, reference);
            chunk = reference[0];
            return pixels;
        }

        private int[] readInterleaved(int tileX, int tileY, int tileZ, IntRectangle rect) {
            // One chunk per sample; each sample lives in its own run of chunks.
            byte[][] sampleChunks = new byte[this.samplesPerPixel][];
            SubsampledImageBase adjustment = null;
            if (this.usePredictor) {
                adjustment = new SubsampledImageBase(this.owner.getOptions(), this.owner.tileWidth, this.owner.tileHeight);
            }

            // Offsets are laid out sample by sample, so dividing their count by samplesPerPixel
            // gives the number of chunks per sample; 12 offsets with 3 samples gives 4.
            int region = this.owner.stripOffsets.length / this.samplesPerPixel;

            for (int sample = 0; sample < this.samplesPerPixel; ++sample) {
                // Chunk number is the sample's run start plus the tile column; with 4 chunks per
                // sample, sample 2 of column 1 reads chunk 2*4+1 = 9.
                int stripId = sample * region + tileX;
                byte[] component = this.readStripBytes(stripId);
                // Samples 1 and 2 are upsampled only when usePredictor is set; all other samples
                // are used as read.
                if (sample != 1 && sample != 2) {
                    sampleChunks[sample] = component;
                } else {
                    sampleChunks[sample] = this.usePredictor ? adjustment.upsampleChroma(component) : component;
                }
            }

            // Computed in long so tileWidth*tileHeight is formed without int overflow before the
            // sample multiplier.
            long area = (long) this.owner.tileWidth * (long) this.owner.tileHeight;
            // Holds the tile with samples interleaved pixel by pixel, so each chunk must hold at
            // least tileWidth*tileHeight bytes.
            byte[] packed = AllocationStrategies.forType(0).allocate((int) (area * (long) this.samplesPerPixel));

            // Converts sample-by-sample layout to pixel-by-pixel; with 3 samples, pixel 1 sample 2
            // lands at index 1*3+2 = 5.
            for (long i = 0L; i < area; ++i) {
                for (long channel = 0L; channel < (long) this.samplesPerPixel; ++channel) {
                    packed[(int) (i * (long) this.samplesPerPixel + channel)] = sampleChunks[(int) channel][(int) i];
                }
            }

            int total = rect.getWidth() * rect.getHeight();
            // Estimated cost is the int pixel array plus any extra the filter reports through
            // LongMapper for the same pixel count.
            long cost = total * TypeHelper.sizeOfType(9);
            LongMapper factory = TypeHelper.coerce(this.metadata, LongMapper.class);
            if (factory != null) {
                cost += factory.map(total);
            }

            this.owner.checkMemoryLimit(cost);
            int[] pixels = new int[total];
            int chunk = 0;
            StreamDecoder converter = this.owner.createConverter(this.owner.getOptions(), this.bitDepths, rect.copy(), false);
            int[] reference = new int[]{0};
            converter.read(packed, packed.length, pixels, total, reference);
            chunk = reference[0];
            return pixels;
        }
    }

    /**
     * Strip reader for planar configurations other than 1: every sample plane has its own strip
     * offsets, and the planes are read side by side and interleaved before conversion. It resumes
     * from the codec on a repeated top row and fills failed strips when the predictor allows it.
     */
    static class ChunkedStripReader extends ColorTransformer {
        private final ArrayReader source;
        private final long[][] stripOffsetsByPlane;
        private final RegionFilter metadata;
        private final StripOffsets rowTracker;
        private final int bytesPerStripRow;
        private final StreamDecoder codec;
        private final LoadOptions2 predictor;
        private int fillValue;
        private final int bitsPerPixel;
        private final int stripHeight;
        private final int firstRow;
        private final int lastByteIndex;
        /**
         * Top row of the last region passed to the filter; when the next region starts on the same
         * row, decoding begins by draining pixels left in the codec.
         */
        private int lastDecodedRow;
        /**
         * First row after the last strip that failed and was filled; rows above it are filled
         * again without reading, on this and later calls.
         */
        private int stripEndRow;
        private final StripDecoder2 owner;
        private int planes;

        static {
            // Registers a no-argument factory for ByteSettings with TypeHelper once, when this
            // class is loaded.
            TypeHelper.registerFactory(ByteSettings.class, new Supplier() {
                public ByteSettings create() {
                    return new ByteSettings();
                }

                @Override
                public Object get() {
                    return this.create();
                }
            });
        }

        public ChunkedStripReader(StripDecoder2 owner, ArrayReader reader, RegionFilter filter, IntRectangle rect) {
            this.fillValue = FillValues.defaultValue();
            this.planes = 1;
            // The left edge of the constructor's rectangle; a later region whose left edge matches
            // it repositions the codec with setRange.
            this.firstRow = rect.getLeft();
            // The right edge of the constructor's rectangle; strips advance in the row loops only
            // for regions whose right edge equals this value.
            this.stripHeight = rect.getRight();
            this.metadata = filter;
            this.source = reader;
            this.owner = owner;
            // All strip offsets under key 273, plane after plane; they are split into equal
            // per-plane runs below.
            long[] rows = owner.getOptions().getCachedLongArray(273);
            // Sample count read as unsigned 16-bit; it becomes the plane count used in every
            // byte-position division.
            this.planes = owner.getOptions().getSamplesPerPixel() & 65535;
            int planeSize = rows.length / this.planes;
            int[][] bitDepths = TiffPixelConverter.buildLookupTable(owner.getOptions());
            // metadata and owner must already be set here, because isSixteenBit reads both while
            // the codec is being created.
            this.codec = owner.createConverter(owner.getOptions(), bitDepths, rect.copy(), this.isSixteenBit());
            this.bitsPerPixel = owner.getOptions().getBitsPerPixel();
            // Row bytes are rounded up for the whole pixel and then split evenly across planes: 24
            // bits per pixel, width 10 gives (240+7)/8 = 30 bytes, or 10 per plane.
            this.bytesPerStripRow = (this.bitsPerPixel * owner.getWidth() + 7) / 8 / this.planes;
            this.predictor = owner.predictor;
            // Index of the last byte of a full row in one plane: (240-1)/8 = 29, then 29/3 = 9 for
            // the same 24-bit, width-10 example. A request covering bytes 0 to 9 counts as a whole
            // row.
            this.lastByteIndex = (this.bitsPerPixel * owner.getWidth() - 1) / 8 / this.planes;
            // A predictor with a non-zero kind replaces the default fill colour; the same
            // condition lets failed strips be filled instead of thrown.
            if (this.predictor != null && this.predictor.getKind() != 0) {
                this.fillValue = this.predictor.getSettings().getValue();
            }

            // Row tracker over the image height, the per-plane strip count and rows per strip; the
            // decode loops use it to map rows to strip indexes and first rows.
            this.rowTracker = new StripOffsets(owner.getHeight(), rows.length / this.planes, owner.getRowsPerStrip());
            // Offsets that do not divide evenly among the planes are rejected. The tracker and
            // planeSize above are computed before this check, but only the check's result is kept.
            if (rows.length % this.planes != 0) {
                throw new DecodingException(StringHelper.format("Invalid strip offsets value {0} for samples count {1}", new Object[]{Integer.valueOf(rows.length), Integer.valueOf(owner.getOptions().getSamplesPerPixel())}));
            } else {
                this.stripOffsetsByPlane = new long[this.planes][];
                long[] offsets = owner.getOptions().getCachedLongArray(273);

                for (int plane = 0; plane < this.planes; ++plane) {
                    long[] planeOffsets = new long[planeSize];
                    // Plane p takes entries p*planeSize up to (p+1)*planeSize; with 6 offsets and
                    // 3 planes, plane 1 gets entries 2 and 3.
                    BaseArray.copyLongs(offsets, plane * planeSize, planeOffsets, 0, planeSize);
                    this.stripOffsetsByPlane[plane] = planeOffsets;
                }

            }
        }

        /**
         * True only when the filter accepts long pixels and every bits-per-sample entry, read as
         * unsigned 16-bit, equals 16; an empty entry list with a long filter also gives true. The
         * depths come from the owner's converter options, not from getOptions().
         */
        private boolean isSixteenBit() {
            boolean result = false;
            if (TypeHelper.isInstanceOf(this.metadata, LongRegionFilter.class)) {
                result = true;
                int[] bitDepths = this.owner.getConverter().getTiffOptions().getBitsPerSample();

                for (int i = 0; i < bitDepths.length; ++i) {
                    if ((bitDepths[i] & '\uffff') != 16) {
                        result = false;
                        break;
                    }
                }
            }

            return result;
        }

        @Override
        public void process(IntRectangle rect) {
            Object buffer = null;
            int currentRow = rect.getTop();
            // Photometric value 6 with the owner's planar config neither 7 nor 6 takes the chroma
            // path; all other images take the plain sample path.
            if (this.owner.getOptions().getPhotometric() == 6 && this.owner.getPlanarConfig() != 7 && this.owner.getPlanarConfig() != 6) {
                buffer = this.decodeWideSamples(rect.copy());
            } else {
                buffer = this.decodeSamples(rect.copy());
            }

            // The same 16-bit test chose the buffer type inside the decode methods, so the
            // conversion here matches the buffer actually allocated.
            if (this.isSixteenBit()) {
                long[] data = TypeHelper.convertToClass(buffer, long[].class);
                if (this.predictor != null && this.predictor.isEnabled()) {
                    ;
                }

                if (this.owner.isPlanar()) {
                    this.owner.blendWithBackground16(data, 0, data.length);
                }

                // Recorded before the filter runs, so a following region starting on this row
                // resumes from the codec's leftover pixels.
                this.lastDecodedRow = currentRow;
                ((LongRegionFilter) this.metadata).filterLongs(rect.copy(), data, rect.getLocation().copy(), new IntPoint(rect.getRight(), rect.getBottom()));
            } else {
                int[] data = TypeHelper.convertToClass(buffer, int[].class);
                // On the int path the colour transform runs when there is no predictor or the
                // predictor is enabled; a present but disabled predictor skips it.
                if (this.predictor == null || this.predictor.isEnabled()) {
                    this.applyColorTransform(this.owner.getOptions(), data, rect.copy(), this.predictor);
                }

                // Background blending is applied over the whole array only when the owner reports
                // planar.
                if (this.owner.isPlanar()) {
                    this.owner.blendWithBackground(data, 0, data.length);
                }

                this.lastDecodedRow = currentRow;
                this.metadata.filter(rect.copy(), data, rect.getLocation().copy(), new IntPoint(rect.getRight(), rect.getBottom()));
            }

        }

        /**
         * Decodes the rectangle into long[] (16-bit with a long filter) or int[] pixels. It first
         * drains any leftover codec output, then walks the rows strip by strip, reads the selected
         * byte range from every plane, interleaves the planes and feeds the codec until the
         * rectangle is full or the rows run out.
         */
        private Object decodeSamples(IntRectangle rect) {
            int width = rect.getWidth();
            int left = rect.getLeft();
            int height = rect.getHeight();
            int right = rect.getRight();
            int top = rect.getTop();
            int bottom = rect.getBottom();
            int pixelCount = width * height;
            long expectedSize = 0L;
            // The memory estimate depends on the output type: the long-pixel size for 16-bit,
            // otherwise the int size plus the filter's LongMapper extra.
            if (this.isSixteenBit()) {
                expectedSize = pixelCount * TypeHelper.sizeOfType(11);
            } else {
                expectedSize = pixelCount * TypeHelper.sizeOfType(9);
                LongMapper factory = TypeHelper.coerce(this.metadata, LongMapper.class);
                if (factory != null) {
                    expectedSize += factory.map(pixelCount);
                }
            }

            this.owner.checkMemoryLimit(expectedSize);
            // Checked after the memory limit, so an oversized region that still fits the budget is
            // rejected by the pixel cap.
            if (StripDecoder2.maxDecodedSamples > 0 && pixelCount > StripDecoder2.maxDecodedSamples) {
                throw new BufferException();
            } else {
                // Allocate output buffer: either long[] for 16-bit or int[] for other depths
                Object buffer;
                if (this.isSixteenBit()) {
                    buffer = new long[pixelCount];
                } else {
                    buffer = new int[pixelCount];
                }

                int pos = 0;
                // Resume from the data kept for the previous call on the same row
                if (this.lastDecodedRow == top) {
                    int[] p1 = new int[] { 0 };
                    // write copies pixels the codec kept from the previous call and returns the
                    // new position; pos may already equal pixelCount, in which case no strip is
                    // read.
                    this.codec.write(buffer, pixelCount, p1);
                    pos = p1[0];
                }

                // Check whether all samples are 16-bit wide
                boolean sixteenBit = true;
                // Checked on getOptions() without the filter type, so planes are interleaved two
                // bytes at a time whenever all samples are 16-bit, even on the int output path.
                int[] bitDepths = this.owner.getOptions().getBitsPerSample();

                for (int i = 0; i < bitDepths.length; ++i) {
                    if ((bitDepths[i] & '\uffff') != 16) {
                        sixteenBit = false;
                        break;
                    }
                }

                // Only process additional data if decoding is not yet complete
                if (pos < pixelCount) {
                    // Calculate byte boundaries for left/right pixel range
                    // Use planes to account for multi-plane (non-interleaved) data layout
                    int lbound = (this.bitsPerPixel * (left + pos) >> 3) / this.planes;
                    // In Java the shift binds after the multiplication and subtraction, so this is
                    // ((bits*right)-1)>>3, then split by planes: 24 bits, right 8 and 3 planes
                    // gives 191>>3 = 23, then 23/3 = 7. With left 4 and pos 0, lbound is 96>>3 =
                    // 12, 12/3 = 4, so selectedBytes is 4.
                    int rbound = (this.bitsPerPixel * right - 1 >> 3) / this.planes;
                    int selectedBytes = rbound - lbound + 1;
                    int currentStripIndex = 0;
                    // Initialize strip index if resuming at a non-zero top row
                    if (top > 0) {
                        // Starting row 0 always belongs to strip 0; only a later top needs the
                        // tracker lookup.
                        currentStripIndex = this.rowTracker.findIndex(top);
                    }

                    int row = top;

                    while (pos < pixelCount && row < bottom) {
                        // Advance to the next strip when we reach its boundary
                        if (row == this.rowTracker.getOffset(currentStripIndex + 1) && this.stripHeight == right) {
                            ++currentStripIndex;
                        }

                        // Rows of a strip that failed to decode get the fill value
                        if (row < this.stripEndRow) {
                            int[] p2 = new int[] { pos };
                            // Fills up to the end of the failed strip and moves row to match:
                            // width 10, top 0, stripEndRow 16 and pos 40 fill 120 pixels, leaving
                            // pos at 160 and row at 16.
                            this.fillRemaining(buffer, pixelCount, width * (this.stripEndRow - top), p2);
                            pos = p2[0];
                            row = pos / width + top;
                        } else {
                            // Seek to the starting position for the first row of the horizontal region
                            if (left == this.firstRow) {
                                // The codec is repositioned only for regions whose left edge
                                // equals the constructor's left edge.
                                this.codec.setRange(left, row);
                            }

                            // Determine the number of rows to read in this pass
                            int readRows = 1;
                            if (lbound == 0 && rbound == this.lastByteIndex) {
                                // Whole rows requested: read up to the end of the strip
                                readRows = MathHelper.min(this.rowTracker.getOffset(currentStripIndex + 1) - row, bottom - row);
                            }

                            // Pixel position the codec must reach before this pass is done: rows
                            // covered so far times the width, e.g. (5+11-0)*10 = 160.
                            long numMax = (row + readRows - top) * width;
                            // Bytes read from each plane for this pass; the rows sit back to back
                            // only when selectedBytes is a whole plane row.
                            long availableBytes = readRows * selectedBytes;
                            // Fresh buffers for each pass, one per plane, so nothing carries over
                            // from an earlier strip.
                            ByteSettings[] stripBuffers = this.createBuffers(this.planes);

                            // Calculate byte offset in strip data
                            ChunkReader[] chunkReaders = new ChunkReader[this.planes];
                            for (int strip = 0; strip < this.planes; ++strip) {
                                long offset = this.stripOffsetsByPlane[strip][currentStripIndex];
                                offset &= 4294967295L;
                                // Unsigned strip start plus whole plane rows already passed in the
                                // strip plus the first selected byte: offset 1000, strip starting
                                // at row 0, row 5, 10 bytes per row and lbound 4 give 1054.
                                long lageOffset = offset + (row - this.rowTracker.getOffset(currentStripIndex)) * this.bytesPerStripRow + lbound;
                                chunkReaders[strip] = new ChunkReader(this.source, lageOffset, availableBytes);
                            }

                            // Read until the requested rows are decoded or a strip fails
                            boolean stripDataRead = false;
                            do {
                                for (int strip = 0; strip < this.planes; ++strip) {
                                    // Each plane's reader fills the buffer with the same index;
                                    // the readers are reused if the loop runs again.
                                    chunkReaders[strip].readChunk().read(stripBuffers[strip]);
                                }

                                // A buffer with non-zero length marks a failed read (its label
                                // carries the details), so this is true only when every plane read
                                // cleanly.
                                stripDataRead = BaseArray.trueForAll(stripBuffers, new Predicate() {
                                    public boolean isEmpty(ByteSettings u) {
                                        return u.length == 0;
                                    }

                                    @Override
                                    public boolean test(Object value) {
                                        return isEmpty((ByteSettings) value);
                                    }
                                });

                                if (!stripDataRead) {
                                    // With no predictor or kind 0 there is no fallback, and the
                                    // first failing plane's label is reported with the strip
                                    // index.
                                    if (this.predictor == null || this.predictor.getKind() == 0) {
                                        // No fallback configured – report the failing strip
                                        int index = BaseArray.findIndex(stripBuffers, new Predicate() {
                                            public boolean isNotEmpty(ByteSettings u) {
                                                return u.length != 0;
                                            }

                                            @Override
                                            public boolean test(Object value) {
                                                return isNotEmpty((ByteSettings) value);
                                            }
                                        });
                                        throw new DecodingException(StringHelper.concatStrings(new String[] { "Failed to decode the image strip ", IntFormatter.toDecimalString(currentStripIndex), ". Details: ", stripBuffers[index].label }));
                                    }

                                    // Skip the rest of the failed strip and fill its pixels
                                    this.stripEndRow = this.rowTracker.getOffset(currentStripIndex + 1);
                                    int[] p3 = new int[] { pos };
                                    this.fillRemaining(buffer, pixelCount, width * (this.stripEndRow - top), p3);
                                    pos = p3[0];
                                    // Leaves the read loop; the outer loop still advances row by
                                    // readRows, and the stripEndRow check above covers any rows in
                                    // between.
                                    break;
                                }

                                // Interleave the planes into one buffer
                                byte[] interleavedBytes = AllocationStrategies.forType(0).allocate((int) (availableBytes * (long) this.planes));
                                int pos2;
                                // 16-bit samples are interleaved two bytes at a time
                                if (sixteenBit) {
                                    pos2 = 0;

                                    for (long i = 0L; i < availableBytes; i += 2L) {
                                        for (int j = 0; j < this.planes; ++j) {
                                            // With 3 planes, bytes come out as plane0 bytes 0-1,
                                            // plane1 bytes 0-1, plane2 bytes 0-1, then plane0
                                            // bytes 2-3, keeping each 16-bit sample's two bytes
                                            // together.
                                            interleavedBytes[pos2++] = stripBuffers[j].data[(int) i];
                                            interleavedBytes[pos2++] = stripBuffers[j].data[(int) (i + 1L)];
                                        }
                                    }
                                } else {
                                    pos2 = 0;

                                    for (long i = 0L; i < availableBytes; ++i) {
                                        for (int j = 0; j < this.planes; ++j) {
                                            interleavedBytes[pos2++] = stripBuffers[j].data[(int) i];
                                        }
                                    }
                                }

                                int[] p4 = new int[] { pos };
                                // The codec decodes the interleaved bytes into the buffer and
                                // advances pos; the loop reads again until pos reaches numMax.
                                this.codec.read(interleavedBytes, interleavedBytes.length, buffer, pixelCount, p4);
                                pos = p4[0];
                            } while (pos < numMax);

                            // Moves past every row this pass covered, whether they were decoded or
                            // filled.
                            row += readRows;
                        }
                    }
                }

                return buffer;
            }
        }

        /**
         * Chroma path for the plane-separated layout: luma-style planes are read row by row as in
         * decodeSamples, while planes 1 and 2 are read as a subsampled block around the rows,
         * upsampled and cut to the same byte ranges before interleaving. Only int output is
         * produced; 16-bit requests throw.
         */
        private Object decodeWideSamples(IntRectangle rect) {
            // 16-bit chroma upsampling is not yet supported
            if (this.isSixteenBit()) {
                throw new NotImplementedException2("Upsampling 16-bit TIFF image data is not supported at the moment.");
            } else {
                // Extract region geometry
                int regionWidth = rect.getWidth();
                int regionLeft = rect.getLeft();
                int regionHeight = rect.getHeight();
                int regionRight = rect.getRight();
                int regionTop = rect.getTop();
                int regionBottom = rect.getBottom();

                int pixelCount = regionWidth * regionHeight;

                // YCbCr subsampling (e.g. 2×2, 4×1)
                int subHorizontal = this.owner.getOptions().getYCbCrSubsampling()[0] & '\uffff';
                int subVertical = this.owner.getOptions().getYCbCrSubsampling()[1] & '\uffff';

                // Width of a chroma row
                int chromaWidth = (int) this.owner.getOptions().getImageWidth() / subHorizontal;

                // Chroma columns covering the region
                int firstChromaColumn = regionLeft / subHorizontal;
                // Chroma columns spanned by the region: left 3, right 8 and factor 2 give columns
                // 1 to 3; max keeps an empty-width region on its left column.
                int lastChromaColumn = MathHelper.max(regionLeft, regionRight - 1) / subHorizontal;

                // Compute memory estimate
                long memoryBase = pixelCount * TypeHelper.sizeOfType(9);
                LongMapper extra = TypeHelper.coerce(this.metadata, LongMapper.class);
                if (extra != null) {
                    memoryBase += extra.map(pixelCount);
                }
                this.owner.checkMemoryLimit(memoryBase);

                // Guard against excessive allocation
                if (StripDecoder2.maxDecodedSamples > 0 && pixelCount > StripDecoder2.maxDecodedSamples) {
                    throw new BufferException();
                }

                int pos = 0;
                // Always int pixels here, since the 16-bit case was rejected above.
                int[] buffer = new int[pixelCount];

                // Resume from the data kept for the previous call on the same row
                if (this.lastDecodedRow == regionTop) {
                    int[] p1 = new int[] { 0 };
                    this.codec.write(buffer, pixelCount, p1);
                    pos = p1[0];
                }

                if (pos < pixelCount) {

                    // Byte range of the requested columns within one plane's row
                    int jumpLeft = this.bitsPerPixel * (regionLeft + pos) / 8 / this.planes;
                    int jumpRight = (this.bitsPerPixel * regionRight - 1) / 8 / this.planes;

                    int selectedBytes = jumpRight - jumpLeft + 1;
                    int currentStripIndex = 0;

                    // Find strip index to start from
                    if (regionTop > 0) {
                        currentStripIndex = this.rowTracker.findIndex(regionTop);
                    }

                    int row = regionTop;

                    // Walk down the rows
                    while (pos < pixelCount && row < regionBottom) {

                        // Advance to the next strip if we've passed the current one
                        if (row == this.rowTracker.getOffset(currentStripIndex + 1) && this.stripHeight == regionRight) {
                            currentStripIndex++;
                        }

                        // Rows of a strip that failed to decode get the fill value
                        if (row < this.stripEndRow) {
                            int[] p2 = new int[] { pos };
                            this.fillRemaining(buffer, pixelCount, regionWidth * (this.stripEndRow - regionTop), p2);
                            pos = p2[0];
                            row = pos / regionWidth + regionTop;
                            continue;
                        }

                        if (regionLeft == this.firstRow) {
                            this.codec.setRange(regionLeft, row);
                        }

                        // Chroma row holding the current luma row: row 5 with vertical factor 2 is
                        // chroma row 2.
                        int firstChromaRow = row / subVertical;
                        int readRows = 1;
                        boolean fullStrip = false;

                        // Whole rows requested: read up to the end of the strip
                        if (jumpLeft == 0 && jumpRight == this.lastByteIndex) {
                            // fullStrip records that whole rows are being read, which changes how
                            // the upsampled chroma is cut below.
                            readRows = MathHelper.min(this.rowTracker.getOffset(currentStripIndex + 1) - row, regionBottom - row);
                            fullStrip = true;
                        }

                        // Chroma block covering the rows read in this pass
                        int lastChromaRow = (row + readRows - 1) / subVertical;
                        // Size of the upsampled chroma block in pixels: chroma columns 1 to 3 and
                        // rows 2 to 7 with factors 2 and 2 give 6 by 12.
                        int diffX = (lastChromaColumn - firstChromaColumn + 1) * subHorizontal;
                        int diffY = (lastChromaRow - firstChromaRow + 1) * subVertical;

                        long numMax = (row + readRows - regionTop) * regionWidth;
                        // Bytes per plane for this pass, and the length every plane must have
                        // after upsampling and cutting.
                        long originalLength = readRows * selectedBytes;
                        ByteSettings[] stripBuffers = this.createBuffers(this.planes);

                        // Create chunk readers; planes 1 and 2 hold the subsampled chroma
                        ChunkReader[] chunkReaders = new ChunkReader[this.planes];
                        for (int strip = 0; strip < this.planes; ++strip) {
                            if (strip != 1 && strip != 2) {
                                // Non-chroma planes are addressed exactly as in decodeSamples:
                                // strip start, plus passed rows times the plane row length, plus
                                // the first selected byte.
                                long lageOffset = (this.stripOffsetsByPlane[strip][currentStripIndex] & 4294967295L) + (row - this.rowTracker.getOffset(currentStripIndex)) * this.bytesPerStripRow + jumpLeft;
                                chunkReaders[strip] = new ChunkReader(this.source, lageOffset, originalLength);
                            } else {
                                // Chroma planes are addressed in chroma rows: strip start plus
                                // (chroma row * chroma width + first chroma column), minus chroma
                                // width times the strip's first row over the vertical factor.
                                // Width 4, chroma row 2, column 1 and a strip starting at row 0
                                // add 9 bytes to the start.
                                long offset = (this.stripOffsetsByPlane[strip][currentStripIndex] & 4294967295L) + (firstChromaRow * chromaWidth + firstChromaColumn) - chromaWidth * this.rowTracker.getOffset(currentStripIndex) / subVertical;
                                // Reads diffX*diffY bytes for the chroma block, the same size the
                                // upsampler below is built for.
                                chunkReaders[strip] = new ChunkReader(this.source, offset, diffX * diffY);
                            }
                        }

                        boolean stripDataRead;

                        do {
                            // Read a chunk of data from each plane
                            for (int strip = 0; strip < this.planes; ++strip) {
                                chunkReaders[strip].readChunk().read(stripBuffers[strip]);
                            }

                            // Same failure rule as decodeSamples: any buffer with non-zero length
                            // counts as a failed read.
                            stripDataRead = BaseArray.trueForAll(stripBuffers, new Predicate() {
                                public boolean isEmpty(ByteSettings u) {
                                    return u.length == 0;
                                }

                                @Override
                                public boolean test(Object value) {
                                    return isEmpty((ByteSettings) value);
                                }
                            });

                            if (!stripDataRead) {
                                // The fallback needs a predictor with a non-zero kind; otherwise
                                // the first failing plane's label is thrown with the strip index.
                                if (this.predictor == null || this.predictor.getKind() == 0) {
                                    // No fallback configured – report the failing strip
                                    int index = BaseArray.findIndex(stripBuffers, new Predicate() {
                                        public boolean isNotEmpty(ByteSettings u) {
                                            return u.length != 0;
                                        }

                                        @Override
                                        public boolean test(Object value) {
                                            return isNotEmpty((ByteSettings) value);
                                        }
                                    });
                                    throw new DecodingException(StringHelper.concatStrings(new String[] { "Failed to decode the image strip ", IntFormatter.toDecimalString(currentStripIndex), ". Details: ", stripBuffers[index].label }));
                                }

                                // Skip the rest of the failed strip and fill its pixels
                                this.stripEndRow = this.rowTracker.getOffset(currentStripIndex + 1);
                                int[] p3 = new int[] { pos };
                                this.fillRemaining(buffer, pixelCount, regionWidth * (this.stripEndRow - regionTop), p3);
                                pos = p3[0];
                                break;
                            }

                            // Upsample the chroma planes and cut out the requested rows
                            byte[][] decodedData = new byte[this.planes][];
                            for (int i = 0; i < this.planes; ++i) {
                                if (i != 1 && i != 2) {
                                    decodedData[i] = stripBuffers[i].data;
                                } else {
                                    // Each chroma plane gets its own upsampler sized to the block
                                    // read for this pass.
                                    byte[] upsampled = new SubsampledImageBase(this.owner.getOptions(), diffX, diffY).upsampleChroma(stripBuffers[i].data);
                                    // A whole-row pass takes one slice of all the pass's bytes; a
                                    // partial pass takes readRows slices of selectedBytes each.
                                    long outputSize = fullStrip ? originalLength : selectedBytes;
                                    int count = fullStrip ? 1 : readRows;
                                    // The upsampled block is used as is only when whole rows were
                                    // read and its length already equals the pass length.
                                    boolean usedDataDirect = fullStrip && upsampled.length == outputSize;
                                    byte[] output = usedDataDirect ? upsampled : new byte[(int) (outputSize * count)];

                                    if (!usedDataDirect) {
                                        for (int j = 0; j < count; ++j) {
                                            // Source index is the row inside the block times the
                                            // block width plus the column offset inside the block:
                                            // row 5, chroma row 2, factor 2, width 6, left 3,
                                            // first column 1 gives (5-4)*6 + 3-2 = 7.
                                            BaseArray.copyBytes(upsampled, (row + j - firstChromaRow * subVertical) * diffX + regionLeft - firstChromaColumn * subHorizontal, output, (int) (j * outputSize), (int) outputSize);
                                        }
                                    }

                                    decodedData[i] = output;
                                }
                            }

                            // Byte-wise interleave with one byte per plane per position; this path
                            // has no 16-bit pairing because 16-bit input was rejected.
                            byte[] interleavedBytes = AllocationStrategies.forType(0).allocate((int) (originalLength * this.planes));
                            for (long i = 0L; i < originalLength; ++i) {
                                for (long j = 0L; j < this.planes; ++j) {
                                    interleavedBytes[(int) (i * this.planes + j)] = decodedData[(int) j][(int) i];
                                }
                            }

                            int[] p4 = new int[] { pos };
                            // Interleaved bytes go to the shared codec, which advances pos; the
                            // loop repeats until numMax pixels are decoded.
                            this.codec.read(interleavedBytes, interleavedBytes.length, buffer, pixelCount, p4);
                            pos = p4[0];
                        } while (pos < numMax);

                        // Advances past the rows this pass covered, including rows that were
                        // filled after a failure.
                        row += readRows;
                    }
                }

                return buffer;
            }
        }

        /**
         * Returns count new ByteSettings, one per plane, for a single read pass.
         */
        private ByteSettings[] createBuffers(int count) {
            ByteSettings[] buffers = new ByteSettings[count];
            for (int i = 0; i < count; ++i) {
                buffers[i] = new ByteSettings();
            }
            return buffers;
        }

        /**
         * Writes the fill colour from pos[0] up to whichever is smaller of count and end, and
         * advances pos[0] in place. A buffer that is neither int[] nor long[] is left as it is.
         */
        private void fillRemaining(Object target, int count, int end, int[] pos) {
            // count 100, end 60 and pos 40 give 20 pixels; when end is at or before pos the length
            // is zero or negative and the loops write nothing.
            int len = MathHelper.min(count - pos[0], end - pos[0]);

            int[] buffer32 = TypeHelper.coerce(target, int[].class);
            if (buffer32 != null) {
                int fill = this.fillValue;
                for (int i = 0; i < len; ++i) {
                    buffer32[pos[0]++] = fill;
                }
            } else {
                long[] buffer64 = TypeHelper.coerce(target, long[].class);
                if (buffer64 != null) {
                    // The long buffer gets the int fill colour converted by FillValues.toLongColor
                    // rather than widened directly.
                    long fill = FillValues.toLongColor(this.fillValue);
                    for (int i = 0; i < len; ++i) {
                        buffer64[pos[0]++] = fill;
                    }
                }
            }
        }
    }

    /**
     * Strip reader for planar configuration 1: every strip holds interleaved samples, so each pass
     * reads one byte range from one strip. Resume, failure handling and filling follow the same
     * rules as ChunkedStripReader, with no splitting into planes.
     */
    static class SimpleStripReader extends ColorTransformer {
        private final ArrayReader source;
        private final long[] stripOffsets;
        private final RegionFilter metadata;
        private final StripOffsets rowTracker;
        private final int bytesPerStripRow;
        private final StreamDecoder codec;
        private final LoadOptions2 predictor;
        private int fillValue;
        private final int bitsPerPixel;
        private final int stripHeight;
        private final int firstRow;
        private final int lastByteIndex;
        private int lastDecodedRow;
        private int stripEndRow;
        private final StripDecoder2 owner;

        public SimpleStripReader(StripDecoder2 owner, ArrayReader reader, RegionFilter filter, IntRectangle rect) {
            this.fillValue = FillValues.defaultValue();
            this.firstRow = rect.getLeft();
            this.stripHeight = rect.getRight();
            this.metadata = filter;
            this.source = reader;
            this.owner = owner;
            // The offsets under key 273 are used whole, one per strip, because the samples are not
            // split into planes.
            this.stripOffsets = owner.getOptions().getCachedLongArray(273);
            // The tracker uses the full offset count as the strip count.
            this.rowTracker = new StripOffsets(owner.getHeight(), this.stripOffsets.length, owner.getRowsPerStrip());
            int[][] bitDepths = TiffPixelConverter.buildLookupTable(owner.getOptions());
            this.codec = owner.createConverter(owner.getOptions(), bitDepths, rect.copy(), this.isSixteenBit());
            this.bitsPerPixel = owner.getOptions().getBitsPerPixel();
            // Whole-row byte length rounded up: 24 bits per pixel and width 10 give (240+7)/8 = 30
            // bytes.
            this.bytesPerStripRow = (this.bitsPerPixel * owner.getWidth() + 7) / 8;
            this.predictor = owner.predictor;
            // Last byte index of a full row, (240-1)/8 = 29 for the same example; a range from 0
            // to it is read as whole rows.
            this.lastByteIndex = (this.bitsPerPixel * owner.getWidth() - 1) / 8;
            if (this.predictor != null && this.predictor.getKind() != 0) {
                this.fillValue = this.predictor.getSettings().getValue();
            }

        }

        /**
         * Same test as in ChunkedStripReader: a long-pixel filter and every bits-per-sample entry
         * equal to 16, read from the owner's converter options.
         */
        private boolean isSixteenBit() {
            boolean result = false;
            if (TypeHelper.isInstanceOf(this.metadata, LongRegionFilter.class)) {
                result = true;
                int[] bitDepths = this.owner.getConverter().getTiffOptions().getBitsPerSample();

                for (int i = 0; i < bitDepths.length; ++i) {
                    if ((bitDepths[i] & '\uffff') != 16) {
                        result = false;
                        break;
                    }
                }
            }

            return result;
        }

        @Override
        public void process(IntRectangle rect) {
            Object buffer = null;
            int currentRow = rect.getTop();
            // Same photometric and planar-config test as ChunkedStripReader for choosing the
            // chroma path.
            if (this.owner.getOptions().getPhotometric() == 6 && this.owner.getPlanarConfig() != 7 && this.owner.getPlanarConfig() != 6) {
                buffer = this.decodeWideSamples(rect.copy());
            } else {
                buffer = this.decodeSamples(rect.copy());
            }

            // Output type follows the same 16-bit test the decode methods used to allocate the
            // buffer.
            if (this.isSixteenBit()) {
                long[] data = TypeHelper.convertToClass(buffer, long[].class);
                if (this.predictor != null && this.predictor.isEnabled()) {
                    ;
                }

                if (this.owner.isPlanar()) {
                    this.owner.blendWithBackground16(data, 0, data.length);
                }

                this.lastDecodedRow = currentRow;
                ((LongRegionFilter) this.metadata).filterLongs(rect.copy(), data, rect.getLocation().copy(), new IntPoint(rect.getRight(), rect.getBottom()));
            } else {
                int[] data = TypeHelper.convertToClass(buffer, int[].class);
                if (this.predictor == null || this.predictor.isEnabled()) {
                    this.applyColorTransform(this.owner.getOptions(), data, rect.copy(), this.predictor);
                }

                if (this.owner.isPlanar()) {
                    this.owner.blendWithBackground(data, 0, data.length);
                }

                // Set before filtering so a later region starting on this row resumes from the
                // codec.
                this.lastDecodedRow = currentRow;
                this.metadata.filter(rect.copy(), data, rect.getLocation().copy(), new IntPoint(rect.getRight(), rect.getBottom()));
            }

        }

        /**
         * Same behaviour as ChunkedStripReader.fillRemaining: fills up to the smaller of count and
         * end and advances pos[0] in place.
         */
        private void fillRemaining(Object target, int count, int end, int[] pos) {
            int len = MathHelper.min(count - pos[0], end - pos[0]);

            int[] buffer32 = TypeHelper.coerce(target, int[].class);
            if (buffer32 != null) {
                int fill = this.fillValue;
                for (int i = 0; i < len; ++i) {
                    buffer32[pos[0]++] = fill;
                }
            } else {
                long[] buffer64 = TypeHelper.coerce(target, long[].class);
                if (buffer64 != null) {
                    long fill = FillValues.toLongColor(this.fillValue);
                    for (int i = 0; i < len; ++i) {
                        buffer64[pos[0]++] = fill;
                    }
                }
            }
        }

        /**
         * Decodes the rectangle from interleaved strips: it drains the codec's leftovers, then for
         * each run of rows reads one byte range from the current strip and feeds it to the codec
         * until the rectangle is full.
         */
        private Object decodeSamples(IntRectangle rect) {
            int lbound = 0;
            int rbound = 0;
            int width = rect.getWidth();
            int left = rect.getLeft();
            int height = rect.getHeight();
            int right = rect.getRight();
            int top = rect.getTop();
            int bottom = rect.getBottom();
            int pixelCount = width * height;
            long expectedSize = 0L;
            if (this.isSixteenBit()) {
                expectedSize = pixelCount * TypeHelper.sizeOfType(11);
            } else {
                expectedSize = pixelCount * TypeHelper.sizeOfType(9);
                LongMapper extra = TypeHelper.coerce(this.metadata, LongMapper.class);
                if (extra != null) {
                    expectedSize += extra.map(pixelCount);
                }
            }

            this.owner.checkMemoryLimit(expectedSize);
            if (StripDecoder2.maxDecodedSamples > 0 && pixelCount > StripDecoder2.maxDecodedSamples) {
                throw new BufferException();
            } else {
                Object buffer;
                if (this.isSixteenBit()) {
                    buffer = new long[pixelCount];
                } else {
                    buffer = new int[pixelCount];
                }

                int pos = 0;
                if (this.lastDecodedRow == top) {
                    int[] p1 = new int[]{0};
                    this.codec.write(buffer, pixelCount, p1);
                    pos = p1[0];
                }

                if (pos < pixelCount) {
                    // First byte of the range at the current resume position: 24 bits with left 4
                    // and pos 0 gives byte 12.
                    lbound = this.bitsPerPixel * (left + pos) / 8;
                    // Last byte of the range: right 8 gives (192-1)/8 = 23, so selectedBytes is
                    // 12.
                    rbound = (this.bitsPerPixel * right - 1) / 8;
                    int selectedBytes = rbound - lbound + 1;

                    int currentStripIndex = 0;
                    if (top > 0) {
                        currentStripIndex = this.rowTracker.findIndex(top);
                    }

                    int row = top;

                    // Stops when every pixel is decoded or the rows run out, whichever comes
                    // first.
                    while (pos < pixelCount && row < bottom) {
                        if (row == this.rowTracker.getOffset(currentStripIndex + 1) && this.stripHeight == right) {
                            ++currentStripIndex;
                        }

                        if (row < this.stripEndRow) {
                            int[] p2 = new int[]{pos};
                            // Number of pixels from the region top to the end of the failed strip;
                            // the fill stops there or at the buffer end.
                            int rowViewSize = width * (this.stripEndRow - top);
                            this.fillRemaining(buffer, pixelCount, rowViewSize, p2);
                            pos = p2[0];
                            row = pos / width + top;
                        } else {
                            if (left == this.firstRow) {
                                this.codec.setRange(left, row);
                            }

                            // Strip start read as unsigned 32-bit.
                            long stripOffset = this.stripOffsets[currentStripIndex] & 4294967295L;
                            // Start byte is the strip start plus the rows already passed in the
                            // strip times the row length plus lbound: 1000 + 5*30 + 12 = 1162.
                            long lageOffset = stripOffset + (row - this.rowTracker.getOffset(currentStripIndex)) * this.bytesPerStripRow + lbound;
                            int readRows = 1;
                            // Only a request spanning byte 0 to the last row byte reads several
                            // rows at once; any narrower range reads one row per pass.
                            if (lbound == 0 && rbound == this.lastByteIndex) {
                                readRows = MathHelper.min(this.rowTracker.getOffset(currentStripIndex + 1) - row, bottom - row);
                            }

                            long numMax = (row + readRows - top) * width;
                            // Bytes asked of the reader: rows in this pass times the selected
                            // bytes per row.
                            long singulars = readRows * selectedBytes;
                            ChunkReader chunkReader = new ChunkReader(this.source, lageOffset, singulars);

                            ByteSettings settings;
                            int[] p4;
                            do {
                                // A copy is taken so the settings stay valid when the reader
                                // produces the next chunk.
                                settings = chunkReader.readChunk().deepCopy();
                                // Non-zero length marks a failed read; the label supplies the
                                // error details.
                                if (settings.length != 0) {
                                    if (this.predictor == null || this.predictor.getKind() == 0) {
                                        throw new DecodingException(StringHelper.concatStrings(new String[]{"Failed to decode the image strip ", IntFormatter.toDecimalString(currentStripIndex), ". Details: ", settings.label}));
                                    }

                                    // On fallback the rest of the strip is filled and remembered
                                    // in stripEndRow, so later rows in it are filled rather than
                                    // read.
                                    this.stripEndRow = this.rowTracker.getOffset(currentStripIndex + 1);
                                    int[] p3 = new int[]{pos};
                                    int rowViewSize = width * (this.stripEndRow - top);
                                    this.fillRemaining(buffer, pixelCount, rowViewSize, p3);
                                    pos = p3[0];
                                    break;
                                }

                                p4 = new int[]{pos};
                                // The chunk's data goes to the codec with its offset field as the
                                // byte-count argument; pos advances by the pixels decoded.
                                this.codec.read(settings.data, settings.offset, buffer, pixelCount, p4);
                                pos = p4[0];
                            } while (pos < numMax);

                            // Row moves on by the full pass, whether it was decoded or ended by a
                            // fill.
                            row += readRows;
                        }
                    }
                }

                return buffer;
            }
        }

        /**
         * Chroma path for interleaved strips: for each pass it reads the packed block of chroma
         * rows and columns around the requested rows, expands it with an unpacker sized to that
         * block, then feeds either the whole result or the requested row slices to the codec. Only
         * int output is produced; 16-bit requests throw.
         */
        private Object decodeWideSamples(IntRectangle rect) {
            int lbound = 0;
            int rbound = 0;
            if (this.isSixteenBit()) {
                throw new NotImplementedException2("Upsampling 16-bit TIFF image data is not supported at the moment.");
            } else {
                int width = rect.getWidth();
                int left = rect.getLeft();
                int height = rect.getHeight();
                int right = rect.getRight();
                int top = rect.getTop();
                int bottom = rect.getBottom();
                int pixelCount = width * height;
                // Sample count read as unsigned 16-bit; it scales pixel offsets into byte offsets
                // when slicing the unpacked block.
                int samplesPerPixel = this.owner.getOptions().getSamplesPerPixel() & '\uffff';
                int subHorizontal = this.owner.getOptions().getYCbCrSubsampling()[0] & '\uffff';
                int subVertical = this.owner.getOptions().getYCbCrSubsampling()[1] & '\uffff';
                // Chroma width rounded up here: image width 9 with factor 2 gives 5.
                int chromaWidth = (int) ((this.owner.getOptions().getImageWidth() + subHorizontal - 1) / subHorizontal);
                // Chroma columns covering the region: left 3, right 8 and factor 2 give 1 to 3.
                int firstChromaColumn = left / subHorizontal;
                int lastChromaColumn = MathHelper.max(left, right - 1) / subHorizontal;
                long expectedSize = 0L;
                if (this.isSixteenBit()) {
                    expectedSize = pixelCount * TypeHelper.sizeOfType(11);
                } else {
                    expectedSize = pixelCount * TypeHelper.sizeOfType(9);
                    LongMapper extra = TypeHelper.coerce(this.metadata, LongMapper.class);
                    if (extra != null) {
                        expectedSize += extra.map(pixelCount);
                    }
                }

                this.owner.checkMemoryLimit(expectedSize);
                if (StripDecoder2.maxDecodedSamples > 0 && pixelCount > StripDecoder2.maxDecodedSamples) {
                    throw new BufferException();
                } else {
                    Object buffer;
                    if (this.isSixteenBit()) {
                        buffer = new long[pixelCount];
                    } else {
                        buffer = new int[pixelCount];
                    }

                    int pos = 0;
                    // Leftover pixels from the codec are drained only when the region starts on
                    // the last decoded row.
                    if (this.lastDecodedRow == top) {
                        int[] p1 = new int[]{0};
                        this.codec.write(buffer, pixelCount, p1);
                        pos = p1[0];
                    } else {
                        buffer = new int[pixelCount];
                    }

                    if (this.lastDecodedRow == top) {
                        int[] p1 = new int[]{pos};
                        this.codec.write(buffer, pixelCount, p1);
                        pos = p1[0];
                    }

                    if (pos < pixelCount) {
                        lbound = this.bitsPerPixel * (left + pos) / 8;
                        rbound = (this.bitsPerPixel * right - 1) / 8;
                        int selectedBytes = rbound - lbound + 1;

                        int currentStripIndex = 0;
                        if (top > 0) {
                            currentStripIndex = this.rowTracker.findIndex(top);
                        }

                        int row = top;

                        while (pos < pixelCount && row < bottom) {
                            if (row == this.rowTracker.getOffset(currentStripIndex + 1) && this.stripHeight == right) {
                                ++currentStripIndex;
                            }

                            if (row < this.stripEndRow) {
                                int[] p2 = new int[]{pos};
                                int rowViewSize = width * (this.stripEndRow - top);
                                this.fillRemaining(buffer, pixelCount, rowViewSize, p2);
                                pos = p2[0];
                                row = pos / width + top;
                            } else {
                                if (left == this.firstRow) {
                                    this.codec.setRange(left, row);
                                }

                                // Chroma row containing the current row; row 5 with vertical
                                // factor 2 is chroma row 2.
                                int firstChromaRow = row / subVertical;
                                long stripOffset = this.stripOffsets[currentStripIndex] & 4294967295L;
                                long lageOffset = stripOffset + (row - this.rowTracker.getOffset(currentStripIndex)) * this.bytesPerStripRow + lbound;
                                // Read at most up to the end of the current chroma row block
                                int readRows = MathHelper.min(MathHelper.max(top, bottom - 1) + 1 - row, (firstChromaRow + 1) * subVertical - row);
                                boolean fullStrip = false;
                                // A whole-row request ignores the chroma-block limit and reads to
                                // the end of the strip or the region.
                                if (lbound == 0 && rbound == this.lastByteIndex) {
                                    readRows = MathHelper.min(this.rowTracker.getOffset(currentStripIndex + 1) - row, bottom - row);
                                    fullStrip = true;
                                }

                                int lastChromaRow = (row + readRows - 1) / subVertical;
                                // Luma pixels spanned by the chroma columns and rows this pass
                                // touches: columns 1 to 3 and rows 2 to 2 with factors 2 and 2
                                // give a 6 by 2 block.
                                int blockWidth = (lastChromaColumn - firstChromaColumn + 1) * subHorizontal;
                                int blockHeight = (lastChromaRow - firstChromaRow + 1) * subVertical;
                                // A new unpacker per pass, sized to this pass's block, so its
                                // block size and output match the rows read.
                                SizedByteTransform converter = SubsampledImageBase.createUnpacker(this.owner.getOptions(), blockWidth, blockHeight);
                                // Bytes per packed unit as reported by the unpacker; it scales
                                // both the start offset and the read length.
                                int blockBytes = converter.getBlockSize();
                                // Start byte is the strip start plus the packed units before the
                                // first chroma row and column, less the first row of the strip
                                // times the row length.
                                long startOffset = stripOffset + (firstChromaRow * chromaWidth + firstChromaColumn) * blockBytes - this.rowTracker.getOffset(currentStripIndex) * this.bytesPerStripRow;
                                // Read length is block width times block height times the
                                // unpacker's unit size.
                                long blockChunkBytes = blockWidth * blockHeight * blockBytes;
                                long numMax = (row + readRows - top) * width;
                                long singulars = readRows * selectedBytes;
                                // One reader per pass, starting at the block start; a retry in the
                                // loop below reads again from the same reader.
                                ChunkReader chunkReader = new ChunkReader(this.source, startOffset, blockChunkBytes);

                                ByteSettings settings;
                                do {
                                    settings = chunkReader.readChunk().deepCopy();
                                    if (settings.length != 0) {
                                        if (this.predictor == null || this.predictor.getKind() == 0) {
                                            throw new DecodingException(StringHelper.concatStrings(new String[]{"Failed to decode the image strip ", IntFormatter.toDecimalString(currentStripIndex), ". Details: ", settings.label}));
                                        }

                                        this.stripEndRow = this.rowTracker.getOffset(currentStripIndex + 1);
                                        int[] p4 = new int[]{pos};
                                        int rowViewSize = width * (this.stripEndRow - top);
                                        this.fillRemaining(buffer, pixelCount, rowViewSize, p4);
                                        pos = p4[0];
                                        break;
                                    }

                                    // Unpacks the block into interleaved samples covering
                                    // blockWidth by blockHeight pixels.
                                    byte[] upsampled = converter.transform(settings.data);
                                    long rowLength = fullStrip ? singulars : selectedBytes;
                                    int rowCount = fullStrip ? 1 : readRows;
                                    // When whole rows are read and the unpacked length already
                                    // equals the pass length, the bytes go to the codec in one
                                    // call.
                                    boolean usedDataDirect = fullStrip && upsampled.length == rowLength;
                                    byte[] used = usedDataDirect ? upsampled : new byte[(int) rowLength];
                                    if (usedDataDirect) {
                                        int[] p5 = new int[]{pos};
                                        this.codec.read(used, used.length, buffer, pixelCount, p5);
                                        pos = p5[0];
                                    } else {
                                        // Copy each requested row out of the upsampled block
                                        for (int i = 0; i < rowCount; ++i) {
                                            // Each requested row is copied from its pixel position
                                            // in the block, times samplesPerPixel: row 5, chroma
                                            // row 2, factor 2, width 6, left 3, column 1 and 3
                                            // samples give ((5-4)*6 + 3-2)*3 = 21.
                                            BaseArray.copyBytes(upsampled, ((row + i - firstChromaRow * subVertical) * blockWidth + left - firstChromaColumn * subHorizontal) * samplesPerPixel, used, 0, used.length);
                                            int[] p6 = new int[]{pos};
                                            this.codec.read(used, used.length, buffer, pixelCount, p6);
                                            pos = p6[0];
                                        }
                                    }
                                } while (pos < numMax);

                                row += readRows;
                            }
                        }
                    }

                    return buffer;
                }
            }
        }
    }
}
