/*
 * Decodes the pixels of a strip-organised TIFF image inside a requested rectangle and hands them
 * to a scanline sink as packed int pixels, or as long pixels when the sink takes 16-bit data.
 * readImage picks one of three nested decoders and passes it, with the bounds, to
 * TileProcessor.process. PlanarStripDecoder serves tiled readers and gives TileWriter one tile at
 * a time. ChunkyStripDecoder reads rows whose samples are stored together in one strip list.
 * StripDecoder reads rows from one strip list per sample and interleaves them. Both row decoders
 * check the memory limit before they allocate, and they keep lastRow and decodedRows across begin
 * calls on the same instance, so the rows of a failed strip stay filled with the background on
 * later calls.
 */
package com.belvovio.viewer.internal.c.a.a.c.bV;

import com.belvovio.viewer.internal.c.a.a.c.allocator.AllocatorFactory;
import com.belvovio.viewer.internal.render.callbacks.LongScanlineSink;
import com.belvovio.viewer.internal.render.callbacks.LongTransform;
import com.belvovio.viewer.internal.render.callbacks.ScanlineSink;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections2.Supplier;
import com.belvovio.viewer.internal.imaging.color.DataBlock2;
import com.belvovio.viewer.internal.imaging.color.FormatOptionsUtil;
import com.belvovio.viewer.internal.imaging.color.LoadState;
import com.belvovio.viewer.internal.imaging.color.TileProcessor;
import com.belvovio.viewer.internal.image.decode.AbstractImageDecoder;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.imaging.formats.image.core.jpegexceptions.JpegCodeException;
import com.belvovio.viewer.internal.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.exceptions.OutOfMemoryException2;
import com.belvovio.viewer.internal.tiff.io.DataReader;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.Predicate;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;
import com.belvovio.viewer.internal.imaging.formats.image.core.decoding.ChunkReader;
import com.belvovio.viewer.internal.imaging.formats.image.core.decoding.IndexTable;
import com.belvovio.viewer.internal.imaging.formats.image.core.decoding.RowSink;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffColorConverter;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffImageReader;
import com.belvovio.viewer.internal.imaging.codec.engine.formats.tiles.TileSource;
import com.belvovio.viewer.internal.imaging.codec.engine.formats.tiles.TileWriter;
import com.belvovio.viewer.internal.imaging.engine.core.formats.subsampling.ChromaSubsampling;
import com.belvovio.viewer.internal.imaging.engine.core.formats.subsampling.SizedTransform;

// Decoder for TIFF strip images. Supports chunky (all bands together) and planar (band by band) data organization.
public class TiffStripDecoder extends TiffImageReader {

    /**
     * When positive, this is the largest pixel count a requested region may have in the row
     * decoders; a larger region raises OutOfMemoryException2. A value of zero or below turns the
     * cap off.
     */
    private static int maxSampleCount;
    /**
     * Shared by both row decoders and may be null. A null value or level zero makes a failed strip
     * throw, while a non-zero level fills that strip with the background and supplies the fill
     * colour. In the int path, decode runs when this is null or enabled.
     */
    private final LoadState predictorInfo;

    // Initializes a new instance of the {@link TiffStripDecoder} class.
    public TiffStripDecoder(TiffOptions2 options, int width, int height, LoadState predictorInfo) {
        super(options, width, height);
        // Null is accepted here; the nested decoders test for it before they use it.
        this.predictorInfo = predictorInfo;
    }

    // Decodes data for image.
    @Override
    public void readImage(DataReader stream, Rectangle2 bounds, ScanlineSink imageReader) {
        // The planar configuration only matters for readers that are not tiled. A tiled reader
        // gets PlanarStripDecoder whatever this value is. Otherwise a value of 1 selects
        // ChunkyStripDecoder, and any other value, for example 2, selects StripDecoder.
        int planarConfig = this.getOptions().getPlanarConfiguration();
        AbstractImageDecoder tileProcessor = this.tiled
                ? new PlanarStripDecoder(this, stream, imageReader)
                : planarConfig == 1
                        ? new ChunkyStripDecoder(this, stream, imageReader, bounds.toRectangle())
                        : new StripDecoder(this, stream, imageReader, bounds.toRectangle());

        // The decoders' begin(bounds) works on this same rectangle, so the two row decoders record
        // its left and right columns in their constructors.
        TileProcessor.process(bounds.toRectangle(), tileProcessor);
    }

    /**
     * Serves tiled readers. TileWriter pulls pixel data through tileData, one tile index at a
     * time. Each tile is read from strip data, given the chroma transform when the image needs it,
     * and converted to one int per pixel of the tile bounds.
     */
    static class PlanarStripDecoder extends AbstractImageDecoder implements TileSource {
        private final DataReader source;
        private final ScanlineSink imageReader;
        private final TiffStripDecoder decoder;
        /**
         * The colour lookup table is built once from the options and is reused by every converter
         * this decoder creates.
         */
        private final int[][] planeOffsets;
        /**
         * True when the photometric interpretation is 6 and the band count is neither 7 nor 6, the
         * same test the row decoders use to pick their upsampling path. When true, chroma data
         * goes through ChromaSubsampling before conversion.
         */
        private final boolean usesPredictor;
        private SizedTransform predictorDecoder;
        /**
         * The sample count is also the stride used when planes are interleaved in readChunkyStrip.
         */
        private int samplesPerPixel;

        public PlanarStripDecoder(TiffStripDecoder decoder, DataReader source, ScanlineSink imageReader) {
            this.imageReader = imageReader;
            this.source = source;
            this.decoder = decoder;
            this.planeOffsets = TiffColorConverter.createLookupTable(this.decoder.getOptions());
            // Masking with 0xffff reads the stored count as unsigned 16-bit, so it lies in
            // 0..65535.
            this.samplesPerPixel = this.decoder.getOptions().getSamplesPerPixel() & 0xffff;

            usesPredictor = this.decoder.getOptions().getPhotometricInterpretation() == 6 &&
                    this.decoder.getBandCount() != 7 && this.decoder.getBandCount() != 6;

            if (this.usesPredictor) {
                // The transform is sized to a full tile (tileWidth by tileLength), so one instance
                // serves every tile that readPlanarStrip decodes.
                this.predictorDecoder = ChromaSubsampling.createSizedTransform(
                        this.decoder.getOptions(),
                        this.decoder.tileWidth,
                        this.decoder.tileLength);
            }
        }

        // Initialize reading procedure and call the method to read chunks sequentially.
        public void begin(Rectangle2 bounds) {
            // The writer gets the image width and the tile size and receives this object as its
            // TileSource, so it calls back into tileData for the tile data it needs.
            new TileWriter(
                    this.decoder.getWidth(),
                    this.decoder.tileWidth,
                    this.decoder.tileLength,
                    this.imageReader).
                    writeTiles(bounds.toRectangle(), this);
        }

        // Reads the tile data according to the planar configuration.
        public final int[] tileData(int tileIndex, int tileX, int tileY, Rectangle2 tileBounds) {
            // Planar configuration 1 takes readPlanarStrip, where the tile's strip index equals
            // the tile index. Any other value takes readChunkyStrip, which gathers one strip per
            // sample.
            int[] result = this.decoder.getOptions().getPlanarConfiguration() == 1
                    ? this.readPlanarStrip(tileIndex, tileX, tileY, tileBounds.toRectangle())
                    : this.readChunkyStrip(tileIndex, tileX, tileY, tileBounds.toRectangle());

            return result;
        }

        /**
         * Validates the index against both strip arrays, reads the offset and byte count as
         * unsigned 32-bit values, consults the memory limit, then reads exactly that many bytes
         * from the absolute offset.
         */
        private byte[] readStripData(int stripIndex) {
            // The offset and byte-count arrays may differ in length, so the index must fall inside
            // both before either is read.
            if (stripIndex < 0 || stripIndex >= decoder.stripOffsets.length || stripIndex >= decoder.stripByteCounts.length) {
                throw new JpegCodeException(StringUtils.concat(new String[]{"Invalid strip index ", Int32Utils.toString(stripIndex)}));
            }

            // A stored byte count of -1 becomes 4294967295 after the mask. It passes this point
            // but fails the Integer.MAX_VALUE test below, so the cast to int further on can never
            // wrap.
            long stripLength = decoder.stripByteCounts[stripIndex] & 0xffffffffL;
            long stripOffset = decoder.stripOffsets[stripIndex] & 0xffffffffL;
            if (stripLength > Integer.MAX_VALUE) {
                throw new JpegCodeException(StringUtils.concat(new String[]{"Invalid byte count for the image strip ", Int32Utils.toString(stripIndex)}));
            }

            // The limit is consulted before the byte array is created, so an oversized strip is
            // handled there instead of by the allocation.
            this.decoder.checkMemoryLimit(stripLength);
            byte[] rawData = new byte[(int) stripLength];
            source.readInto(rawData, 0, stripOffset, stripLength);
            return rawData;
        }

        /**
         * Reads the whole tile from the single strip whose index equals tileIndex and applies the
         * full-tile chroma transform when usesPredictor is set. The result is converted to one int
         * per pixel of the bounds.
         */
        private int[] readPlanarStrip(int tileIndex, int tileX, int tileY, Rectangle2 bounds) {
            byte[] rawData = this.readStripData(tileIndex);
            byte[] data = this.usesPredictor ? this.predictorDecoder.transform(rawData) : rawData;
            // The size comes from the tile bounds, not from the tile dimensions; bounds of 64 by
            // 32 give 2048 ints.
            int size = bounds.getWidth() * bounds.getHeight();

            this.decoder.checkMemoryLimit(size);
            int[] result = new int[size];

            RowSink converter = this.decoder.createConverter(this.decoder.getOptions(), this.planeOffsets, bounds.toRectangle(), false);

            // The destination offset is passed as a one-element array so that the converter can
            // advance it. Writing starts at pixel 0 and consumes every byte of data.
            converter.writeRow(data, data.length, result, size, new int[]{0});

            return result;
        }

        /**
         * Reads one strip per sample for the tile, upsamples samples 1 and 2 when the chroma path
         * is on, and interleaves the planes byte by byte into pixel order. The interleaved bytes
         * are then converted to one int per pixel of the bounds.
         */
        private int[] readChunkyStrip(int tileIndex, int tileX, int tileY, Rectangle2 bounds) {

            byte[][] planeTiles = new byte[this.samplesPerPixel][];
            // A new upsampler is built for each tile; it stays null when the chroma path is off
            // and is only dereferenced under usesPredictor.
            ChromaSubsampling upsampleChroma = null;
            if (this.usesPredictor) {
                upsampleChroma = new ChromaSubsampling(
                        this.decoder.getOptions(),
                        this.decoder.tileWidth,
                        this.decoder.tileLength);
            }

            // each tile consists of one strip per sample
            int stripWidth = this.decoder.stripOffsets.length / this.samplesPerPixel;
            // The strip list holds all tiles of plane 0, then all of plane 1, and so on. With 3
            // samples and 12 offsets, stripWidth is 4, and tile 2 reads strips 2, 6 and 10.
            for (int sampleIndex = 0; sampleIndex < this.samplesPerPixel; sampleIndex++) {
                int stripIndex = sampleIndex * stripWidth + tileIndex;
                byte[] rawData = this.readStripData(stripIndex);

                // Only samples 1 and 2 are upsampled; the chroma channels sit in those positions,
                // and every other sample is used as read.
                if (sampleIndex != 1 && sampleIndex != 2) {
                    planeTiles[sampleIndex] = rawData;
                } else {
                    planeTiles[sampleIndex] = this.usesPredictor
                            ? upsampleChroma.upsampleChannel(rawData)
                            : rawData;
                }
            }

            // interleave the planes into pixel order
            long tileSize = (long) decoder.tileWidth * decoder.tileLength;
            // The buffer holds one full tile of interleaved samples. Every plane must hold at
            // least tileWidth*tileLength bytes, or the copy below runs past its end.
            byte[] sampleTile = AllocatorFactory.getAllocator(0).allocate((int) (tileSize * this.samplesPerPixel));

            // Pixel p takes bytes p*samplesPerPixel through p*samplesPerPixel+samplesPerPixel-1.
            // With 3 samples, pixel 5 fills indexes 15, 16 and 17 from planes 0, 1 and 2.
            for (long pixelIndex = 0L; pixelIndex < tileSize; pixelIndex++) {
                for (long s = 0L; s < this.samplesPerPixel; s++) {
                    sampleTile[(int) (pixelIndex * this.samplesPerPixel + s)] =
                            planeTiles[(int) s][(int) pixelIndex];
                }
            }

            int size = bounds.getWidth() * bounds.getHeight();
            // The estimate is the pixel count times the per-pixel size from CharFactory.sizeOf(9).
            // If the sink also implements LongTransform, the amount it reports for the same pixel
            // count is added.
            long memoryLimit = size * CharFactory.sizeOf(9);
            LongTransform longSink = CharFactory.as(this.imageReader, LongTransform.class);
            if (longSink != null) {
                memoryLimit += longSink.apply(size);
            }

            // The check runs only after the interleaved tile buffer is allocated, but before the
            // int result is created.
            this.decoder.checkMemoryLimit(memoryLimit);
            int[] result = new int[size];

            RowSink converter = this.decoder.createConverter(this.decoder.getOptions(), this.planeOffsets, bounds.toRectangle(), false);

            converter.writeRow(sampleTile, sampleTile.length, result, size, new int[]{0});

            return result;
        }
    }

    /**
     * Decodes rows for images whose samples are stored as separate planes, each plane with its own
     * strip list. For each run of rows it opens one ChunkReader per plane at the same row and
     * column, reads the planes chunk by chunk, interleaves their bytes, and feeds the result to
     * rowSink. YCbCr images take decodeUpsampled, which upsamples planes 1 and 2 first.
     */
    static class StripDecoder extends AbstractImageDecoder {
        private final DataReader stream;
        /**
         * The strip offsets are split by sample, so stripOffsets[s][i] is the offset of strip i of
         * plane s.
         */
        private final long[][] stripOffsets;
        private final ScanlineSink imageReader;
        /**
         * getValue(i) gives the first image row of strip i, and getValue(i + 1) the row where
         * strip i ends. findIndex(row) finds the strip that holds a row.
         */
        private final IndexTable indexTable;
        /**
         * The byte length of one full-width row within a single plane.
         */
        private final int bytesPerRow;
        private final RowSink rowSink;
        private final LoadState loadState;
        /**
         * Starts as the default from FormatOptionsUtil and is replaced by the load state's fill
         * value when the load state has a non-zero level.
         */
        private int fillValue = FormatOptionsUtil.getDefaultOptionsId();
        private final int totalBitsPerSample;
        /**
         * The right and left columns are fixed from the constructor's bounds. Later regions that
         * match them may advance strips or call rowSink.fill.
         */
        private final int rightColumn;
        private final int leftColumn;
        /**
         * The index of the last byte of a full-width row within one plane. A region that reaches
         * it, and starts at byte 0, can read whole strip runs at once.
         */
        private final int lastColumnByte;
        /**
         * Set to the region's top after each render. A later region with the same top first drains
         * the samples rowSink has kept through writeRowSamples.
         */
        private int lastRow;
        /**
         * Holds the row where the last failed strip ends. Rows above it are filled with the
         * background instead of being read again.
         */
        private int decodedRows;
        private final TiffStripDecoder decoder;
        private int samplesPerPixel = 1;

        static {
            // Registers a factory for DataBlock2 once, when the class is initialised; get simply
            // delegates to create.
            CharFactory.register(DataBlock2.class, new Supplier() {
                public DataBlock2 create() {
                    return new DataBlock2();
                }

                public Object get() {
                    return create();
                }
            });
        }

        public StripDecoder(TiffStripDecoder decoder, DataReader stream, ScanlineSink imageReader, Rectangle2 bounds) {
            this.leftColumn = bounds.getLeft();
            this.rightColumn = bounds.getRight();
            this.imageReader = imageReader;
            this.stream = stream;
            this.decoder = decoder;

            // Key 273 holds the per-strip file offsets of all planes, laid out plane after plane.
            long[] stripOffsets = this.decoder.getOptions().getCachedLongValues(273);
            this.samplesPerPixel = this.decoder.getOptions().getSamplesPerPixel() & 0xffff;
            // A plane's strip count is the total divided by the sample count. With 3 samples and 6
            // offsets, each plane has 2 strips.
            int stripWidth = stripOffsets.length / this.samplesPerPixel;

            int[][] planeOffsets = TiffColorConverter.createLookupTable(this.decoder.getOptions());
            this.rowSink = this.decoder.createConverter(this.decoder.getOptions(), planeOffsets, bounds.toRectangle(), is16Bit());
            this.totalBitsPerSample = this.decoder.getOptions().getTotalBitsPerSample();
            // With 3 samples of 8 bits (24 bits in total) and width 10, the result is (240+7)/8 =
            // 30 bytes for all samples, then 30/3 = 10 bytes per plane row.
            this.bytesPerRow = (this.totalBitsPerSample * this.decoder.getWidth() + 7) / 8 / this.samplesPerPixel;
            this.loadState = this.decoder.predictorInfo;
            // For the same 24-bit, width-10 image, (240-1)/8 = 29 and 29/3 = 9, so the last byte
            // of a plane row has index 9.
            this.lastColumnByte = (this.totalBitsPerSample * this.decoder.getWidth() - 1) / 8 / this.samplesPerPixel;

            // A load state with level zero keeps the default fill value, because such strip
            // failures throw instead of filling.
            if (this.loadState != null && this.loadState.getLevel() != 0) {
                this.fillValue = this.loadState.getOptions().getFillValue();
            }

            // The table is built from the per-plane strip count; the divisibility check below
            // rejects counts that leave a remainder.
            this.indexTable = new IndexTable(this.decoder.getHeight(), stripOffsets.length / this.samplesPerPixel, this.decoder.getRowsPerStrip());
            if (stripOffsets.length % this.samplesPerPixel != 0) {
                throw new JpegCodeException(StringUtils.format("Invalid strip offsets value {0} for samples count {1}",
                        new Object[]{Integer.valueOf(stripOffsets.length), Integer.valueOf(this.decoder.getOptions().getSamplesPerPixel())}));
            }

            // Each plane gets its own contiguous segment of the flat list. With 3 samples and 6
            // offsets, plane 0 gets entries 0-1, plane 1 gets 2-3, and plane 2 gets 4-5.
            this.stripOffsets = new long[this.samplesPerPixel][];
            stripOffsets = this.decoder.getOptions().getCachedLongValues(273);
            for (int i = 0; i < this.samplesPerPixel; i++) {
                long[] segment = new long[stripWidth];
                SystemArray.copy(stripOffsets, i * stripWidth, segment, 0, stripWidth);
                this.stripOffsets[i] = segment;
            }
        }

        /**
         * True only when the sink is a LongScanlineSink and the low 16 bits of every
         * bits-per-sample entry of the colour target equal 16. An empty entry list leaves the
         * result true. It is re-evaluated on each call.
         */
        private boolean is16Bit() {
            boolean result = false;

            if (CharFactory.is(this.imageReader, LongScanlineSink.class)) {
                result = true;
                int[] bands = this.decoder.getColorTarget().getOptions().getBitsPerSample();

                for (int i = 0; i < bands.length; i++) {
                    if ((bands[i] & 65535) != 16) {
                        result = false;
                        break;
                    }
                }
            }

            return result;
        }

        // initialize reading procedure and call the method to read chunks sequentially.
        public void begin(Rectangle2 bounds) {
            // Decodes the region into a long or int pixel buffer, post-processes it, records the
            // region's top in lastRow, and renders it. The sink receives the region, the buffer, a
            // copy of the origin, and the bottom-right corner as a point.
            int startRow = bounds.getTop();
            Object colorImage;

            // turn off subsampling for non YCbCr images
            if (this.decoder.getOptions().getPhotometricInterpretation() != 6 ||
                    this.decoder.getBandCount() == 7 || this.decoder.getBandCount() == 6) {
                colorImage = this.decodeSamples(bounds.toRectangle());
            } else {
                colorImage = this.decodeUpsampled(bounds.toRectangle());
            }

            // This branch must agree with the one decodeSamples used for allocation; both call
            // is16Bit, so the cast to long[] matches the buffer created there.
            if (this.is16Bit()) {
                long[] longColorImage = CharFactory.cast(colorImage, long[].class);
                if (this.loadState != null && this.loadState.getEnabled()) {
                    // the predictor is not applied to 16-bit samples
                }

                // Planar images are blended over the background across the whole buffer before
                // rendering.
                if (this.decoder.isPlanar()) {
                    this.decoder.blendWithBackground16(longColorImage, 0, longColorImage.length);
                }
                // lastRow is updated before the sink is called, so a call back into this decoder
                // from the sink already sees the new top.
                this.lastRow = startRow;
                ((LongScanlineSink) this.imageReader).renderLongs(
                        bounds.toRectangle(),
                        longColorImage,
                        bounds.getOrigin().copyPoint(),
                        new PointInt(bounds.getRight(), bounds.getBottom()));
            } else {
                int[] intColorImage = CharFactory.cast(colorImage, int[].class);
                // In the int path the inherited decode step runs when there is no load state, or
                // when the load state is enabled.
                if (this.loadState == null || this.loadState.getEnabled()) {
                    this.decode(this.decoder.getOptions(), intColorImage, bounds.toRectangle(), this.loadState);
                }

                if (this.decoder.isPlanar()) {
                    this.decoder.blendWithBackground(intColorImage, 0, intColorImage.length);
                }
                this.lastRow = startRow;
                this.imageReader.render(
                        bounds.toRectangle(),
                        intColorImage,
                        bounds.getOrigin().copyPoint(),
                        new PointInt(bounds.getRight(), bounds.getBottom()));
            }
        }

        /**
         * Fills a buffer of width*height pixels for the region, starting with any samples rowSink
         * kept from a region with the same top. It then walks the rows strip by strip, reading a
         * run of rows from every plane, interleaving the bytes, and converting them. src holds the
         * region's bottom row here.
         */
        private Object decodeSamples(Rectangle2 bounds) {
            int dstWidth = bounds.getWidth();
            int left = bounds.getLeft();
            int dstRow = bounds.getHeight();
            int right = bounds.getRight();
            int top = bounds.getTop();
            int src = bounds.getBottom();
            int size = dstWidth * dstRow;

            long memoryLimit;
            // 16-bit buffers are sized with CharFactory.sizeOf(11) per pixel. Int buffers use
            // sizeOf(9), plus whatever the sink reports when it implements LongTransform.
            if (this.is16Bit()) {
                memoryLimit = size * CharFactory.sizeOf(11);
            } else {
                memoryLimit = size * CharFactory.sizeOf(9);
                LongTransform longSink = CharFactory.as(this.imageReader, LongTransform.class);
                if (longSink != null) {
                    memoryLimit += longSink.apply(size);
                }
            }

            this.decoder.checkMemoryLimit(memoryLimit);

            // Both the memory check and the sample cap run before the pixel buffer is allocated.
            if (maxSampleCount > 0 && size > maxSampleCount) {
                throw new OutOfMemoryException2();
            }

            int position = 0;
            Object colorImage;
            if (this.is16Bit()) {
                colorImage = new long[size];
            } else {
                colorImage = new int[size];
            }

            // If we finish a row previously we must have reusable samples
            if (this.lastRow == top) {
                int[] dstOffset = new int[]{0};
                this.rowSink.writeRowSamples(colorImage, size, dstOffset);
                position = dstOffset[0];
            }

            // This test reads the decoder's own options, not the colour target. When every sample
            // is 16 bits wide, planes are interleaved two bytes at a time.
            boolean twoByteSamples = true;
            int[] bps = this.decoder.getOptions().getBitsPerSample();
            for (int i = 0; i < bps.length; i++) {
                if ((bps[i] & 65535) != 16) {
                    twoByteSamples = false;
                    break;
                }
            }

            if (position < size) {
                // The shift is the bit-to-byte division, and the result is then divided per plane.
                // With 24 total bits, left 4 and position 0, that is 96>>3 = 12, then 12/3 = 4.
                int indexInRow = (this.totalBitsPerSample * (left + position) >> 3) / this.samplesPerPixel;
                // Shift binds more loosely than minus, so this is (bits*right - 1)>>3. For 24 bits
                // and right 10, that is 239>>3 = 29, and 29/3 = 9, so 6 bytes are read from each
                // plane row.
                int lastByteInRow = (this.totalBitsPerSample * right - 1 >> 3) / this.samplesPerPixel;
                int localBytesPerRow = lastByteInRow - indexInRow + 1;

                int stripIndex = 0;

                // A region that starts at row 0 begins in strip 0 without a lookup.
                if (top > 0) {
                    stripIndex = this.indexTable.findIndex(top);
                }

                int row = top;
                while (position < size && row < src) {
                    // The strip advances when the row reaches the next strip's first row, but only
                    // for regions whose right column matches the constructor's.
                    if (row == this.indexTable.getValue(stripIndex + 1) && this.rightColumn == right) {
                        stripIndex++;
                    }

                    // rows of a strip that failed to decode are filled with the background
                    if (row < this.decodedRows) {
                        int dstBufSize = dstWidth * (this.decodedRows - top);
                        int[] dstOffset = new int[]{position};
                        this.fillRows(colorImage, size, dstBufSize, dstOffset);
                        position = dstOffset[0];
                        row = position / dstWidth + top;
                        continue;
                    }

                    // rowSink.fill is called only for regions starting at the constructor's left
                    // column.
                    if (left == this.leftColumn) {
                        this.rowSink.fill(left, row);
                    }
                    int rowsToRead = 1;
                    // Whole rows can be read in one run only when the region spans the full plane
                    // row. For example, a strip ending at row 16, current row 5 and region bottom
                    // 12 give min(11, 7) = 7 rows.
                    if (indexInRow == 0 && lastByteInRow == this.lastColumnByte) {
                        rowsToRead = DoubleMath.min(this.indexTable.getValue(stripIndex + 1) - row, src - row);
                    }
                    // readEnd is the pixel position just after this run. With top 0, row 5, 7 rows
                    // and width 10, it is 120.
                    long readEnd = (row + rowsToRead - top) * dstWidth;
                    // bytes count to read from each plane
                    long bytesCount = rowsToRead * localBytesPerRow;

                    DataBlock2[] strips = this.createStripBuffers(this.samplesPerPixel);
                    ChunkReader[] readers = new ChunkReader[this.samplesPerPixel];
                    for (int sample = 0; sample < this.samplesPerPixel; sample++) {
                        // Each plane's reader starts at its strip offset, plus whole rows already
                        // passed in the strip, plus the byte offset of the first column.
                        long offset = (this.stripOffsets[sample][stripIndex] & 0xffffffffL) + (row - this.indexTable.getValue(stripIndex)) * this.bytesPerRow + indexInRow;
                        readers[sample] = new ChunkReader(this.stream, offset, bytesCount);
                    }

                    // Each pass reads the next chunk of every plane. A non-zero count on any block
                    // means that plane failed, while all counts at zero let the bytes be
                    // interleaved and converted.
                    while (true) {
                        // fill chunk buffers
                        for (int sample = 0; sample < this.samplesPerPixel; sample++) {
                            readers[sample].readChunk().readInto(strips[sample]);
                        }

                        // check that each channel has been read
                        if (!SystemArray.trueForAll(strips, new Predicate<DataBlock2>() {
                            @Override
                            public boolean test(DataBlock2 args) {
                                return args.count == 0;
                            }
                        })) {
                            // Fill image with backgound color and fill the row with background
                            if (this.loadState == null || this.loadState.getLevel() == 0) {
                                int failedChannel = SystemArray.findIndex(strips, new Predicate<DataBlock2>() {
                                    @Override
                                    public boolean test(DataBlock2 args) {
                                        return args.count != 0;
                                    }
                                });

                                throw new JpegCodeException(StringUtils.concat(new String[]{"Failed to decode the image strip ",
                                        Int32Utils.toString(stripIndex), ". Details: ", strips[failedChannel].label}));
                            }
                            // Otherwise the rest of this strip is marked as failed and filled with
                            // the background. The run then ends, and the row still advances by
                            // rowsToRead.
                            this.decodedRows = this.indexTable.getValue(stripIndex + 1);
                            int dstBufSize = dstWidth * (this.decodedRows - top);
                            int[] dstOffset = new int[]{position};
                            this.fillRows(colorImage, size, dstBufSize, dstOffset);
                            position = dstOffset[0];
                        } else {
                            // The buffer holds bytesCount bytes per plane. Two-byte samples are
                            // copied in pairs per plane: for 3 planes a pixel becomes a0 a1 b0 b1
                            // c0 c1.
                            byte[] rgb = AllocatorFactory.getAllocator(0).allocate((int) (bytesCount * this.samplesPerPixel));

                            if (twoByteSamples) {
                                int rgbPos = 0;
                                for (long position0 = 0L; position0 < bytesCount; position0 += 2L) {
                                    for (int sample = 0; sample < this.samplesPerPixel; sample++) {
                                        rgb[rgbPos++] = strips[sample].data[(int) position0];
                                        rgb[rgbPos++] = strips[sample].data[(int) (position0 + 1L)];
                                    }
                                }
                            } else {
                                int rgbPos = 0;
                                for (long position0 = 0L; position0 < bytesCount; position0++) {
                                    for (int sample = 0; sample < this.samplesPerPixel; sample++) {
                                        rgb[rgbPos++] = strips[sample].data[(int) position0];
                                    }
                                }
                            }

                            int[] dstOffset = new int[]{position};
                            // The converter advances position by the pixels it completed. While
                            // position is below readEnd, another chunk is read from the same
                            // readers.
                            this.rowSink.writeRow(rgb, rgb.length, colorImage, size, dstOffset);
                            position = dstOffset[0];

                            if (position < readEnd) {
                                continue;
                            }
                        }
                        row += rowsToRead;
                        break;
                    }
                }
            }

            return colorImage;
        }

        /**
         * Works like decodeSamples, but reads planes 1 and 2 at chroma resolution and upsamples
         * them to region size before interleaving. Here src is the region's right column and
         * bottom is its last row bound. 16-bit sinks are rejected before any work is done.
         */
        private Object decodeUpsampled(Rectangle2 bounds) {
            if (this.is16Bit()) {
                throw new NotImplementedException2("Upsampling 16-bit TIFF image data is not supported at the moment.");
            }

            int dstWidth = bounds.getWidth();
            int left = bounds.getLeft();
            int dstRow = bounds.getHeight();
            int src = bounds.getRight();
            int top = bounds.getTop();
            int bottom = bounds.getBottom();
            int size = dstWidth * dstRow;

            // init row sink subsampling
            int dwUlpSubsamplingRatio = this.decoder.getOptions().getYCbCrSubsampling()[0] & 65535;
            // Both subsampling factors are read as unsigned 16-bit; index 0 is the horizontal
            // ratio and index 1 the vertical ratio.
            int dwVlpSubsamplingRatio = this.decoder.getOptions().getYCbCrSubsampling()[1] & 65535;

            // chroma values count to decompress at once
            int chromaRowWidth = (int) this.decoder.getOptions().getImageWidth() / dwUlpSubsamplingRatio;

            // chroma values to read from a row
            int firstChroma = left / dwUlpSubsamplingRatio;
            // The chroma column range covers the region. With left 5, right 12 and a horizontal
            // ratio of 2, firstChroma is 2 and lastChroma is 11/2 = 5, giving localChromaRowWidth
            // (5-2+1)*2 = 8.
            int lastChroma = DoubleMath.max(left, src - 1) / dwUlpSubsamplingRatio;
            long memoryLimit = size * CharFactory.sizeOf(9);
            LongTransform longSink = CharFactory.as(this.imageReader, LongTransform.class);
            if (longSink != null) {
                memoryLimit += longSink.apply(size);
            }

            this.decoder.checkMemoryLimit(memoryLimit);

            if (maxSampleCount > 0 && size > maxSampleCount) {
                throw new OutOfMemoryException2();
            }

            int position = 0;
            int[] iColorImage = new int[size];

            // If we finish a row previously we must have reusable samples
            if (this.lastRow == top) {
                int[] dstOffset = new int[]{0};
                this.rowSink.writeRowSamples(iColorImage, size, dstOffset);
                position = dstOffset[0];
            }

            if (position < size) {
                int indexInRow = this.totalBitsPerSample * (left + position) / 8 / this.samplesPerPixel;
                int lastByteInRow = (this.totalBitsPerSample * src - 1) / 8 / this.samplesPerPixel;
                int localBytesPerRow = lastByteInRow - indexInRow + 1;

                int stripIndex = 0;
                if (top > 0) {
                    stripIndex = this.indexTable.findIndex(top);
                }

                int row = top;
                while (position < size && row < bottom) {
                    if (row == this.indexTable.getValue(stripIndex + 1) && this.rightColumn == src) {
                        stripIndex++;
                    }

                    // rows of a strip that failed to decode are filled with the background
                    if (row < this.decodedRows) {
                        int dstBufSize = dstWidth * (this.decodedRows - top);
                        int[] dstOffset = new int[]{position};
                        this.fillRows(iColorImage, size, dstBufSize, dstOffset);
                        position = dstOffset[0];
                        row = position / dstWidth + top;
                        continue;
                    }

                    if (left == this.leftColumn) {
                        this.rowSink.fill(left, row);
                    }

                    // renderY is the chroma row that holds the current image row; row 5 with a
                    // vertical ratio of 2 gives chroma row 2.
                    int renderY = row / dwVlpSubsamplingRatio;
                    int stripRowsToRead = 1;
                    boolean wholeRows = false;
                    if (indexInRow == 0 && lastByteInRow == this.lastColumnByte) {
                        stripRowsToRead = DoubleMath.min(this.indexTable.getValue(stripIndex + 1) - row, bottom - row);
                        wholeRows = true;
                    }

                    // The chroma rows covering the run are counted in image rows. Row 5 with 4
                    // rows to read and a ratio of 2 gives lastSubsampledRow 8/2 = 4 and
                    // chromaHeight (4-2+1)*2 = 6.
                    int lastSubsampledRow = (row + stripRowsToRead - 1) / dwVlpSubsamplingRatio;

                    int localChromaRowWidth = (lastChroma - firstChroma + 1) * dwUlpSubsamplingRatio;
                    int chromaHeight = (lastSubsampledRow - renderY + 1) * dwVlpSubsamplingRatio;
                    long readEnd = (row + stripRowsToRead - top) * dstWidth;

                    // bytes count to read from each plane
                    long bytesCount = stripRowsToRead * localBytesPerRow;

                    DataBlock2[] strips = this.createStripBuffers(this.samplesPerPixel);
                    ChunkReader[] readers = new ChunkReader[this.samplesPerPixel];
                    for (int sample = 0; sample < this.samplesPerPixel; sample++) {
                        if (sample != 1 && sample != 2) {
                            long offset = (this.stripOffsets[sample][stripIndex] & 0xffffffffL) + (row - this.indexTable.getValue(stripIndex)) * this.bytesPerRow + indexInRow;
                            readers[sample] = new ChunkReader(this.stream, offset, bytesCount);
                        } else {
                            // A chroma plane's offset counts whole chroma rows of chromaRowWidth
                            // values plus firstChroma, less the chroma rows before the strip's
                            // first row. It reads localChromaRowWidth*chromaHeight bytes.
                            long offset = (this.stripOffsets[sample][stripIndex] & 0xffffffffL) + (renderY * chromaRowWidth + firstChroma) - chromaRowWidth * this.indexTable.getValue(stripIndex) / dwVlpSubsamplingRatio;
                            readers[sample] = new ChunkReader(this.stream, offset, localChromaRowWidth * chromaHeight);
                        }
                    }

                    while (true) {
                        // fill chunk buffers
                        for (int sample = 0; sample < this.samplesPerPixel; sample++) {
                            readers[sample].readChunk().readInto(strips[sample]);
                        }

                        // check that each channel has been read
                        if (!SystemArray.trueForAll(strips, new Predicate<DataBlock2>() {
                            @Override
                            public boolean test(DataBlock2 args) {
                                return args.count == 0;
                            }
                        })) {
                            // Fill image with background color and fill the row with background
                            if (this.loadState == null || this.loadState.getLevel() == 0) {
                                int failedChannel = SystemArray.findIndex(strips, new Predicate<DataBlock2>() {
                                    @Override
                                    public boolean test(DataBlock2 args) {
                                        return args.count != 0;
                                    }
                                });

                                throw new JpegCodeException(StringUtils.concat(new String[]{"Failed to decode the image strip ",
                                        Int32Utils.toString(stripIndex), ". Details: ", strips[failedChannel].label}));
                            }
                            this.decodedRows = this.indexTable.getValue(stripIndex + 1);
                            int dstBufSize = dstWidth * (this.decodedRows - top);
                            int[] dstOffset = new int[]{position};
                            this.fillRows(iColorImage, size, dstBufSize, dstOffset);
                            position = dstOffset[0];
                        } else {
                            // upsample only chrominance channels
                            byte[][] channelUpscaledData = new byte[this.samplesPerPixel][];

                            for (int sample = 0; sample < this.samplesPerPixel; sample++) {
                                if (sample != 1 && sample != 2) {
                                    channelUpscaledData[sample] = strips[sample].data;
                                } else {
                                    // A fresh upsampler is sized to the chroma block just read, so
                                    // the result covers localChromaRowWidth by chromaHeight
                                    // pixels.
                                    byte[] upsampled = new ChromaSubsampling(
                                            this.decoder.getOptions(),
                                            localChromaRowWidth,
                                            chromaHeight).upsampleChannel(strips[sample].data);
                                    // When whole rows are read, one plane of bytesCount bytes is
                                    // expected; otherwise there is one row of localBytesPerRow
                                    // bytes per row read.
                                    long planeLen = wholeRows ? bytesCount : localBytesPerRow;
                                    int planeCount = wholeRows ? 1 : stripRowsToRead;
                                    // resulting chroma strip might have more width because of odd tile's right coordinate,
                                    // if so copy data into the bytes[]
                                    boolean onePlane = wholeRows && upsampled.length == planeLen;
                                    byte[] upscaledPlanes = onePlane ? upsampled : new byte[(int) (planeLen * planeCount)];
                                    if (!onePlane) {
                                        for (int j = 0; j < planeCount; j++) {
                                            // Each copied row starts at its row within the
                                            // upsampled block plus the left column's offset from
                                            // the block's first column. With row 5, renderY 2,
                                            // ratio 2, width 8, left 5 and firstChroma 2, that is
                                            // 1*8 + 1 = 9.
                                            SystemArray.copy(upsampled, (row + j - renderY * dwVlpSubsamplingRatio) * localChromaRowWidth + left - firstChroma * dwUlpSubsamplingRatio,
                                                    upscaledPlanes, (int) (j * planeLen), (int) planeLen);
                                        }
                                    }

                                    channelUpscaledData[sample] = upscaledPlanes;
                                }
                            }

                            // Samples are one byte each here, since 16-bit data was rejected
                            // above; with 3 planes, pixel p occupies bytes 3p to 3p+2.
                            byte[] rgb = AllocatorFactory.getAllocator(0).allocate((int) (bytesCount * this.samplesPerPixel));
                            // interleave the channels
                            for (long position0 = 0L; position0 < bytesCount; position0++) {
                                for (long component = 0L; component < this.samplesPerPixel; component++) {
                                    rgb[(int) (position0 * this.samplesPerPixel + component)] = channelUpscaledData[(int) component][(int) position0];
                                }
                            }

                            int[] dstOffset = new int[]{position};
                            this.rowSink.writeRow(rgb, rgb.length, iColorImage, size, dstOffset);
                            position = dstOffset[0];

                            if (position < readEnd) {
                                continue;
                            }
                        }
                        row += stripRowsToRead;
                        break;
                    }
                }
            }

            return iColorImage;
        }

        /**
         * New blocks are created for every run of rows, so no data from an earlier run remains in
         * them.
         */
        private DataBlock2[] createStripBuffers(int planarChannels) {
            DataBlock2[] strips = new DataBlock2[planarChannels];
            for (int i = 0; i < planarChannels; i++) {
                strips[i] = new DataBlock2();
            }

            return strips;
        }

        /**
         * dstRow is the end pixel position, not a row count. The count is min(size - offset, end -
         * offset); for size 100, offset 30 and end 60, 30 pixels are filled. A count of zero or
         * less writes nothing.
         */
        private void fillRows(Object colorImage, int size, int dstRow, int[] dstOffset) {
            int count = DoubleMath.min(size - dstOffset[0], dstRow - dstOffset[0]);
            int[] ints = CharFactory.as(colorImage, int[].class);
            if (ints != null) {
                int fillValue = this.fillValue;

                for (int i = 0; i < count; i++) {
                    ints[dstOffset[0]++] = fillValue;
                }
            } else {
                long[] longs = CharFactory.as(colorImage, long[].class);
                if (longs != null) {
                    // Long buffers get the fill value widened by FormatOptionsUtil.expandColor;
                    // buffers of any other type are left untouched.
                    long color = FormatOptionsUtil.expandColor(this.fillValue);

                    for (int i = 0; i < count; i++) {
                        longs[dstOffset[0]++] = color;
                    }
                }
            }
        }
    }

    /**
     * Decodes rows for images whose samples are stored together in a single strip list, with one
     * byte stream per row. Runs of rows are read through one ChunkReader and given straight to
     * rowSink, without interleaving. YCbCr images take decodeUpsampled, which reads subsampled
     * blocks and upsamples them before conversion.
     */
    static class ChunkyStripDecoder extends AbstractImageDecoder {
        private final DataReader stream;
        private final long[] stripOffsets;
        private final ScanlineSink imageReader;
        private final IndexTable indexTable;
        private final int bytesPerRow;
        private final RowSink rowSink;
        private final LoadState loadState;
        private int fillValue = FormatOptionsUtil.getDefaultOptionsId();
        private final int totalBitsPerSample;
        private final int rightColumn;
        private final int leftColumn;
        private final int lastColumnByte;
        private int lastRow;
        private int decodedRows;
        private final TiffStripDecoder decoder;

        public ChunkyStripDecoder(TiffStripDecoder decoder, DataReader stream, ScanlineSink imageReader, Rectangle2 bounds) {
            this.leftColumn = bounds.getLeft();
            this.rightColumn = bounds.getRight();
            this.imageReader = imageReader;
            this.stream = stream;
            this.decoder = decoder;

            // The flat list under key 273 is used unsplit, since all samples share one strip per
            // row range.
            this.stripOffsets = this.decoder.getOptions().getCachedLongValues(273);
            this.indexTable = new IndexTable(this.decoder.getHeight(), this.stripOffsets.length, this.decoder.getRowsPerStrip());
            int[][] planeOffsets = TiffColorConverter.createLookupTable(this.decoder.getOptions());
            this.rowSink = this.decoder.createConverter(this.decoder.getOptions(), planeOffsets, bounds.toRectangle(), is16Bit());
            this.totalBitsPerSample = this.decoder.getOptions().getTotalBitsPerSample();
            // The row length covers all samples: 24 total bits and width 10 give (240+7)/8 = 30
            // bytes.
            this.bytesPerRow = (this.totalBitsPerSample * this.decoder.getWidth() + 7) / 8;
            this.loadState = this.decoder.predictorInfo;
            // With the same values, the last byte of a full row has index 239/8 = 29.
            this.lastColumnByte = (this.totalBitsPerSample * this.decoder.getWidth() - 1) / 8;

            if (this.loadState != null && this.loadState.getLevel() != 0) {
                this.fillValue = this.loadState.getOptions().getFillValue();
            }
        }

        private boolean is16Bit() {
            boolean result = false;

            if (CharFactory.is(this.imageReader, LongScanlineSink.class)) {
                result = true;
                int[] bands = this.decoder.getColorTarget().getOptions().getBitsPerSample();

                for (int i = 0; i < bands.length; i++) {
                    if ((bands[i] & 65535) != 16) {
                        result = false;
                        break;
                    }
                }
            }

            return result;
        }

        // initialize reading procedure and call the method to read chunks sequentially.
        public void begin(Rectangle2 bounds) {
            // Shares its post-processing, lastRow update and rendering steps with
            // StripDecoder.begin, but runs on this decoder's own state.
            int startRow = bounds.getTop();
            Object colorImage;

            // turn off subsampling for non YCbCr images
            if (this.decoder.getOptions().getPhotometricInterpretation() != 6 ||
                    this.decoder.getBandCount() == 7 || this.decoder.getBandCount() == 6) {
                colorImage = this.decodeSamples(bounds.toRectangle());
            } else {
                colorImage = this.decodeUpsampled(bounds.toRectangle());
            }

            if (this.is16Bit()) {
                long[] longColorImage = CharFactory.cast(colorImage, long[].class);
                if (this.loadState != null && this.loadState.getEnabled()) {
                    // the predictor is not applied to 16-bit samples
                }

                if (this.decoder.isPlanar()) {
                    this.decoder.blendWithBackground16(longColorImage, 0, longColorImage.length);
                }
                this.lastRow = startRow;
                ((LongScanlineSink) this.imageReader).renderLongs(
                        bounds.toRectangle(),
                        longColorImage,
                        bounds.getOrigin().copyPoint(),
                        new PointInt(bounds.getRight(), bounds.getBottom()));
            } else {
                int[] intColorImage = CharFactory.cast(colorImage, int[].class);
                if (this.loadState == null || this.loadState.getEnabled()) {
                    this.decode(this.decoder.getOptions(), intColorImage, bounds.toRectangle(), this.loadState);
                }

                if (this.decoder.isPlanar()) {
                    this.decoder.blendWithBackground(intColorImage, 0, intColorImage.length);
                }
                this.lastRow = startRow;
                this.imageReader.render(
                        bounds.toRectangle(),
                        intColorImage,
                        bounds.getOrigin().copyPoint(),
                        new PointInt(bounds.getRight(), bounds.getBottom()));
            }
        }

        /**
         * Same fill rule as in StripDecoder: the third argument is the end pixel position, and
         * filling stops at it or at the buffer end, whichever comes first.
         */
        private void fillRows(Object colorImage, int size, int dstRow, int[] dstOffset) {
            int count = DoubleMath.min(size - dstOffset[0], dstRow - dstOffset[0]);
            int[] ints = CharFactory.as(colorImage, int[].class);
            if (ints != null) {
                int fillValue = this.fillValue;

                for (int i = 0; i < count; i++) {
                    ints[dstOffset[0]++] = fillValue;
                }
            } else {
                long[] longs = CharFactory.as(colorImage, long[].class);
                if (longs != null) {
                    long color = FormatOptionsUtil.expandColor(this.fillValue);

                    for (int i = 0; i < count; i++) {
                        longs[dstOffset[0]++] = color;
                    }
                }
            }
        }

        /**
         * Reads the region row run by row run from the single strip list. Each run starts at the
         * strip offset plus the rows already passed and the first column's byte, and its bytes go
         * straight to rowSink until position reaches readEnd.
         */
        private Object decodeSamples(Rectangle2 bounds) {
            int dstWidth = bounds.getWidth();
            int left = bounds.getLeft();
            int dstRow = bounds.getHeight();
            int right = bounds.getRight();
            int top = bounds.getTop();
            int src = bounds.getBottom();
            int size = dstWidth * dstRow;

            long memoryLimit;
            if (this.is16Bit()) {
                memoryLimit = size * CharFactory.sizeOf(11);
            } else {
                memoryLimit = size * CharFactory.sizeOf(9);
                LongTransform longSink = CharFactory.as(this.imageReader, LongTransform.class);
                if (longSink != null) {
                    memoryLimit += longSink.apply(size);
                }
            }

            this.decoder.checkMemoryLimit(memoryLimit);

            if (maxSampleCount > 0 && size > maxSampleCount) {
                throw new OutOfMemoryException2();
            }

            int position = 0;
            Object colorImage;
            if (this.is16Bit()) {
                colorImage = new long[size];
            } else {
                colorImage = new int[size];
            }

            // If we finish a row previously we must have reusable samples
            if (this.lastRow == top) {
                int[] dstOffset = new int[]{0};
                this.rowSink.writeRowSamples(colorImage, size, dstOffset);
                position = dstOffset[0];
            }

            if (position < size) {
                // No per-plane division applies here: with 24 total bits and left 4, the first
                // byte is 96/8 = 12.
                int indexInRow = this.totalBitsPerSample * (left + position) / 8;
                int lastByteInRow = (this.totalBitsPerSample * right - 1) / 8;
                int localBytesPerRow = lastByteInRow - indexInRow + 1;

                int stripIndex = 0;

                if (top > 0) {
                    stripIndex = this.indexTable.findIndex(top);
                }

                int row = top;
                while (position < size && row < src) {
                    // Strip advance and background fill follow the same rules as in StripDecoder,
                    // using the single strip list.
                    if (row == this.indexTable.getValue(stripIndex + 1) && this.rightColumn == right) {
                        stripIndex++;
                    }

                    // rows of a strip that failed to decode are filled with the background
                    if (row < this.decodedRows) {
                        int dstBufSize = dstWidth * (this.decodedRows - top);
                        int[] dstOffset = new int[]{position};
                        this.fillRows(colorImage, size, dstBufSize, dstOffset);
                        position = dstOffset[0];
                        row = position / dstWidth + top;
                        continue;
                    }

                    if (left == this.leftColumn) {
                        this.rowSink.fill(left, row);
                    }
                    // The offset is fixed before the run length is chosen, because it depends only
                    // on the current row and column.
                    long offset = (this.stripOffsets[stripIndex] & 0xffffffffL) + (row - this.indexTable.getValue(stripIndex)) * this.bytesPerRow + indexInRow;
                    int rowsToRead = 1;
                    if (indexInRow == 0 && lastByteInRow == this.lastColumnByte) {
                        rowsToRead = DoubleMath.min(this.indexTable.getValue(stripIndex + 1) - row, src - row);
                    }
                    long readEnd = (row + rowsToRead - top) * dstWidth;
                    // The reader is limited to rowsToRead*localBytesPerRow bytes from the computed
                    // offset.
                    ChunkReader reader = new ChunkReader(this.stream, offset, rowsToRead * localBytesPerRow);

                    while (true) {
                        DataBlock2 chunk = reader.readChunk().read();
                        // A non-zero count on the chunk marks the read as failed; its label is
                        // used in the exception message.
                        if (chunk.count != 0) {
                            // Fill image with backgound color and fill the row with background
                            if (this.loadState == null || this.loadState.getLevel() == 0) {
                                throw new JpegCodeException(StringUtils.concat(new String[]{"Failed to decode the image strip ",
                                        Int32Utils.toString(stripIndex), ". Details: ", chunk.label}));
                            }
                            this.decodedRows = this.indexTable.getValue(stripIndex + 1);
                            int dstBufSize = dstWidth * (this.decodedRows - top);
                            int[] dstOffset = new int[]{position};
                            this.fillRows(colorImage, size, dstBufSize, dstOffset);
                            position = dstOffset[0];
                        } else {
                            int[] dstOffset = new int[]{position};
                            // Only chunk.length bytes of the chunk's array are passed, so any
                            // spare capacity in the array is ignored.
                            this.rowSink.writeRow(chunk.data, chunk.length, colorImage, size, dstOffset);
                            position = dstOffset[0];

                            if (position < readEnd) {
                                continue;
                            }
                        }
                        row += rowsToRead;
                        break;
                    }
                }
            }

            return colorImage;
        }

        /**
         * Reads the subsampled blocks of the single strip list, upsamples each block to region
         * size, and converts it row by row or as one plane. 16-bit sinks are rejected before any
         * work is done.
         */
        private Object decodeUpsampled(Rectangle2 bounds) {
            if (this.is16Bit()) {
                throw new NotImplementedException2("Upsampling 16-bit TIFF image data is not supported at the moment.");
            }

            int dstWidth = bounds.getWidth();
            int left = bounds.getLeft();
            int dstRow = bounds.getHeight();
            int src = bounds.getRight();
            int top = bounds.getTop();
            int bottom = bounds.getBottom();
            int size = dstWidth * dstRow;
            // This count is the stride used when row slices are copied out of the interleaved
            // upsampled block.
            int samplesPerPixel = this.decoder.getOptions().getSamplesPerPixel() & 0xffff;

            // init row sink subsampling
            int dwUlpSubsamplingRatio = this.decoder.getOptions().getYCbCrSubsampling()[0] & 65535;
            int dwVlpSubsamplingRatio = this.decoder.getOptions().getYCbCrSubsampling()[1] & 65535;

            // chroma values count to decompress at once
            int chromaRowWidth = (int) ((this.decoder.getOptions().getImageWidth() + dwUlpSubsamplingRatio - 1) / dwUlpSubsamplingRatio);

            // chroma values to read from a row
            int firstChroma = left / dwUlpSubsamplingRatio;
            int lastChroma = DoubleMath.max(left, src - 1) / dwUlpSubsamplingRatio;

            long memoryLimit;
            if (this.is16Bit()) {
                memoryLimit = size * CharFactory.sizeOf(11);
            } else {
                memoryLimit = size * CharFactory.sizeOf(9);
                LongTransform longSink = CharFactory.as(this.imageReader, LongTransform.class);
                if (longSink != null) {
                    memoryLimit += longSink.apply(size);
                }
            }

            this.decoder.checkMemoryLimit(memoryLimit);

            if (maxSampleCount > 0 && size > maxSampleCount) {
                throw new OutOfMemoryException2();
            }

            int position = 0;
            Object colorImage;
            if (this.is16Bit()) {
                colorImage = new long[size];
            } else {
                colorImage = new int[size];
            }

            // If we finish a row previously we must have reusable samples
            if (this.lastRow == top) {
                int[] dstOffset = new int[]{0};
                this.rowSink.writeRowSamples(colorImage, size, dstOffset);
                position = dstOffset[0];
            } else {
                colorImage = new int[size];
            }

            if (this.lastRow == top) {
                int[] dstOffset = new int[]{position};
                this.rowSink.writeRowSamples(colorImage, size, dstOffset);
                position = dstOffset[0];
            }

            if (position < size) {
                int indexInRow = this.totalBitsPerSample * (left + position) / 8;
                int lastByteInRow = (this.totalBitsPerSample * src - 1) / 8;
                int localBytesPerRow = lastByteInRow - indexInRow + 1;

                int stripIndex = 0;
                if (top > 0) {
                    stripIndex = this.indexTable.findIndex(top);
                }

                int row = top;
                while (position < size && row < bottom) {
                    if (row == this.indexTable.getValue(stripIndex + 1) && this.rightColumn == src) {
                        stripIndex++;
                    }

                    // rows of a strip that failed to decode are filled with the background
                    if (row < this.decodedRows) {
                        int dstBufSize = dstWidth * (this.decodedRows - top);
                        int[] dstOffset = new int[]{position};
                        this.fillRows(colorImage, size, dstBufSize, dstOffset);
                        position = dstOffset[0];
                        row = position / dstWidth + top;
                        continue;
                    }

                    if (left == this.leftColumn) {
                        this.rowSink.fill(left, row);
                    }

                    int renderY = row / dwVlpSubsamplingRatio;
                    long stripStart = this.stripOffsets[stripIndex] & 0xffffffffL;
                    long lumaOffset = stripStart + (row - this.indexTable.getValue(stripIndex)) * this.bytesPerRow + indexInRow;
                    // By default a run ends at the end of the current chroma row group or of the
                    // region. With top 0, bottom 10, row 5 and a ratio of 2, that is min(5, 1) = 1
                    // row.
                    int stripRowsToRead = DoubleMath.min(DoubleMath.max(top, bottom - 1) + 1 - row,
                            (renderY + 1) * dwVlpSubsamplingRatio - row);
                    boolean wholeRows = false;
                    if (indexInRow == 0 && lastByteInRow == this.lastColumnByte) {
                        stripRowsToRead = DoubleMath.min(this.indexTable.getValue(stripIndex + 1) - row, bottom - row);
                        wholeRows = true;
                    }

                    int lastSubsampledRow = (row + stripRowsToRead - 1) / dwVlpSubsamplingRatio;

                    int localChromaRowWidth = (lastChroma - firstChroma + 1) * dwUlpSubsamplingRatio;
                    int chromaHeight = (lastSubsampledRow - renderY + 1) * dwVlpSubsamplingRatio;
                    // The upsampler is sized to the chroma block covering the run, and its block
                    // size scales offsets and lengths read from the strip.
                    SizedTransform upsampler = ChromaSubsampling.createSizedTransform(this.decoder.getOptions(),
                            localChromaRowWidth, chromaHeight);
                    int blockSize = upsampler.getBlockSize();
                    // The block starts at the strip offset plus renderY chroma rows and
                    // firstChroma values, all scaled by the block size, less the strip's first row
                    // times bytesPerRow.
                    long chunkOffset = stripStart + (renderY * chromaRowWidth + firstChroma) * blockSize - this.indexTable.getValue(stripIndex) * this.bytesPerRow;
                    // The length covers every chroma value of the block at the transform's block
                    // size.
                    long chunkLength = localChromaRowWidth * chromaHeight * blockSize;
                    long readEnd = (row + stripRowsToRead - top) * dstWidth;

                    // bytes count to read from each row
                    long bytesCount = stripRowsToRead * localBytesPerRow;

                    ChunkReader reader = new ChunkReader(this.stream, chunkOffset, chunkLength);

                    while (true) {
                        DataBlock2 chunk = reader.readChunk().read();
                        if (chunk.count != 0) {
                            // Fill image with background color and fill the row with background
                            if (this.loadState == null || this.loadState.getLevel() == 0) {
                                throw new JpegCodeException(StringUtils.concat(new String[]{"Failed to decode the image strip ",
                                        Int32Utils.toString(stripIndex), ". Details: ", chunk.label}));
                            }
                            this.decodedRows = this.indexTable.getValue(stripIndex + 1);
                            int dstBufSize = dstWidth * (this.decodedRows - top);
                            int[] dstOffset = new int[]{position};
                            this.fillRows(colorImage, size, dstBufSize, dstOffset);
                            position = dstOffset[0];
                        } else {
                            byte[] upsampled = upsampler.transform(chunk.data);
                            long planeLen = wholeRows ? bytesCount : localBytesPerRow;
                            int planeCount = wholeRows ? 1 : stripRowsToRead;
                            // resulting chroma strip might have more width because of odd tile's right coordinate,
                            // if so copy data into the bytes[]
                            boolean onePlane = wholeRows && upsampled.length == planeLen;
                            // When whole rows were read and the upsampled length equals
                            // bytesCount, it is converted in one call. Otherwise one buffer of
                            // planeLen bytes is reused for every row copied out.
                            byte[] plane = onePlane ? upsampled : new byte[(int) planeLen];
                            if (onePlane) {
                                int[] dstOffset = new int[]{position};
                                this.rowSink.writeRow(plane, plane.length, colorImage, size, dstOffset);
                                position = dstOffset[0];
                            } else {
                                for (int j = 0; j < planeCount; j++) {
                                    // The source start is counted in pixels and then scaled by
                                    // samplesPerPixel, since upsampled data is interleaved. With
                                    // row 5, renderY 2, ratio 2, width 8, left 5, firstChroma 2
                                    // and 3 samples, that is (8 + 1)*3 = 27.
                                    SystemArray.copy(upsampled, ((row + j - renderY * dwVlpSubsamplingRatio) * localChromaRowWidth + left - firstChroma * dwUlpSubsamplingRatio) * samplesPerPixel,
                                            plane, 0, plane.length);
                                    int[] dstOffset = new int[]{position};
                                    this.rowSink.writeRow(plane, plane.length, colorImage, size, dstOffset);
                                    position = dstOffset[0];
                                }
                            }

                            // Position advances across every row written in this pass. If it is
                            // still below readEnd, another chunk is read from the same reader.
                            if (position < readEnd) {
                                continue;
                            }
                        }
                        row += stripRowsToRead;
                        break;
                    }
                }
            }

            return colorImage;
        }
    }
}
