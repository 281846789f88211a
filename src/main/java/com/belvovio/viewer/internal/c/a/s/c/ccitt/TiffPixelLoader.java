/*
 * Decodes a rectangle of TIFF page pixels and hands the finished rows to an IntRowSink, or to a
 * LongRowSink for 16-bit output. decodeTile picks one of three BrushRenderer strategies: tiled
 * data, chunky strips (planar configuration 1), or strips stored one colour plane at a time.
 * Concrete subclasses supply setupReader and decompress, which fill a byte buffer from the strip
 * the reader is positioned at. In every strategy an Accessor2 from createAccessor unpacks those
 * bytes into pixels, then convertPixels and, when needed, postProcess run on the whole buffer
 * before the sink receives it. The strip loaders keep per-strip state (current accessor,
 * stripBytes, needsRestart, rowLimit) across loop passes, so a corrupt strip can be replaced by
 * background fill and decoding can resume at the next strip.
 */
package com.belvovio.viewer.internal.c.a.s.c.ccitt;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.core.api.imaging.common.errors.ImageLoadException;
import com.belvovio.viewer.internal.core.api.imaging.common.jpeg.JpegDecoder;
import com.belvovio.viewer.internal.core.api.imaging.common.jpeg.JpegStripCodec;
import com.belvovio.viewer.internal.imaging.raster3.ColorUtils;
import com.belvovio.viewer.internal.core.api.imaging.common.loading.DecodeResult;
import com.belvovio.viewer.internal.imaging.raster3.RenderState;
import com.belvovio.viewer.internal.imaging.raster3.TileProcessor;
import com.belvovio.viewer.internal.core.api.shapes.imaging.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;
import com.belvovio.viewer.internal.c.a.s.c.io.Accessor2;
import com.belvovio.viewer.internal.core.engine.shared.formats.colormanagement.BrushRenderer;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.chart.area.render.ValueSupplier;
import com.belvovio.viewer.internal.core.api.imaging.common.sinks.IntRowSink;
import com.belvovio.viewer.internal.core.api.imaging.common.sinks.LongRowSink;
import com.belvovio.viewer.internal.core.api.imaging.common.sinks.Skipper;
import com.belvovio.viewer.internal.bytes2.ByteReader;
import com.belvovio.viewer.internal.codec.bits.StripBitReader;
import com.belvovio.viewer.internal.core.api.imaging.common.tiff.BaseTiffLoader;
import com.belvovio.viewer.internal.core.api.imaging.common.tiff.PlaneMaskFactory;
import com.belvovio.viewer.internal.core.imaging.shapes.common.tiles.TileRenderer;
import com.belvovio.viewer.internal.core.imaging.shapes.common.tiles.TileSource;
import com.belvovio.viewer.internal.core.api.imaging.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.core.api.imaging.exceptions.PixelLimitException;
import com.belvovio.viewer.internal.arrays2.DelegateFilter;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * TIFF pixel loading functionality.
 */
abstract class TiffPixelLoader extends BaseTiffLoader {
    /**
     * Upper bound on pixels per decoded rectangle; each loader throws PixelLimitException past it,
     * and a value of zero or less turns the check off.
     */
    private static int maxPixelCount;

    /**
     * Render settings shared with every loader; the strip loaders take their fill colour from it
     * and need it with a nonzero width to survive a corrupt strip instead of throwing.
     */
    private final RenderState pageInfo;
    private int rowOffset;
    private int rowLimit;
    private int colLimit;
    /**
     * TiledLoader multiplies the tile area by this value to size the byte buffer it decompresses a
     * tile into.
     */
    private int stripBytes;

    /**
     * @param pageInfo The load settings; may be null.
     */
    public TiffPixelLoader(TiffOptions2 options, int width, int height, RenderState pageInfo) {
        // Width and height are the page size that the loaders use for row byte counts and for the
        // number of rows left in the last strip.
        super(options, width, height);
        this.pageInfo = pageInfo;
    }

    public final void setRowOffset(int value) {
        rowOffset = value;
    }

    public final void setRowLimit(int value) {
        rowLimit = value;
    }

    public final void setColLimit(int value) {
        colLimit = value;
    }

    public final int getStripBytes() {
        return stripBytes;
    }

    public final void setStripBytes(int value) {
        stripBytes = value;
    }

    /**
     * Loads pixels for the specified rectangle.
     *
     * @param reader The TIFF data reader.
     * @param rect The processed area.
     * @param sink The row sink that will be used to store loaded pixels.
     */
    @Override
    public void decodeTile(ByteReader reader, IntRect rect, IntRowSink sink) {
        // Tiled pages always go to TiledLoader, which checks the planar configuration again for
        // each tile; strip pages with configuration 1 use ScanlineLoader and any other value uses
        // SeparateStripLoader.
        final int configuration = getOptions().getPlanarConfiguration();
        // planar configuration 1 = chunky (contiguous samples)
        BrushRenderer renderer = tiled
                ? new TiledLoader(this, reader, sink, rect.copy())
                : configuration == 1
                ? new ScanlineLoader(this, reader, sink, rect.copy())
                : new SeparateStripLoader(this, reader, sink, rect.copy());
        // TileProcessor drives the chosen renderer over the requested rectangle; each loader keeps
        // its own copy of the rectangle as scratch for building accessors.
        TileProcessor.process(rect.copy(), renderer);
    }
    
    /**
     * Called after every seek and before decompress, so the subclass decoder reads from the strip
     * the reader now points at.
     */
    protected abstract void setupReader(StripBitReader stripReader);

    /**
     * Fills stripData with up to stripBytes decoded bytes; callers read success, bytesRead and
     * errorMessage from the result to decide whether to continue, fill or throw.
     */
    protected abstract DecodeResult decompress(byte[] stripData, int stripBytes);

    /**
     * Decodes whole tiles on request from a TileRenderer; each getTile call seeks, decompresses
     * and unpacks one tile from scratch, so no strip position carries over between tiles.
     */
    private static class TiledLoader extends BrushRenderer implements TileSource {

        private final TiffPixelLoader parent;
        private final IntRowSink target;
        private final StripBitReader stripReader;
        private final int pixelStride;
        private final IntRect scratch;
        private final int rowBytes;
        private final int[][] planeMasks;
        private final RenderState pageInfo;
        private Accessor2 predictor;
        private final boolean needsUpsampling;
        private JpegDecoder jpegDecoder;

        public TiledLoader(TiffPixelLoader parent, ByteReader reader, IntRowSink target, IntRect rect) {
            this.scratch = new IntRect();
            rect.copyTo(scratch);
            this.target = target;
            this.parent = parent;
            this.pixelStride = this.parent.getStripRows();
            int bitsPerPixel = this.parent.getOptions().getBitsPerPixel();
            this.rowBytes = (this.parent.getWidth() * bitsPerPixel + 7) / 8;
            // The tile index passed to getTile is used as a strip index into the parent's offset
            // and byte count arrays, so this reader sees tiles as strips.
            this.stripReader = new StripBitReader(reader, parent.getOptions(), parent.getHeight(),
                    parent.stripOffsets, parent.stripByteCounts, this.pixelStride);
            this.planeMasks = PlaneMaskFactory.createPlaneMasks(parent.getOptions());
            this.pageInfo = parent.pageInfo;
            // YCbCr (6) data that is not JPEG compressed (7 and 6) has to be upsampled
            this.needsUpsampling = this.parent.getOptions().getPhotometricInterpretation() == 6
                    && this.parent.getCompression() != 7
                    && this.parent.getCompression() != 6;
            // YCbCr data that is not JPEG compressed is decompressed into the codec's packed size
            // and expanded by it to full tile size before unpacking.
            if (this.needsUpsampling)
                this.jpegDecoder = JpegStripCodec.create(this.parent.getOptions(), this.parent.tileWidth, this.parent.tileHeight);
        }

        @Override
        public void load(IntRect rect) {
            // The loader passes itself as the TileSource, so the renderer calls getTile for the
            // tiles covering the region and writes them to the target sink.
            TileRenderer tr = new TileRenderer(parent.getWidth(), parent.tileWidth, parent.tileHeight, target);
            tr.renderRegion(rect.copy(), this);
        }

        @Override
        public final int[] getTile(int offset, int row, int column, IntRect rect) {
            // Chunky tiles hold all samples in one strip; any other configuration stores one strip
            // per sample plane and needs interleaving first.
            return parent.getOptions().getPlanarConfiguration() == 1
                    ? decodeContiguous(offset, row, column, rect.copy())
                    : decodePlanar(offset, row, column, rect.copy());
        }

        /**
         * Order: reserve memory, check the pixel cap, seek to the tile's strip, bind the decoder,
         * decompress, optionally upsample, unpack, convert, post-process.
         */
        private int[] decodeContiguous(int offset, int row, int column, IntRect rect) {
            int pixelCount = rect.getWidth() * rect.getHeight();
            // The output memory estimate, plus whatever extra a Skipper target reports, is
            // reserved before any array is allocated, so reserveBytes can refuse a tile that is
            // too large.
            long bytesReq = pixelCount * TypeUtil.sizeOf(9);
            Skipper skipper = TypeUtil.cast(target, Skipper.class);
            if (skipper != null)
                bytesReq += skipper.skipBytes(bytesReq);
            parent.reserveBytes(bytesReq);
            if (maxPixelCount > 0 && pixelCount > maxPixelCount)
                throw new PixelLimitException();

            int[] buffer = new int[pixelCount];
            int position = 0;
            // The product is formed in long and checked so a large tile cannot wrap to a small or
            // negative size; for example 256 by 256 with a value of 3 gives 196608 bytes.
            int limit = checkedSize((long) parent.tileWidth * parent.tileHeight * parent.getStripBytes());
            byte[] data = AllocatorFactory.create(0).allocate(limit);
            stripReader.seekToStrip(offset);
            parent.setupReader(stripReader);

            // When upsampling, only the codec's packed size is requested, because the chroma data
            // is smaller than the full tile.
            int chunkSize = needsUpsampling ? (int) jpegDecoder.getDecodedSize() : data.length;
            DecodeResult result = parent.decompress(data, chunkSize).createCopy();
            // A failed decompress stops the whole tile with the decoder's own error text; no
            // partial tile is returned.
            if (!result.success)
                throw new ImageLoadException(result.errorMessage);

            // The upsampled array replaces the raw buffer, so the accessor always receives
            // full-resolution chunky bytes.
            byte[] buffer1 = needsUpsampling ? jpegDecoder.decode(data) : data;
            // A new accessor is built for every tile; the strip loaders pass the strip's first row
            // to setLength, while tiles pass 0.
            predictor = parent.createAccessor(parent.getOptions(), planeMasks, rect.copy(), false);
            predictor.setLength(0);
            int[] buffer2 = { 0 };
            // The one-element array carries a byte count out of transfer; the pixels land in
            // buffer.
            predictor.transfer(buffer1, buffer1.length, buffer, pixelCount, buffer2);
            int bytesUsed = buffer2[0];

            // Conversion and post-processing both run over the whole tile buffer before it goes
            // back to the renderer.
            convertPixels(parent.getOptions(), buffer, rect.copy(), pageInfo);
            if (parent.needsPostProcess())
                parent.postProcess(buffer, 0, buffer.length);
            return buffer;
        }

        /**
         * Each sample plane has its own run of tiles in the offset array, so plane i of tile
         * offset is strip i times stride plus offset; planes are decompressed separately and then
         * interleaved.
         */
        private int[] decodePlanar(int offset, int row, int column, IntRect rect) {
            int pixelCount = rect.getWidth() * rect.getHeight();
            long bytesReq = pixelCount * TypeUtil.sizeOf(9);
            Skipper skipper = TypeUtil.cast(target, Skipper.class);
            if (skipper != null)
                bytesReq += skipper.skipBytes(bytesReq);
            parent.reserveBytes(bytesReq);
            if (maxPixelCount > 0 && pixelCount > maxPixelCount)
                throw new PixelLimitException();

            int[] buffer = new int[pixelCount];
            int position = 0;
            int limit = checkedSize((long) parent.tileWidth * parent.tileHeight);
            // The mask keeps samples per pixel as an unsigned 16-bit count.
            int samples = parent.getOptions().getSamplesPerPixel() & 0xffff;
            // Checks that the interleaved buffer size fits in an int before it is allocated below;
            // the return value is not needed.
            checkedSize((long) limit * samples);
            byte[][] data = new byte[samples][];
            JpegStripCodec jpegTransform = null;
            if (needsUpsampling)
                jpegTransform = new JpegStripCodec(parent.getOptions(), parent.tileWidth, parent.tileHeight);

            // Strips per plane; for example 3 samples and 12 offsets give 4, so tile 2 of plane 1
            // is strip 6.
            int stride = parent.stripOffsets.length / samples;
            for (int i = 0; i < samples; i++) {
                // Each plane needs its own seek and setupReader, because its data lives in a
                // different strip.
                stripReader.seekToStrip(i * stride + offset);
                parent.setupReader(stripReader);
                int chunkSize = limit;
                // Planes 1 and 2 are chroma when upsampling: the decoder is asked only for the
                // codec's row size, and transform expands the result to full plane size.
                if (i == 1 || i == 2)
                    chunkSize = needsUpsampling ? jpegTransform.getRowSize() : limit;
                byte[] chunk = AllocatorFactory.create(0).allocate(chunkSize);
                DecodeResult result = parent.decompress(chunk, chunkSize).createCopy();
                if (!result.success)
                    throw new ImageLoadException(result.errorMessage);
                data[i] = (i == 1 || i == 2) ? (needsUpsampling ? jpegTransform.transform(chunk) : chunk) : chunk;
            }

            long lim = limit;
            byte[] buffer1 = AllocatorFactory.create(0).allocate((int) (lim * samples));
            // Interleaves planes into chunky order: byte idx of plane smpl goes to idx times
            // samples plus smpl, so with 3 samples pixel 5 of plane 2 lands at 17.
            for (long idx = 0L; idx < lim; idx++)
                for (long smpl = 0L; smpl < samples; smpl++)
                    buffer1[(int) (idx * samples + smpl)] = data[(int) smpl][(int) idx];
            // From here on the planar path is the same as the chunky one, because the buffer now
            // looks like chunky data.
            predictor = parent.createAccessor(parent.getOptions(), planeMasks, rect.copy(), false);
            predictor.setLength(0);
            int[] buffer2 = { 0 };
            predictor.transfer(buffer1, buffer1.length, buffer, pixelCount, buffer2);
            int bytesUsed = buffer2[0];

            convertPixels(parent.getOptions(), buffer, rect.copy(), pageInfo);
            if (parent.needsPostProcess())
                parent.postProcess(buffer, 0, buffer.length);
            return buffer;
        }

        /**
         * Rejects sizes below zero or above Integer.MAX_VALUE with an ImageLoadException that
         * names the size, instead of letting a cast wrap.
         */
        private static int checkedSize(long size) {
            if (size < 0 || size > Integer.MAX_VALUE)
                throw new ImageLoadException(StringUtil.format("Invalid tile buffer size {0}", Long.valueOf(size)));
            return (int) size;
        }
    }

    /**
     * Decodes strips whose colour planes are stored separately: one StripBitReader per plane reads
     * the planes in step, chunk by chunk, and interleaves them so one accessor can unpack chunky
     * bytes.
     */
    private static class SeparateStripLoader extends BrushRenderer {

        private final TiffPixelLoader owner;
        private final IntRowSink target;
        private final StripBitReader[] stripReaders;
        private final int pixelStride;
        private final int stripRowBytes;
        private final int[][] planeMasks;
        private final RenderState pageInfo;
        private final IntRect scratch;
        private int rowLimit;
        private Accessor2 predictor;
        private int stripBytes;
        private boolean needsRestart;
        private JpegStripCodec jpegTransform;

        static {
            // Registers a supplier of fresh DecodeResult instances with TypeUtil once, when this
            // class is first initialised.
            TypeUtil.register(DecodeResult.class, new ValueSupplier() {
                @Override
                public Object produce() {
                    return createState();
                }

                public DecodeResult createState() {
                    return new DecodeResult();
                }
            });
        }

        public SeparateStripLoader(TiffPixelLoader owner, ByteReader reader, IntRowSink target, IntRect rect) {
            this.scratch = new IntRect();
            rect.copyTo(scratch);
            this.target = target;
            this.owner = owner;
            
            // tags 273 = StripOffsets, 279 = StripByteCounts
            long[] allOffsets = owner.getOptions().getCachedLongs(273);
            long[] allCounts = owner.getOptions().getCachedLongs(279);
            this.pixelStride = owner.getStripRows();
            int bitsPerPixel = this.owner.getOptions().getBitsPerPixel();
            // Bytes in one full interleaved image row, rounded up to whole bytes; for example
            // width 10 at 1 bit per pixel gives 2.
            this.stripRowBytes = (this.owner.getWidth() * bitsPerPixel + 7) / 8;
            int samples = owner.getOptions().getSamplesPerPixel() & 0xffff;
            // The offset and count arrays must split evenly into one run per plane; for example 9
            // offsets with 3 samples give 3 strips per plane, and 10 offsets throw.
            int stride = allOffsets.length / samples;
            if (allOffsets.length % samples != 0)
                throw new ImageLoadException(StringUtil.format("Invalid strip offsets value {0} for samples count {1}",
                        Integer.valueOf(allOffsets.length), Integer.valueOf(owner.getOptions().getSamplesPerPixel())));
                
            if (allCounts.length % samples != 0)
                throw new ImageLoadException(StringUtil.format("Invalid strip bytes count {0} for samples count {1}",
                        Integer.valueOf(allCounts.length), Integer.valueOf(owner.getOptions().getSamplesPerPixel())));
                
            this.stripReaders = new StripBitReader[samples];
            for (int i = 0; i < samples; i++) {
                long[] offsets = new long[stride];
                long[] counts = new long[stride];
                int offset = i * stride;
                // Copies plane i's slice of the strip tables so each reader sees strip 0 as its
                // plane's first strip.
                SystemArray.copyLongs(owner.getOptions().getCachedLongs(273), offset, offsets, 0, stride);
                SystemArray.copyLongs(owner.getOptions().getCachedLongs(279), offset, counts, 0, stride);
                this.stripReaders[i] = new StripBitReader(reader, owner.getOptions(), owner.getHeight(), offsets, counts, this.pixelStride);
            }
            this.planeMasks = TiffPixelLoader.createPlaneMasks(owner.getOptions());
            this.pageInfo = owner.pageInfo;
        }

        /**
         * True only when the target is a LongRowSink and every bits-per-sample entry is 16; an
         * empty entry list with a LongRowSink also gives true.
         */
        private boolean isSixteenBit() {
            boolean preciseTarget = false;
            if (TypeUtil.isInstance(target, LongRowSink.class)) {
                boolean sixteenBits = true;
                int[] bitsPerPlane = owner.getPage().getSettings().getBitsPerSample();
                for (int i = 0; i < bitsPerPlane.length; i++) {
                    if ((bitsPerPlane[i] & 0xffff) != 16)
                        return false;
                }
                preciseTarget = sixteenBits;
            }
            return preciseTarget;
        }

        @Override
        public void load(IntRect rect) {
            // YCbCr data not compressed as JPEG needs chroma upsampling and takes the separate
            // path; everything else decodes plane bytes as they are.
            if (owner.getOptions().getPhotometricInterpretation() == 6
                    && owner.getCompression() != 7
                    && owner.getCompression() != 6)
                decodeUpsampled(rect.copy());
            else
                decodeStrips(rect.copy());
        }

        /**
         * Each pass of the main loop does one of three things: fill rows below rowLimit with
         * background, drain pixels the accessor still holds, or decompress the next chunk of every
         * plane and interleave it.
         */
        private void decodeStrips(IntRect rect) {
            boolean alwaysLongValues = isSixteenBit();
            
            int pixelCount = rect.getWidth() * rect.getHeight();
            if (alwaysLongValues) {
                long bytesReq = pixelCount * TypeUtil.sizeOf(11);
            } else {
                long bytesReq = pixelCount * TypeUtil.sizeOf(9);
                Skipper skipper = TypeUtil.cast(target, Skipper.class);
                if (skipper != null)
                    bytesReq += skipper.skipBytes(bytesReq);
                    
                owner.reserveBytes(bytesReq);
            }
            
            if (maxPixelCount > 0 && pixelCount > maxPixelCount)
                throw new PixelLimitException();
                
            // 16-bit output to a LongRowSink keeps full sample precision in longs; every other
            // case packs pixels into ints.
            Object buffer = alwaysLongValues ? new long[pixelCount] : new int[pixelCount];
            int samples = owner.getOptions().getSamplesPerPixel() & 0xffff;
            int position = 0;
            int planeIndex = 0;
            // One full strip of interleaved bytes, split evenly across the planes; for example
            // width 100 at 24 bits and 16 rows per strip gives 4800 bytes, 1600 per plane.
            int limit = stripRowBytes * pixelStride;
            byte[] buffer1 = AllocatorFactory.create(0).allocate(limit);
            byte[][] data = new byte[samples][];
            for (int i = 0; i < samples; i++)
                data[i] = AllocatorFactory.create(0).allocate(limit / samples);

            // Without settings the default colour is used; the long form is the same colour
            // expanded for the 16-bit buffer.
            int intFillValue = pageInfo != null ? pageInfo.getBackgroundColor().toArgb() : ArgbColor.getDefault().toArgb();
            long longFillValue = ColorUtils.expandToLong(intFillValue);
            while (position < pixelCount) {
                boolean call = false;
                int processedBytes = 0;
                // Image row of the next pixel to write; with width 100, top 20 and position 250
                // this is row 22.
                int row = position / rect.getWidth() + rect.getTop();
                if (row < rowLimit) {
                    // Pixels the accessor still holds are written before filling, so decoded data
                    // from the last good chunk is kept.
                    if (predictor != null) {
                        int[] pos = { position };
                        predictor.transferInto(buffer, pixelCount, pos);
                        position = pos[0];
                        if (position == pixelCount)
                            continue;
                    }

                    // Fills up to the end of the strip holding this row in the failing plane,
                    // clipped to the rectangle; with top 0, width 100, a strip ending at 32 and
                    // position 1500, 1700 pixels are filled.
                    int stripEnd = stripReaders[planeIndex].stripAfter(row);
                    int lim = MathUtils.minInt((stripEnd - rect.getTop()) * rect.getWidth() - position, pixelCount - position);

                    if (alwaysLongValues) {
                        long[] lbuffer = TypeUtil.asArray(buffer, long[].class);
                        for (int i = 0; i < lim; i++)
                            lbuffer[position++] = longFillValue;
                    } else {
                        int[] ibuffer = TypeUtil.asArray(buffer, int[].class);
                        for (int i = 0; i < lim; i++)
                            ibuffer[position++] = intFillValue;
                    }
                    // Decoding must start again with a fresh seek and accessor once the filled
                    // rows are behind.
                    needsRestart = true;
                    continue;
                }

                // hasMoreData tells whether the accessor still has pixels from bytes it already
                // received.
                boolean hasMoreData = false;
                if (predictor != null) {
                    processedBytes = predictor.getProcessedBytes();
                    hasMoreData = predictor.hasValue();
                }
                
                // A new strip starts after a fill or when the accessor has used all bytes of the
                // strip and holds nothing more; on the first pass predictor is null and both
                // counts are 0, so this also starts the first strip.
                if (needsRestart || (processedBytes == stripBytes * samples && !hasMoreData)) {
                    needsRestart = false;
                    call = true;
                    // Plane 0's seek gives the first row of the strip; the other planes seek to
                    // the same row further down, when call is set.
                    int startRow = stripReaders[0].seekByRow(row);
                    predictor = owner.createAccessor(owner.getOptions(), planeMasks, scratch.copy(), alwaysLongValues);
                    int rowsRemaining = owner.getHeight() - startRow;
                    int rowCount = MathUtils.minInt(rowsRemaining, pixelStride);
                    // Bytes per plane in this strip; the last strip may be shorter, for example
                    // height 100, 16 rows per strip and start row 96 give 4 rows, which at 300
                    // bytes per row and 3 samples is 400.
                    stripBytes = rowCount * stripRowBytes / samples;
                    predictor.setLength(startRow);
                }

                // Drains pixels from the previous chunk first; when that fills the buffer, no more
                // data is decompressed.
                int[] pos = { position };
                predictor.transferInto(buffer, pixelCount, pos);
                position = pos[0];
                if (position >= pixelCount)
                    continue;

                int[] bytesRead = new int[samples];
                DecodeResult[] results = createStripBuffers(samples);
                // Bytes per plane for this chunk: the smaller of the plane buffer and the plane
                // bytes left in the strip; with stripBytes 1600, 2400 interleaved bytes used and
                // 1600-byte buffers this is 800. The one-element array lets the filters below read
                // it.
                int[] limit1 = { MathUtils.minInt(predictor.getProcessedBytes() / samples + data[0].length, stripBytes) - predictor.getProcessedBytes() / samples };
                for (int i = 0; i < samples; i++) {
                    // Planes seek only right after a restart; otherwise each reader continues
                    // where its last chunk ended.
                    if (call)
                        stripReaders[i].seekByRow(row);
                    owner.setupReader(stripReaders[i]);
                    owner.decompress(data[i], limit1[0]).copyTo(results[i]);
                    bytesRead[i] = results[i].bytesRead;
                }
                // True when every plane delivered exactly the requested byte count.
                boolean allEqual = SystemArray.trueForAll(SystemArray.wrap(bytesRead), new DelegateFilter() {
                    public boolean matches(Integer value) {
                        return value.intValue() == limit1[0];
                    }

                    @Override
                    public boolean invoke(Object o) {
                        return matches((Integer) o);
                    }
                });
                // The number of bytes per plane that is actually interleaved; it drops below the
                // request when a plane comes up short.
                int[] correctDecodedSize = { limit1[0] };

                // The smallest of the counts that differ from the request is used; reads of 800,
                // 500 and 650 against 800 give 500.
                if (!allEqual) {
                    Integer[] unequalSizes = SystemArray.filter(Integer.class, SystemArray.wrap(bytesRead), new DelegateFilter() {
                        public boolean matches(Integer value) {
                            return value.intValue() != limit1[0];
                        }

                        @Override
                        public boolean invoke(Object o) {
                            return matches((Integer) o);
                        }
                    });
                    SystemArray.sortInPlace(SystemArray.wrap(unequalSizes));
                    correctDecodedSize[0] = unequalSizes[0];
                }

                // Uses the options' bits per sample, not the page settings that isSixteenBit
                // checks, to choose how bytes are interleaved.
                boolean is16bit = true;
                int[] bitsPerPlane = owner.getOptions().getBitsPerSample();
                for (int i = 0; i < bitsPerPlane.length; i++) {
                    if ((bitsPerPlane[i] & 0xffff) != 16) {
                        is16bit = false;
                        break;
                    }
                }
                // 16-bit samples are copied two bytes at a time, so each sample's byte pair stays
                // together: for three planes the order is R0 R1 G0 G1 B0 B1.
                if (is16bit) {
                    int u = 0;
                    for (int v = 0; v < correctDecodedSize[0]; v += 2) {
                        for (int i = 0; i < samples; i++) {
                            buffer1[u++] = data[i][v];
                            buffer1[u++] = data[i][v + 1];
                        }
                    }
                } else {
                    // Single-byte interleave: byte u of plane v goes to position u times samples
                    // plus v in order.
                    int t = 0;
                    for (int u = 0; u < correctDecodedSize[0]; u++)
                        for (int v = 0; v < samples; v++)
                            buffer1[t++] = data[v][u];
                }
                pos[0] = position;
                // The accessor unpacks the interleaved chunk into buffer; pos carries the write
                // position in and out.
                predictor.transfer(buffer1, samples * limit1[0], buffer, pixelCount, pos);
                position = pos[0];

                // a plane came up short: skip the rest of its strip, or fail
                if (!allEqual) {
                    // The failing plane is the first one whose count matches the size used; its
                    // strip end sets where the background fill stops.
                    planeIndex = SystemArray.findIndex(SystemArray.wrap(bytesRead), new DelegateFilter() {
                        public boolean matches(Integer value) {
                            return value.intValue() == correctDecodedSize[0];
                        }

                        @Override
                        public boolean invoke(Object o) {
                            return matches((Integer) o);
                        }
                    });
                    // Without settings, or with zero width, a short plane ends the load with the
                    // strip index, plane index and decoder message.
                    if (pageInfo == null || pageInfo.getWidth() == 0)
                        throw new ImageLoadException(StringUtil.format("The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}",
                                Integer.valueOf(stripReaders[planeIndex].getStripIndex()), Integer.valueOf(planeIndex), results[planeIndex].errorMessage));
                        
                    // Rows up to the end of the bad strip are filled with background on later
                    // passes, and needsRestart re-seeks every plane at the next strip.
                    int stripLimit = stripReaders[planeIndex].stripAfter(row);
                    rowLimit = stripLimit;
                    needsRestart = true;
                }
            }
            
            // The 16-bit path goes to the sink as longs; convertPixels is not applied to it.
            if (alwaysLongValues) {
                long[] ishorts = TypeUtil.asArray(buffer, long[].class);
                if (pageInfo != null && pageInfo.isVisible())
                    ;
                
                if (owner.needsPostProcess())
                    owner.postProcess(ishorts, 0, ishorts.length);
                ((LongRowSink) target).processLongs(rect.copy(), ishorts, rect.getLocation().copy(), new IntPoint(rect.getRight(), rect.getBottom()));
            } else {
                int[] ishort = TypeUtil.asArray(buffer, int[].class);
                // Conversion is skipped only when settings are present and not visible.
                if (pageInfo == null || pageInfo.isVisible())
                    convertPixels(owner.getOptions(), ishort, rect.copy(), pageInfo);
                if (owner.needsPostProcess())
                    owner.postProcess(ishort, 0, ishort.length);
                target.processInts(rect.copy(), ishort, rect.getLocation().copy(), new IntPoint(rect.getRight(), rect.getBottom()));
            }
        }

        /**
         * Same loop as decodeStrips for YCbCr data: chroma planes 1 and 2 are decompressed at the
         * codec's row size and expanded by transform before interleaving; only int output is
         * produced.
         */
        private void decodeUpsampled(IntRect rect) {
            boolean useLongValues = isSixteenBit();
            // 16-bit targets are refused before any memory is reserved.
            if (useLongValues)
                throw new NotSupportedException2("Upsampling 16-bit TIFF data is not supported at the moment. Please use IPartialArgb32PixelLoader instead.");

            int pixelCount = rect.getWidth() * rect.getHeight();
            long bytesReq = pixelCount * TypeUtil.sizeOf(9);
            Skipper skipper = TypeUtil.cast(target, Skipper.class);
            if (skipper != null)
                bytesReq += skipper.skipBytes(bytesReq);
            owner.reserveBytes(bytesReq);
            if (maxPixelCount > 0 && pixelCount > maxPixelCount)
                throw new PixelLimitException();

            int[] buffer = new int[pixelCount];
            int samples = owner.getOptions().getSamplesPerPixel() & 0xffff;
            int position = 0;
            int planeIndex = 0;
            int limit = stripRowBytes * pixelStride;
            byte[] buffer1 = AllocatorFactory.create(0).allocate(limit);
            byte[][] data = new byte[samples][];
            for (int i = 0; i < samples; i++)
                data[i] = AllocatorFactory.create(0).allocate(limit / samples);

            while (position < pixelCount) {
                boolean call = false;
                int processedBytes = 0;
                int row = position / rect.getWidth() + rect.getTop();
                if (row < rowLimit) {
                    if (predictor != null) {
                        int[] pos = { position };
                        predictor.transferInto(buffer, pixelCount, pos);
                        position = pos[0];
                        if (position == pixelCount)
                            continue;
                    }

                    // The fill colour is taken from the settings on each fill.
                    int intFillValue = pageInfo.getBackgroundColor().toArgb();
                    int stripEnd = stripReaders[planeIndex].stripAfter(row);
                    int lim = MathUtils.minInt((stripEnd - rect.getTop()) * rect.getWidth() - position, pixelCount - position);

                    for (int i = 0; i < lim; i++)
                        buffer[position++] = intFillValue;
                    needsRestart = true;
                    continue;
                }

                boolean hasMoreData = false;
                if (predictor != null) {
                    processedBytes = predictor.getProcessedBytes();
                    hasMoreData = predictor.hasValue();
                }

                // Restart rules match decodeStrips; a new codec is also made each time, because
                // its size depends on the strip's row count.
                if (needsRestart || (processedBytes == stripBytes * samples && !hasMoreData)) {
                    needsRestart = false;
                    call = true;
                    int startRow = stripReaders[0].seekByRow(row);
                    predictor = owner.createAccessor(owner.getOptions(), planeMasks, scratch.copy(), useLongValues);
                    int rowsRemaining = owner.getHeight() - startRow;
                    int rowCount = MathUtils.minInt(rowsRemaining, pixelStride);
                    stripBytes = rowCount * stripRowBytes / samples;
                    predictor.setLength(startRow);
                    // Sized to the page width and this strip's rows, so a shorter last strip gets
                    // a matching codec.
                    jpegTransform = new JpegStripCodec(owner.getOptions(), owner.getWidth(), rowCount);
                }

                int[] pos = { position };
                predictor.transferInto(buffer, pixelCount, pos);
                position = pos[0];
                // Once the buffer is full the loop condition ends the pass.
                if (position >= pixelCount) {
                    continue;
                }

                int[] bytesRead = new int[samples];
                int[] decodedBytes = new int[samples];
                DecodeResult[] results = createStripBuffers(samples);
                // Plane bytes for this chunk: the smaller of the plane buffer and what is left of
                // the strip, minus what each plane has already used.
                int limit2 = MathUtils.minInt(predictor.getProcessedBytes() / samples + data[0].length, stripBytes);
                int lim = limit2 - predictor.getProcessedBytes() / samples;

                for (int i = 0; i < samples; i++) {
                    if (call)
                        stripReaders[i].seekByRow(row);
                    owner.setupReader(stripReaders[i]);
                    // Expected bytes per plane: chroma planes request the codec's packed row size,
                    // the others the chunk size.
                    decodedBytes[i] = (i == 1 || i == 2) ? jpegTransform.getRowSize() : lim;
                    owner.decompress(data[i], decodedBytes[i]).copyTo(results[i]);
                    bytesRead[i] = results[i].bytesRead;
                }

                // Finds the first plane whose count differs from its own request; that plane's
                // actual count limits the interleave.
                boolean allEqual = true;
                int firstUnequalIndex = 0;
                for (int i = 0; i < samples; i++) {
                    if (bytesRead[i] != decodedBytes[i]) {
                        firstUnequalIndex = i;
                        allEqual = false;
                        break;
                    }
                }

                int correctDecodedSize = allEqual ? lim : bytesRead[firstUnequalIndex];
                byte[][] transformed = new byte[samples][];
                for (int i = 0; i < samples; i++) {
                    // Chroma planes are expanded for every chunk, so all planes are full size
                    // before interleaving.
                    transformed[i] = (i == 1 || i == 2) ? jpegTransform.transform(data[i]) : data[i];
                }

                // Interleaves plane bytes into chunky order as in decodeStrips, one byte per
                // sample.
                for (int i = 0; i < correctDecodedSize; i++) {
                    for (int j = 0; j < samples; j++) {
                        buffer1[i * samples + j] = transformed[j][i];
                    }
                }

                pos[0] = position;
                predictor.transfer(buffer1, samples * lim, buffer, pixelCount, pos);
                position = pos[0];

                // A short plane is handled as in decodeStrips: fill to its strip end and restart
                // when settings with a width exist, otherwise throw.
                if (!allEqual) {
                    planeIndex = firstUnequalIndex;
                    if (pageInfo != null && pageInfo.getWidth() != 0) {
                        rowLimit = stripReaders[planeIndex].stripAfter(row);
                        needsRestart = true;
                    } else {
                        throw new ImageLoadException(StringUtil.format("The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}",
                                Integer.valueOf(stripReaders[planeIndex].getStripIndex()), Integer.valueOf(planeIndex), results[planeIndex].errorMessage));
                    }
                }
            }

            // Conversion runs unless settings are present and not visible, then post-processing,
            // then the rows go to the sink.
            if (pageInfo == null || pageInfo.isVisible())
                convertPixels(owner.getOptions(), buffer, rect.copy(), pageInfo);
            if (owner.needsPostProcess())
                owner.postProcess(buffer, 0, buffer.length);
            target.processInts(rect.copy(), buffer, rect.getLocation().copy(), new IntPoint(rect.getRight(), rect.getBottom()));
        }

        /**
         * One fresh DecodeResult per plane, each filled by copyTo from that plane's decompress
         * result.
         */
        private DecodeResult[] createStripBuffers(int samples) {
            DecodeResult[] results = new DecodeResult[samples];
            for (int i = 0; i < samples; i++) {
                results[i] = new DecodeResult();
            }
            return results;
        }
    }

    /**
     * Decodes chunky strips with one reader: each strip is decompressed in chunks into a reused
     * buffer and unpacked by an accessor that is rebuilt at each strip start.
     */
    private static class ScanlineLoader extends BrushRenderer {

        private final TiffPixelLoader owner;
        private final IntRowSink target;
        private final StripBitReader stripReader;
        private final int pixelStride;
        private final int rowBytes;
        private final int[][] planeMasks;
        private final RenderState pageInfo;
        private final IntRect scratch;
        private int rowLimit;
        private boolean needsRestart;
        private int stripBytes;
        private Accessor2 predictor;
        private JpegDecoder jpegDecoder;

        public ScanlineLoader(TiffPixelLoader owner, ByteReader reader, IntRowSink target, IntRect rect) {
            this.scratch = new IntRect();
            rect.copyTo(scratch);
            this.target = target;
            this.owner = owner;
            this.pixelStride = owner.getStripRows();
            int bitsPerPixel = this.owner.getOptions().getBitsPerPixel();
            this.rowBytes = (this.owner.getWidth() * bitsPerPixel + 7) / 8;
            // This reader is built without explicit offset tables, unlike the other two loaders.
            this.stripReader = new StripBitReader(reader, owner.getOptions(), owner.getHeight(), this.pixelStride);
            this.planeMasks = TiffPixelLoader.createPlaneMasks(owner.getOptions());
            this.pageInfo = owner.pageInfo;
        }

        private boolean isSixteenBit() {
            boolean preciseTarget = false;
            if (TypeUtil.isInstance(target, LongRowSink.class)) {
                boolean sixteenBits = true;
                int[] bitsPerPlane = owner.getPage().getSettings().getBitsPerSample();
                for (int i = 0; i < bitsPerPlane.length; i++) {
                    if ((bitsPerPlane[i] & 0xffff) != 16)
                        return false;
                }
                preciseTarget = sixteenBits;
            }
            return preciseTarget;
        }

        @Override
        public void load(IntRect rect) {
            // 16-bit output and YCbCr upsampling cannot be combined; the pair is refused before
            // any work.
            boolean sixteenBits = isSixteenBit();
            boolean isUpsampled = owner.getOptions().getPhotometricInterpretation() == 6
                    && owner.getCompression() != 7
                    && owner.getCompression() != 6;
            if (sixteenBits && isUpsampled)
                throw new NotSupportedException2("Upsampling 16-bit TIFF image data is not supported at the moment.");

            int pixelCount = rect.getWidth() * rect.getHeight();
            long bytesReq;
            if (sixteenBits) {
                bytesReq = pixelCount * TypeUtil.sizeOf(11);
            } else {
                bytesReq = pixelCount * TypeUtil.sizeOf(9);
                Skipper skipper = TypeUtil.cast(target, Skipper.class);
                if (skipper != null)
                    bytesReq += skipper.skipBytes(bytesReq);
            }
            // Memory is reserved before the pixel cap check and before allocation.
            owner.reserveBytes(bytesReq);
            if (maxPixelCount > 0 && pixelCount > maxPixelCount)
                throw new PixelLimitException();

            // 16-bit output to a LongRowSink keeps full sample precision in longs; every other
            // case packs pixels into ints.
            Object buffer = sixteenBits ? new long[pixelCount] : new int[pixelCount];
            int position = 0;
            // The accessor is a field, so pixels it still holds from an earlier load on this
            // loader are written first.
            if (predictor != null) {
                int[] pos = { position };
                predictor.transferInto(buffer, pixelCount, pos);
                position = pos[0];
            }
            if (position < pixelCount) {
                int limit;
                byte[] buffer1;
                DecodeResult result;
                if (isUpsampled) {
                    // When upsampling, the working buffer holds one strip's packed YCbCr data as
                    // the codec sizes it for the full strip height.
                    jpegDecoder = JpegStripCodec.create(owner.getOptions(), owner.getWidth(), pixelStride);
                    buffer1 = AllocatorFactory.create(0).allocate((int) jpegDecoder.getDecodedSize());
                } else {
                    limit = rowBytes * pixelStride;
                    buffer1 = AllocatorFactory.create(0).allocate(limit);
                }
                // Default colour without settings; the long form serves the 16-bit buffer.
                int intFillValue = pageInfo != null ? pageInfo.getBackgroundColor().toArgb() : ArgbColor.getDefault().toArgb();
                long longFillValue = ColorUtils.expandToLong(intFillValue);
                while (position < pixelCount) {
                    if (predictor != null) {
                        int[] pos = { position };
                        predictor.transferInto(buffer, pixelCount, pos);
                        position = pos[0];
                    }
                    int row = position / rect.getWidth() + rect.getTop();
                    // Rows before rowLimit are filled with background up to rowLimit; with top 10,
                    // width 100, rowLimit 16 and position 0, 600 pixels are filled.
                    if (row < rowLimit) {
                        int lim = MathUtils.minInt((rowLimit - rect.getTop()) * rect.getWidth() - position, pixelCount - position);
                        if (sixteenBits) {
                            long[] lbuffer = TypeUtil.asArray(buffer, long[].class);
                            for (int i = 0; i < lim; i++) {
                                lbuffer[position++] = longFillValue;
                            }
                        } else {
                            int[] ibuffer = TypeUtil.asArray(buffer, int[].class);
                            for (int i = 0; i < lim; i++) {
                                ibuffer[position++] = intFillValue;
                            }
                        }
                        needsRestart = true;
                        continue;
                    }
                    if (position < pixelCount) {
                        // A new strip starts when none is open yet, when the accessor has used all
                        // of the strip's bytes, or after a fill.
                        if (predictor == null || predictor.getProcessedBytes() == stripBytes || needsRestart) {
                            int startRow = stripReader.seekByRow(row);
                            owner.setupReader(stripReader);
                            int rowsRemaining = owner.getHeight() - startRow;
                            int rowCount = MathUtils.minInt(rowsRemaining, pixelStride);
                            // Bytes in this strip; with height 50, 16 rows per strip and start row
                            // 48 only 2 rows remain, so 600 bytes at 300 bytes per row.
                            stripBytes = rowCount * rowBytes;
                            predictor = owner.createAccessor(owner.getOptions(), planeMasks, scratch.copy(), sixteenBits);
                            if (isUpsampled)
                                jpegDecoder = JpegStripCodec.create(owner.getOptions(), owner.getWidth(), rowCount);
                            predictor.setLength(startRow);
                            needsRestart = false;
                        }
                        // Upsampling asks for the whole packed strip; otherwise the request is the
                        // strip's remaining bytes capped at the buffer, for example 4800 minus
                        // 3000 used gives 1800.
                        result = owner.decompress(buffer1, isUpsampled ? (int) jpegDecoder.getDecodedSize() : MathUtils.minInt(stripBytes - predictor.getProcessedBytes(), buffer1.length)).createCopy();
                        if (isUpsampled) {
                            // Upsampled data is used only if the whole strip decoded, while the
                            // plain path below keeps any bytes read, even from a failed call.
                            if (result.success) {
                                byte[] buffer2 = jpegDecoder.decode(buffer1);
                                int[] pos = { position };
                                predictor.transfer(buffer2, buffer2.length, buffer, pixelCount, pos);
                                position = pos[0];
                            }
                        } else {
                            // Bytes read are passed on even when the result failed, so pixels
                            // before the corrupt point are kept.
                            int bytesRead = result.bytesRead;
                            if (bytesRead > 0) {
                                int[] pos = { position };
                                predictor.transfer(buffer1, bytesRead, buffer, pixelCount, pos);
                                position = pos[0];
                            }
                        }
                        // With usable settings a failure sets rowLimit to the end of the failing
                        // strip, so the next pass fills the rest of it and restarts; otherwise the
                        // load throws with the strip index.
                        if (!result.success) {
                            if (pageInfo != null && pageInfo.getWidth() != 0) {
                                rowLimit = stripReader.stripAfter(row);
                            } else {
                                throw new ImageLoadException(StringUtil.concat("The strip ", IntUtils.toStringInvariant(stripReader.getStripIndex()), " has corrupt data and cannot be decoded. Error: ", result.errorMessage));
                            }
                        }
                    }
                }
            }

            // The 16-bit buffer goes to the sink as longs without convertPixels; only
            // post-processing applies.
            if (sixteenBits) {
                long[] ishorts = TypeUtil.asArray(buffer, long[].class);
                if (pageInfo != null && pageInfo.isVisible())
                    ;
                if (owner.needsPostProcess())
                    owner.postProcess(ishorts, 0, ishorts.length);
                ((LongRowSink) target).processLongs(rect.copy(), ishorts, rect.getLocation().copy(), new IntPoint(rect.getRight(), rect.getBottom()));
            } else {
                // The int buffer is converted unless settings are present and not visible, then
                // post-processed and written.
                int[] ishort = TypeUtil.asArray(buffer, int[].class);
                if (pageInfo == null || pageInfo.isVisible())
                    convertPixels(owner.getOptions(), ishort, rect.copy(), pageInfo);
                if (owner.needsPostProcess())
                    owner.postProcess(ishort, 0, ishort.length);
                target.processInts(rect.copy(), ishort, rect.getLocation().copy(), new IntPoint(rect.getRight(), rect.getBottom()));
            }
        }
    }
}
