/*
 * Decodes TIFF raster data for a clipped region into pixel arrays and hands them to a RegionFilter
 * surface. decodeStrip chooses one of three ColorTransformer loaders: one for tiled images, one
 * for chunky strips and one for strips stored as separate sample planes. It then passes that
 * loader to RenderDispatcher. Each loader moves a BitReader to a strip or tile, binds it with
 * setConverter and asks the subclass to decompress bytes. Those bytes go to a StreamDecoder from
 * createConverter, which places pixels. The two strip loaders keep their decoder, resume row and
 * restart flag in fields, so a later process call can first flush pixels the decoder still holds
 * before reading more.
 */
package com.belvovio.viewer.internal.c.a.t.b.tiff2;

import com.belvovio.viewer.internal.imaging.engine.toolkit.errors.BufferException;
import com.belvovio.viewer.internal.imaging.engine.toolkit.errors.NotImplementedException;
import com.belvovio.viewer.internal.c.a.t.b.allocation.AllocationStrategies;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Predicate;
import com.belvovio.viewer.internal.imaging.engine.toolkit.core.arrays.StringFormatter;
import com.belvovio.viewer.internal.c.a.t.b.bitstream.BitReader;
import com.belvovio.viewer.internal.c.a.t.b.codec.StreamDecoder;
import com.belvovio.viewer.internal.jpeg.colortransform.ColorTransformer;
import com.belvovio.viewer.internal.imaging.engine.toolkit.core.decoder.StripDecoder;
import com.belvovio.viewer.internal.c.a.t.b.decoder.TiffPixelConverter;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.drawing10.IntPoint;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.vendor.imaging.engine.shared.decoding.DecodingException;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.LongMapper;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.LongRegionFilter;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.RegionFilter;
import com.belvovio.viewer.internal.c.a.t.b.palettes.FillValues;
import com.belvovio.viewer.internal.c.a.t.b.palettes.LoadOptions2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RenderDispatcher;
import com.belvovio.viewer.internal.c.a.t.b.palettes.Settings;
import com.belvovio.viewer.internal.reflection4.Supplier;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.core.vendor.imaging.engine.subsampling.SizedByteTransform;
import com.belvovio.viewer.internal.core.vendor.imaging.engine.subsampling.SubsampledImageBase;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.ArrayReader;
import com.belvovio.viewer.internal.imaging.engine.toolkit.core.tiling.TileDecoder;
import com.belvovio.viewer.internal.c.a.t.b.tiling.TileRegionReader;

/**
 * Abstract base whose subclasses supply decompression. setConverter binds a positioned BitReader,
 * and decompress fills a byte buffer and returns a Settings that carries the success flag, error
 * text and byte count.
 */
abstract class TiffRasterLoader extends StripDecoder {
    /**
     * Pixel cap checked by the strip loaders. A positive value makes any region with more pixels
     * throw BufferException, and zero or less turns the check off.
     */
    private static int maxPixels;
    /**
     * Load options handed to every loader. They supply the background colour, the data recovery
     * mode and the colour-correction switch, and several paths check them for null before use.
     */
    private final LoadOptions2 colorTable;
    private int tileHeightOverride;
    private int stripRowLimit;
    private int rowLength;
    /**
     * Bytes per pixel used to size a chunky tile buffer as tileHeight × tileWidth × planeBytes;
     * for example 256 × 256 × 3 gives 196608 bytes.
     */
    private int planeBytes;

    public TiffRasterLoader(TiffOptions2 options, int width, int height, LoadOptions2 colorTable) {
        super(options, width, height);
        this.colorTable = colorTable;
    }

    public final void setTileHeight(int value) {
        this.tileHeightOverride = value;
    }

    public final void setStripRowLimit(int value) {
        this.stripRowLimit = value;
    }

    public final void setRowLength(int value) {
        this.rowLength = value;
    }

    public final int getPlaneBytes() {
        return this.planeBytes;
    }

    public final void setPlaneBytes(int value) {
        this.planeBytes = value;
    }

    /**
     * Tiled images go to TiledPixelLoader, which branches again on layout. Strip images with
     * planar configuration 1 (chunky in TIFF) use ScanlinePixelLoader, and every other value uses
     * StripPixelLoader. Each loader and the dispatcher get their own clip.copy().
     */
    @Override
    public void decodeStrip(ArrayReader reader, IntRectangle clip, RegionFilter surface) {
        int planarConfig = getOptions().getPlanarConfiguration();

        ColorTransformer filter;
        if (this.tiled) {
            filter = new TiledPixelLoader(this, reader, surface, clip.copy());
        } else if (planarConfig == 1) {
            filter = new ScanlinePixelLoader(this, reader, surface, clip.copy());
        } else {
            filter = new StripPixelLoader(this, reader, surface, clip.copy());
        }

        RenderDispatcher.dispatch(clip.copy(), filter);
    }

    /**
     * Binds the reader, already moved to the wanted strip or tile, as the byte source for the next
     * decompress call.
     */
    protected abstract void setConverter(BitReader reader);
    /**
     * Decompresses up to length bytes into bytes. Callers treat enabled as success, name as the
     * error text and size as the number of bytes produced.
     */
    protected abstract Settings decompress(byte[] bytes, int length);

    /**
     * Narrows a long byte count to an array length and throws DecodingException for negatives or
     * anything over Integer.MAX_VALUE. For example, 70000 × 70000 = 4.9e9 is refused rather than
     * wrapping to a wrong int.
     */
    private static int toArraySize(long size) {
        if (size < 0L || size > Integer.MAX_VALUE) {
            throw new DecodingException(StringFormatter.format("Invalid buffer size {0}",
                    new Object[]{Long.valueOf(size)}));
        }
        return (int) size;
    }

    /**
     * Guards the divisions and array sizes that use the sample count by throwing on zero or less.
     * Callers mask the value with 0xffff first, so only zero can fail; a stored -1 arrives as
     * 65535 and passes.
     */
    private static int checkSamplesPerPixel(int samplesPerPixel) {
        if (samplesPerPixel <= 0) {
            throw new DecodingException(StringFormatter.format("Invalid samples count {0}",
                    new Object[]{Integer.valueOf(samplesPerPixel)}));
        }
        return samplesPerPixel;
    }

    /**
     * Decodes the image tile by tile. process builds a TileRegionReader and passes this object as
     * the TileDecoder, and decodeTile returns the ARGB ints of one tile for the requested clip.
     */
    private static class TiledPixelLoader extends ColorTransformer implements TileDecoder {
        private final TiffRasterLoader owner;
        private final RegionFilter surface;
        private final BitReader reader;
        private final int rowsPerStrip;
        private final IntRectangle bounds = new IntRectangle();
        private final int bytesPerRow;
        private final int[][] lookupTable;
        private final LoadOptions2 loadOptions;
        private StreamDecoder decoder;
        /**
         * True when photometric is 6 and the planar config is neither 6 nor 7. Tile bytes then go
         * through the unpacker in the chunky case, or through SubsampledImageBase.upsampleChroma
         * in the planar case.
         */
        private final boolean subsampled;
        private SizedByteTransform unpacker;

        public TiledPixelLoader(TiffRasterLoader owner, ArrayReader input, RegionFilter surface, IntRectangle clip) {
            super();
            clip.copyTo(this.bounds);
            this.surface = surface;
            this.owner = owner;
            this.rowsPerStrip = owner.getRowsPerStrip();
            int bitsPerPixel = this.owner.getOptions().getBitsPerPixel();
            // Row size is rounded up to whole bytes: width 10 at 12 bits per pixel gives (120 + 7)
            // / 8 = 15.
            this.bytesPerRow = (this.owner.getWidth() * bitsPerPixel + 7) / 8;
            // The reader walks the owner's stripOffsets and stripByteCounts. Here setStrip indexes
            // them by tile number, in the planar case grouped plane by plane.
            this.reader = new BitReader(input, owner.getOptions(), owner.getHeight(), owner.stripOffsets,
                    owner.stripByteCounts, this.rowsPerStrip);
            this.lookupTable = TiffPixelConverter.buildLookupTable(owner.getOptions());
            this.loadOptions = owner.colorTable;
            this.subsampled = this.owner.getOptions().getPhotometric() == 6 && this.owner.getPlanarConfig() != 7
                    && this.owner.getPlanarConfig() != 6;
            // The unpacker is sized for a full tile. Its total size is the byte count requested
            // from decompress in decodeChunkyTile.
            if (this.subsampled) {
                this.unpacker = SubsampledImageBase.createUnpacker(this.owner.getOptions(), this.owner.tileWidth,
                        this.owner.tileHeight);
            }
        }

        /**
         * The TileRegionReader knows the image width, the tile size and the surface. readRegion is
         * given the clip and this decoder.
         */
        @Override
        public void process(IntRectangle clip) {
            TileRegionReader regionReader = new TileRegionReader(this.owner.getWidth(), this.owner.tileWidth,
                    this.owner.tileHeight, this.surface);
            regionReader.readRegion(clip.copy(), this);
        }

        /**
         * Planar configuration 1 stores all samples of a pixel together in one tile. Any other
         * value stores each sample in its own run of tiles, handled by decodePlanarTile.
         */
        @Override
        public final int[] decodeTile(int tileIndex, int x, int y, IntRectangle clip) {
            return this.owner.getOptions().getPlanarConfiguration() == 1
                    ? this.decodeChunkyTile(tileIndex, x, y, clip.copy())
                    : this.decodePlanarTile(tileIndex, x, y, clip.copy());
        }

        /**
         * Decodes one interleaved tile. The memory estimate is checked first; then the whole tile
         * is decompressed, unpacked if subsampled, converted by a fresh StreamDecoder and
         * colour-transformed. For planar owners it is also blended with the background.
         */
        private int[] decodeChunkyTile(int tileIndex, int x, int y, IntRectangle clip) {
            int pixelCount = clip.getWidth() * clip.getHeight();
            // The estimate is pixel count × the size of type 9, plus whatever the surface's
            // LongMapper adds for that figure. checkMemoryLimit is called before any buffer is
            // allocated.
            long memory = pixelCount * TypeHelper.sizeOfType(9);
            LongMapper mapper = TypeHelper.coerce(this.surface, LongMapper.class);
            if (mapper != null) {
                memory += mapper.map(memory);
            }

            this.owner.checkMemoryLimit(memory);
            int[] pixels = new int[pixelCount];
            int offset = 0;
            // A whole tile is read even when the clip covers only part of it. The long cast keeps
            // tileHeight × tileWidth × planeBytes from overflowing int before toArraySize checks
            // the result.
            int tileBytes = toArraySize((long) this.owner.tileHeight * this.owner.tileWidth * this.owner.getPlaneBytes());
            byte[] buffer = AllocationStrategies.forType(0).allocate(tileBytes);
            // The reader is moved to the tile before it is bound, so that decompress reads this
            // tile's byte range.
            this.reader.setStrip(tileIndex);
            this.owner.setConverter(this.reader);
            int length = this.subsampled ? (int) this.unpacker.getTotalSize() : buffer.length;
            // A copy of the result is kept. A false enabled flag aborts with the subclass's
            // message taken from name.
            Settings result = this.owner.decompress(buffer, length).deepCopy();
            if (!result.enabled) {
                throw new DecodingException(result.name);
            }

            byte[] data = this.subsampled ? this.unpacker.transform(buffer) : buffer;
            // A new decoder is made for every tile and seeked to row 0, so decoding starts at the
            // tile's first row wherever the tile sits in the image.
            this.decoder = this.owner.createConverter(this.owner.getOptions(), this.lookupTable, clip.copy(), false);
            this.decoder.seek(0);
            int[] position = {0};
            // The position array starts at 0 and read advances it. pixels holds clip width ×
            // height ints, and pixelCount bounds how many read may place.
            this.decoder.read(data, data.length, pixels, pixelCount, position);
            int decoded = position[0];
            applyColorTransform(this.owner.getOptions(), pixels, clip.copy(), this.loadOptions);
            // Background blending runs only when the owner reports isPlanar, and it covers the
            // whole pixel array.
            if (this.owner.isPlanar()) {
                this.owner.blendWithBackground(pixels, 0, pixels.length);
            }

            return pixels;
        }

        /**
         * Decodes one tile stored as separate sample planes. Each plane's tile is decompressed,
         * chroma planes 1 and 2 may be upsampled, and the planes are then interleaved into chunky
         * order. After that the tile is decoded the same way as a chunky tile.
         */
        private int[] decodePlanarTile(int tileIndex, int x, int y, IntRectangle clip) {
            int pixelCount = clip.getWidth() * clip.getHeight();
            long memory = pixelCount * TypeHelper.sizeOfType(9);
            LongMapper mapper = TypeHelper.coerce(this.surface, LongMapper.class);
            if (mapper != null) {
                memory += mapper.map(memory);
            }

            this.owner.checkMemoryLimit(memory);
            int[] pixels = new int[pixelCount];
            int offset = 0;
            // A plane holds one byte per tile pixel, so its size is tileHeight × tileWidth. The
            // interleave below copies one byte per sample.
            int planeSize = toArraySize((long) this.owner.tileHeight * this.owner.tileWidth);
            int samplesPerPixel = checkSamplesPerPixel(this.owner.getOptions().getSamplesPerPixel() & 0xffff);
            byte[][] planes = new byte[samplesPerPixel][];
            SubsampledImageBase upsampler = null;
            if (this.subsampled) {
                upsampler = new SubsampledImageBase(this.owner.getOptions(), this.owner.tileWidth,
                        this.owner.tileHeight);
            }

            // Tile entries are grouped plane by plane. With 3 samples and 12 entries,
            // tilesPerPlane is 4, so tile 2 of plane 1 is entry 1 × 4 + 2 = 6.
            int tilesPerPlane = this.owner.stripOffsets.length / samplesPerPixel;
            for (int plane = 0; plane < samplesPerPixel; plane++) {
                this.reader.setStrip(plane * tilesPerPlane + tileIndex);
                this.owner.setConverter(this.reader);
                int length = planeSize;
                // planes 1 and 2 hold the chroma samples
                if (plane == 1 || plane == 2) {
                    // With subsampling, a chroma plane asks only for upsampler.getBlockCount()
                    // bytes instead of a full plane.
                    length = this.subsampled ? upsampler.getBlockCount() : planeSize;
                }

                // Each plane gets its own buffer, because all of them are kept in planes until the
                // interleave step.
                byte[] buffer = AllocationStrategies.forType(0).allocate(length);
                Settings result = this.owner.decompress(buffer, length).deepCopy();
                if (!result.enabled) {
                    throw new DecodingException(result.name);
                }

                if (plane != 1 && plane != 2) {
                    planes[plane] = buffer;
                } else {
                    // A chroma plane is replaced by the array that upsampleChroma returns. The
                    // interleave loop later reads indices 0 to planeSize − 1 from every entry.
                    planes[plane] = this.subsampled ? upsampler.upsampleChroma(buffer) : buffer;
                }
            }

            long planeLength = planeSize;
            // The chunky buffer holds planeSize × samples bytes, checked through toArraySize; for
            // example a 64 × 64 tile with 3 samples needs 12288 bytes.
            byte[] interleaved = AllocationStrategies.forType(0).allocate(toArraySize(planeLength * samplesPerPixel));
            // Byte i of plane s goes to index i × samples + s. With 3 samples the output reads
            // p0[0], p1[0], p2[0], p0[1] and so on.
            for (long index = 0L; index < planeLength; index += 1L) {
                for (long sample = 0L; sample < samplesPerPixel; sample += 1L) {
                    interleaved[(int) (index * samplesPerPixel + sample)] = planes[(int) sample][(int) index];
                }
            }

            // From here the steps match decodeChunkyTile: a fresh decoder seeked to 0, then the
            // colour transform and the optional background blend.
            this.decoder = this.owner.createConverter(this.owner.getOptions(), this.lookupTable, clip.copy(), false);
            this.decoder.seek(0);
            int[] position = {0};
            this.decoder.read(interleaved, interleaved.length, pixels, pixelCount, position);
            int decoded = position[0];
            applyColorTransform(this.owner.getOptions(), pixels, clip.copy(), this.loadOptions);
            if (this.owner.isPlanar()) {
                this.owner.blendWithBackground(pixels, 0, pixels.length);
            }

            return pixels;
        }
    }

    /**
     * Decodes strip images whose samples sit in separate planes. It keeps one BitReader per plane
     * and decompresses one chunk per plane at a time. The chunks are interleaved into a chunky
     * buffer and fed to a StreamDecoder that is kept in a field between passes.
     */
    private static class StripPixelLoader extends ColorTransformer {
        private final TiffRasterLoader owner;
        private final RegionFilter surface;
        /**
         * One reader per sample plane, each limited to that plane's slice of the strip tables.
         */
        private final BitReader[] readers;
        private final int rowsPerStrip;
        private final IntRectangle bounds = new IntRectangle();
        private final int bytesPerRow;
        private final int[][] lookupTable;
        private final LoadOptions2 loadOptions;
        /**
         * Row below which pixels are filled with background instead of decoded. Under data
         * recovery it is set from readers[plane].valueAt(row) after a plane comes back short.
         */
        private int resumeRow;
        private StreamDecoder decoder;
        /**
         * Bytes one plane contributes to the current strip, computed as rows × bytesPerRow ÷
         * samples. Once the decoder has consumed this times the sample count, a new strip is
         * started.
         */
        private int stripBytesPerPlane;
        /**
         * When set, the next pass builds a new decoder and re-seeks the readers. It is set after
         * background filling and after a recovered error.
         */
        private boolean restartDecoder;
        /**
         * Built again at every restart, sized to the image width and the current strip's row
         * count.
         */
        private SubsampledImageBase upsampler;

        static {
            // Registers with TypeHelper a Supplier whose get builds a new Settings.
            TypeHelper.registerFactory(Settings.class, new Supplier() {
                public Settings create() {
                    return new Settings();
                }

                @Override
                public Object get() {
                    return create();
                }
            });
        }

        public StripPixelLoader(TiffRasterLoader owner, ArrayReader input, RegionFilter surface, IntRectangle clip) {
            super();
            clip.copyTo(this.bounds);
            this.surface = surface;
            this.owner = owner;
            // 273 = StripOffsets, 279 = StripByteCounts
            long[] offsets = owner.getOptions().getCachedLongArray(273);
            long[] byteCounts = owner.getOptions().getCachedLongArray(279);
            this.rowsPerStrip = owner.getRowsPerStrip();
            int bitsPerPixel = this.owner.getOptions().getBitsPerPixel();
            this.bytesPerRow = (this.owner.getWidth() * bitsPerPixel + 7) / 8;
            int samplesPerPixel = checkSamplesPerPixel(owner.getOptions().getSamplesPerPixel() & 0xffff);
            // Strip entries are split evenly into one group per sample, and plane p owns entries
            // from p × stripsPerPlane onward. With 3 samples and 30 offsets, each plane has 10
            // strips. Counts that the sample count does not divide are rejected below.
            int stripsPerPlane = offsets.length / samplesPerPixel;
            if (offsets.length % samplesPerPixel != 0) {
                throw new DecodingException(StringFormatter.format("Invalid strip offsets value {0} for samples count {1}",
                        new Object[]{Integer.valueOf(offsets.length), Integer.valueOf(owner.getOptions().getSamplesPerPixel())}));
            }
            if (byteCounts.length % samplesPerPixel != 0) {
                throw new DecodingException(StringFormatter.format("Invalid strip bytes count {0} for samples count {1}",
                        new Object[]{Integer.valueOf(byteCounts.length), Integer.valueOf(owner.getOptions().getSamplesPerPixel())}));
            }

            this.readers = new BitReader[samplesPerPixel];
            // Each reader sees only its plane's slice, so strip index i covers the same rows in
            // every plane.
            for (int plane = 0; plane < samplesPerPixel; plane++) {
                long[] planeOffsets = new long[stripsPerPlane];
                long[] planeByteCounts = new long[stripsPerPlane];
                BaseArray.copyLongs(owner.getOptions().getCachedLongArray(273), plane * stripsPerPlane,
                        planeOffsets, 0, stripsPerPlane);
                BaseArray.copyLongs(owner.getOptions().getCachedLongArray(279), plane * stripsPerPlane,
                        planeByteCounts, 0, stripsPerPlane);
                this.readers[plane] = new BitReader(input, owner.getOptions(), owner.getHeight(), planeOffsets,
                        planeByteCounts, this.rowsPerStrip);
            }

            this.lookupTable = TiffRasterLoader.buildLookupTable(owner.getOptions());
            this.loadOptions = owner.colorTable;
        }

        /**
         * True only when the surface is a LongRegionFilter and every bits-per-sample entry of the
         * converter's frame options is 16. For example {16,16,16} gives true, {16,8,16} gives
         * false, and an ordinary RegionFilter gives false. The result decides between long and int
         * pixel arrays.
         */
        private boolean usesSixteenBitSamples() {
            boolean result = false;
            if (TypeHelper.isInstanceOf(this.surface, LongRegionFilter.class)) {
                result = true;
                int[] bitsPerSample = this.owner.getConverter().getFrameOptions().getBitsPerSample();
                for (int index = 0; index < bitsPerSample.length; index++) {
                    if ((bitsPerSample[index] & 0xffff) != 16) {
                        return false;
                    }
                }
                return result;
            }
            return result;
        }

        /**
         * Photometric 6 with a planar config other than 6 or 7 takes the chroma-upsampling path.
         * Everything else decodes the planes as stored.
         */
        @Override
        public void process(IntRectangle clip) {
            if (this.owner.getOptions().getPhotometric() == 6 && this.owner.getPlanarConfig() != 7
                    && this.owner.getPlanarConfig() != 6) {
                this.decodeUpsampledPlanes(clip.copy());
            } else {
                this.decodePlanes(clip.copy());
            }
        }

        /**
         * Fills the clip's pixels in row order. Rows below resumeRow get the background colour.
         * Otherwise the decoder is restarted at the row's strip when needed, pending pixels are
         * written, one chunk per plane is decompressed and interleaved, and the result is read. A
         * short plane throws DecodingException unless data recovery is on. The finished array is
         * colour-transformed and blended as needed, then passed to the surface.
         */
        private void decodePlanes(IntRectangle clip) {
            boolean sixteenBit = this.usesSixteenBitSamples();
            int pixelCount = clip.getWidth() * clip.getHeight();
            if (sixteenBit) {
                long memory = pixelCount * TypeHelper.sizeOfType(11);
            } else {
                // For int output the estimate is pixel count × the size of type 9 plus the
                // LongMapper's share. It is checked against the owner's memory limit before the
                // arrays are made.
                long memory = pixelCount * TypeHelper.sizeOfType(9);
                LongMapper mapper = TypeHelper.coerce(this.surface, LongMapper.class);
                if (mapper != null) {
                    memory += mapper.map(memory);
                }
                this.owner.checkMemoryLimit(memory);
            }

            // This cap applies only when maxPixels is positive and throws BufferException for a
            // larger clip.
            if (TiffRasterLoader.maxPixels > 0 && pixelCount > TiffRasterLoader.maxPixels) {
                throw new BufferException();
            }

            // pixels is a long[] for 16-bit surfaces and an int[] otherwise. Later code gets the
            // typed array back with convertToClass.
            Object pixels;
            if (sixteenBit) {
                pixels = new long[pixelCount];
            } else {
                pixels = new int[pixelCount];
            }

            int samplesPerPixel = this.owner.getOptions().getSamplesPerPixel() & 0xffff;
            int position = 0;
            int plane = 0;
            // The chunky scratch buffer holds one strip, bytesPerRow × rowsPerStrip; for example
            // 300 × 16 = 4800 bytes. Each plane buffer gets an equal share by integer division,
            // which is 1600 bytes with 3 samples.
            int bufferSize = this.bytesPerRow * this.rowsPerStrip;
            byte[] buffer = AllocationStrategies.forType(0).allocate(bufferSize);
            byte[][] planeBuffers = new byte[samplesPerPixel][];
            for (int index = 0; index < samplesPerPixel; index++) {
                planeBuffers[index] = AllocationStrategies.forType(0).allocate(bufferSize / samplesPerPixel);
            }

            // The background comes from the load options, or from knownColor35 when there are
            // none. background64 is the same colour in 64-bit form for long pixels.
            int background = this.loadOptions != null ? this.loadOptions.getBackgroundColor().getArgb()
                    : ArgbColor.knownColor35().getArgb();
            long background64 = FillValues.toArgb64(background);
            while (position < pixelCount) {
                int consumed = 0;
                // Row of the next pixel to fill. With clip top 10, width 100 and position 250, the
                // row is 12.
                int row = position / clip.getWidth() + clip.getTop();
                // For rows skipped after a recovered error, any existing decoder first writes the
                // pixels it can. The rest, up to the row given by valueAt for the failed plane, is
                // filled with background, capped at the pixels that remain.
                if (row < this.resumeRow) {
                    if (this.decoder != null) {
                        int[] cursor = {position};
                        this.decoder.write(pixels, pixelCount, cursor);
                        position = cursor[0];
                        if (position == pixelCount) {
                            continue;
                        }
                    }

                    // Example: clip top 10, width 100, position 250 and valueAt returning 15 give
                    // (15 − 10) × 100 − 250 = 250 pixels. That is the rest of row 12 plus rows 13
                    // and 14.
                    int count = MathHelper.min((this.readers[plane].valueAt(row) - clip.getTop()) * clip.getWidth()
                            - position, pixelCount - position);
                    if (sixteenBit) {
                        long[] longPixels = TypeHelper.convertToClass(pixels, long[].class);
                        for (int index = 0; index < count; index++) {
                            longPixels[position++] = background64;
                        }
                    } else {
                        int[] intPixels = TypeHelper.convertToClass(pixels, int[].class);
                        for (int index = 0; index < count; index++) {
                            intPixels[position++] = background;
                        }
                    }

                    // After filling, the next pass must re-seek the readers and build a new
                    // decoder at the first row that is decoded again.
                    this.restartDecoder = true;
                    continue;
                }

                // consumed is the decoder's byte count so far and finished is its hasMore result.
                // Both stay at 0 and false before the first decoder exists.
                boolean finished = false;
                if (this.decoder != null) {
                    consumed = this.decoder.getValue();
                    finished = this.decoder.hasMore();
                }

                int restarted = 0;
                // Because && binds tighter than ||, the test is the restart flag, or the strip
                // fully consumed with hasMore false. A missing decoder has consumed 0, which
                // equals stripBytesPerPlane × samples while that field is still 0.
                if (this.restartDecoder || consumed == this.stripBytesPerPlane * samplesPerPixel && !finished) {
                    restarted = 1;
                    // readers[0].seekTo returns the first row of the strip holding row. The
                    // decoder is seeked there and stripBytesPerPlane is recomputed, shorter for
                    // the last strip: height 100, 16 rows per strip and start row 96 give min(4,
                    // 16) = 4 rows.
                    int startRow = this.readers[0].seekTo(row);
                    this.decoder = this.owner.createConverter(this.owner.getOptions(), this.lookupTable,
                            this.bounds.copy(), sixteenBit);
                    this.stripBytesPerPlane = MathHelper.min(this.owner.getHeight() - startRow, this.rowsPerStrip)
                            * this.bytesPerRow / samplesPerPixel;
                    this.decoder.seek(startRow);
                    this.restartDecoder = false;
                }

                // write runs before any new data is fetched, so pixels from bytes already fed are
                // placed first. The cursor array carries the position in and out.
                int[] cursor = {position};
                this.decoder.write(pixels, pixelCount, cursor);
                position = cursor[0];
                if (position < pixelCount) {
                    int[] decodedSizes = new int[samplesPerPixel];
                    Settings[] results = this.createResults(samplesPerPixel);
                    // Per-plane bytes to request: the smaller of one more plane buffer beyond what
                    // was consumed and the plane's strip size, minus what was consumed, all in
                    // per-plane units. With 4800 consumed over 3 planes, 1600-byte buffers and
                    // stripBytesPerPlane 2400, this gives min(3200, 2400) − 1600 = 800. It sits in
                    // a one-element array so the predicates can read it.
                    final int[] requested = {MathHelper.min(this.decoder.getValue() / samplesPerPixel
                            + planeBuffers[0].length, this.stripBytesPerPlane) - this.decoder.getValue() / samplesPerPixel};
                    for (int index = 0; index < samplesPerPixel; index++) {
                        // After a restart every plane reader is moved to the same row, which keeps
                        // the planes aligned.
                        if (restarted != 0) {
                            this.readers[index].seekTo(row);
                        }
                        this.owner.setConverter(this.readers[index]);
                        this.owner.decompress(planeBuffers[index], requested[0]).copyTo(results[index]);
                        decodedSizes[index] = results[index].size;
                    }

                    // complete is true only when every plane produced exactly the requested count.
                    boolean complete = BaseArray.trueForAll(BaseArray.wrap(decodedSizes), new Predicate<Integer>() {
                        @Override
                        public boolean test(Integer value) {
                            return value.intValue() == requested[0];
                        }
                    });
                    // available starts at the request. When some plane fell short, it becomes the
                    // smallest of the counts that differ from the request, found by sorting them
                    // ascending.
                    final int[] available = {requested[0]};
                    if (!complete) {
                        Integer[] shortSizes = BaseArray.findAll(Integer.class, BaseArray.wrap(decodedSizes),
                                new Predicate<Integer>() {
                            @Override
                            public boolean test(Integer value) {
                                return value.intValue() != requested[0];
                            }
                        });
                        BaseArray.sort(BaseArray.wrap(shortSizes));
                        available[0] = shortSizes[0];
                    }

                    // This uses the owner's options rather than the frame options checked in
                    // usesSixteenBitSamples. It picks between pairwise and bytewise interleaving.
                    int allSixteenBit = 1;
                    int[] bitsPerSample = this.owner.getOptions().getBitsPerSample();
                    for (int index = 0; index < bitsPerSample.length; index++) {
                        if ((bitsPerSample[index] & 0xffff) != 16) {
                            allSixteenBit = 0;
                            break;
                        }
                    }

                    // interleave the separate planes into one chunky buffer
                    if (allSixteenBit != 0) {
                        // For 16-bit samples, bytes move in pairs so each sample's two bytes stay
                        // together. With 3 planes the output runs a0 a1 b0 b1 c0 c1, then the next
                        // pair.
                        int target = 0;
                        for (int index = 0; index < available[0]; index += 2) {
                            for (int sample = 0; sample < samplesPerPixel; sample++) {
                                buffer[target++] = planeBuffers[sample][index];
                                buffer[target++] = planeBuffers[sample][index + 1];
                            }
                        }
                    } else {
                        // Otherwise one byte per sample is taken per step: a0 b0 c0 a1 b1 c1.
                        int target = 0;
                        for (int index = 0; index < available[0]; index++) {
                            for (int sample = 0; sample < samplesPerPixel; sample++) {
                                buffer[target++] = planeBuffers[sample][index];
                            }
                        }
                    }

                    cursor[0] = position;
                    // The interleaved buffer goes to the decoder, which places pixels from
                    // position onward and returns the new position in cursor.
                    this.decoder.read(buffer, samplesPerPixel * requested[0], pixels, pixelCount, cursor);
                    position = cursor[0];
                    // On a short read, plane becomes the first plane whose count equals available,
                    // and it names the failing plane. With recovery on, resumeRow is taken from
                    // that plane's reader and the loop restarts. Otherwise the error reports the
                    // reader's strip index, the plane and the result's name.
                    if (!complete) {
                        plane = BaseArray.findIndexOf(BaseArray.wrap(decodedSizes), new Predicate<Integer>() {
                            @Override
                            public boolean test(Integer value) {
                                return value.intValue() == available[0];
                            }
                        });
                        if (this.loadOptions != null && this.loadOptions.getDataRecoveryMode() != 0) {
                            this.resumeRow = this.readers[plane].valueAt(row);
                            this.restartDecoder = true;
                            continue;
                        }
                        throw new DecodingException(StringFormatter.format("The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}",
                                new Object[]{Integer.valueOf(this.readers[plane].getIndex()), Integer.valueOf(plane), results[plane].name}));
                    }
                }
            }

            // 16-bit output is blended with blendWithBackground16 when the owner is planar. It
            // then goes to the surface through filterLongs with the clip's top-left and
            // bottom-right corners.
            if (sixteenBit) {
                long[] longPixels = TypeHelper.convertToClass(pixels, long[].class);
                if (this.loadOptions != null && this.loadOptions.isColorCorrectionEnabled()) {
                }

                if (this.owner.isPlanar()) {
                    this.owner.blendWithBackground16(longPixels, 0, longPixels.length);
                }

                ((LongRegionFilter) this.surface).filterLongs(clip.copy(), longPixels, clip.getLocation().copy(),
                        new IntPoint(clip.getRight(), clip.getBottom()));
            } else {
                int[] intPixels = TypeHelper.convertToClass(pixels, int[].class);
                // The colour transform runs when there are no load options or when colour
                // correction is enabled.
                if (this.loadOptions == null || this.loadOptions.isColorCorrectionEnabled()) {
                    applyColorTransform(this.owner.getOptions(), intPixels, clip.copy(), this.loadOptions);
                }

                if (this.owner.isPlanar()) {
                    this.owner.blendWithBackground(intPixels, 0, intPixels.length);
                }

                this.surface.filter(clip.copy(), intPixels, clip.getLocation().copy(),
                        new IntPoint(clip.getRight(), clip.getBottom()));
            }
        }

        /**
         * Runs the same loop as decodePlanes for subsampled chroma, with int output only. Chroma
         * planes 1 and 2 request upsampler.getBlockCount() bytes and are expanded with
         * upsampleChroma before a bytewise interleave.
         */
        private void decodeUpsampledPlanes(IntRectangle clip) {
            boolean sixteenBit = this.usesSixteenBitSamples();
            // 16-bit surfaces are refused here before any memory is estimated.
            if (sixteenBit) {
                throw new NotImplementedException("Upsampling 16-bit TIFF data is not supported at the moment. Please use IPartialArgb32PixelLoader instead.");
            }

            int pixelCount = clip.getWidth() * clip.getHeight();
            long memory = pixelCount * TypeHelper.sizeOfType(9);
            LongMapper mapper = TypeHelper.coerce(this.surface, LongMapper.class);
            if (mapper != null) {
                memory += mapper.map(memory);
            }

            this.owner.checkMemoryLimit(memory);
            if (TiffRasterLoader.maxPixels > 0 && pixelCount > TiffRasterLoader.maxPixels) {
                throw new BufferException();
            }

            int[] pixels = new int[pixelCount];
            int samplesPerPixel = this.owner.getOptions().getSamplesPerPixel() & 0xffff;
            int position = 0;
            int plane = 0;
            int bufferSize = this.bytesPerRow * this.rowsPerStrip;
            byte[] buffer = AllocationStrategies.forType(0).allocate(bufferSize);
            byte[][] planeBuffers = new byte[samplesPerPixel][];
            for (int index = 0; index < samplesPerPixel; index++) {
                planeBuffers[index] = AllocationStrategies.forType(0).allocate(bufferSize / samplesPerPixel);
            }

            while (position < pixelCount) {
                int consumed = 0;
                int row = position / clip.getWidth() + clip.getTop();
                if (row < this.resumeRow) {
                    if (this.decoder != null) {
                        int[] cursor = {position};
                        this.decoder.write(pixels, pixelCount, cursor);
                        position = cursor[0];
                        if (position == pixelCount) {
                            continue;
                        }
                    }

                    // The background colour is read from the load options each time rows are
                    // filled.
                    int background = this.loadOptions.getBackgroundColor().getArgb();
                    int count = MathHelper.min((this.readers[plane].valueAt(row) - clip.getTop()) * clip.getWidth()
                            - position, pixelCount - position);
                    for (int index = 0; index < count; index++) {
                        pixels[position++] = background;
                    }

                    this.restartDecoder = true;
                    continue;
                }

                boolean finished = false;
                if (this.decoder != null) {
                    consumed = this.decoder.getValue();
                    finished = this.decoder.hasMore();
                }

                int restarted = 0;
                if (this.restartDecoder || consumed == this.stripBytesPerPlane * samplesPerPixel && !finished) {
                    restarted = 1;
                    int startRow = this.readers[0].seekTo(row);
                    this.decoder = this.owner.createConverter(this.owner.getOptions(), this.lookupTable,
                            this.bounds.copy(), sixteenBit);
                    // Rows in the current strip: the last strip may be short, for example height
                    // 100 with start row 96 and 16 rows per strip gives 4.
                    int rows = MathHelper.min(this.owner.getHeight() - startRow, this.rowsPerStrip);
                    this.stripBytesPerPlane = rows * this.bytesPerRow / samplesPerPixel;
                    this.decoder.seek(startRow);
                    this.restartDecoder = false;
                    // The upsampler is built with this strip's row count, so it matches a short
                    // last strip.
                    this.upsampler = new SubsampledImageBase(this.owner.getOptions(), this.owner.getWidth(), rows);
                }

                int[] cursor = {position};
                this.decoder.write(pixels, pixelCount, cursor);
                position = cursor[0];
                if (position < pixelCount) {
                    int[] decodedSizes = new int[samplesPerPixel];
                    int[] requestedSizes = new int[samplesPerPixel];
                    Settings[] results = this.createResults(samplesPerPixel);
                    int requested = MathHelper.min(this.decoder.getValue() / samplesPerPixel + planeBuffers[0].length,
                            this.stripBytesPerPlane) - this.decoder.getValue() / samplesPerPixel;
                    for (int index = 0; index < samplesPerPixel; index++) {
                        if (restarted != 0) {
                            this.readers[index].seekTo(row);
                        }
                        this.owner.setConverter(this.readers[index]);
                        // Planes 1 and 2 ask for the upsampler's block count; the other planes ask
                        // for the shared request.
                        requestedSizes[index] = index != 1 && index != 2 ? requested : this.upsampler.getBlockCount();
                        this.owner.decompress(planeBuffers[index], requestedSizes[index]).copyTo(results[index]);
                        decodedSizes[index] = results[index].size;
                    }

                    // Each plane is compared with its own request, and the first plane that misses
                    // becomes failedPlane.
                    int complete = 1;
                    int failedPlane = 0;
                    for (int index = 0; index < samplesPerPixel; index++) {
                        if (decodedSizes[index] != requestedSizes[index]) {
                            failedPlane = index;
                            complete = 0;
                            break;
                        }
                    }

                    // available is the shared request when all planes match, otherwise the failed
                    // plane's count. For example, a request of 800 with plane 2 returning 500
                    // gives 500.
                    int available = complete != 0 ? requested : decodedSizes[failedPlane];
                    byte[][] upsampled = new byte[samplesPerPixel][];
                    for (int index = 0; index < samplesPerPixel; index++) {
                        upsampled[index] = index != 1 && index != 2 ? planeBuffers[index]
                                : this.upsampler.upsampleChroma(planeBuffers[index]);
                    }

                    // Byte i of each plane, expanded for chroma, goes to i × samples + s in the
                    // chunky buffer.
                    for (int index = 0; index < available; index++) {
                        for (int sample = 0; sample < samplesPerPixel; sample++) {
                            buffer[index * samplesPerPixel + sample] = upsampled[sample][index];
                        }
                    }

                    cursor[0] = position;
                    this.decoder.read(buffer, samplesPerPixel * requested, pixels, pixelCount, cursor);
                    position = cursor[0];
                    // On a short plane the error is thrown unless load options exist with recovery
                    // on. With recovery, resumeRow and the restart flag are set and the loop goes
                    // on.
                    if (complete == 0) {
                        plane = failedPlane;
                        if (this.loadOptions == null || this.loadOptions.getDataRecoveryMode() == 0) {
                            throw new DecodingException(StringFormatter.format("The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}",
                                    new Object[]{Integer.valueOf(this.readers[plane].getIndex()), Integer.valueOf(plane), results[plane].name}));
                        }
                        this.resumeRow = this.readers[plane].valueAt(row);
                        this.restartDecoder = true;
                    }
                }
            }

            // The finishing steps match the int branch of decodePlanes.
            if (this.loadOptions == null || this.loadOptions.isColorCorrectionEnabled()) {
                applyColorTransform(this.owner.getOptions(), pixels, clip.copy(), this.loadOptions);
            }

            if (this.owner.isPlanar()) {
                this.owner.blendWithBackground(pixels, 0, pixels.length);
            }

            this.surface.filter(clip.copy(), pixels, clip.getLocation().copy(),
                    new IntPoint(clip.getRight(), clip.getBottom()));
        }

        /**
         * One Settings per plane. Each one receives a decompress result through copyTo, and its
         * size is read afterwards.
         */
        private Settings[] createResults(int count) {
            Settings[] results = new Settings[count];
            for (int index = 0; index < count; index++) {
                results[index] = new Settings();
            }
            return results;
        }
    }

    /**
     * Decodes chunky strip images through a single BitReader. Each pass decompresses up to the
     * rest of the current strip and feeds it to a StreamDecoder kept in a field between process
     * calls. Subsampled data goes through an unpacker sized per strip.
     */
    private static class ScanlinePixelLoader extends ColorTransformer {
        private final TiffRasterLoader owner;
        private final RegionFilter surface;
        private final BitReader reader;
        private final int rowsPerStrip;
        private final IntRectangle bounds = new IntRectangle();
        private final int bytesPerRow;
        private final int[][] lookupTable;
        private final LoadOptions2 loadOptions;
        private int resumeRow;
        private boolean restartDecoder;
        /**
         * Bytes in the current strip, rows × bytesPerRow. When the decoder's count reaches it, a
         * new strip is started.
         */
        private int stripBytes;
        private StreamDecoder decoder;
        private SizedByteTransform unpacker;

        public ScanlinePixelLoader(TiffRasterLoader owner, ArrayReader input, RegionFilter surface, IntRectangle clip) {
            super();
            clip.copyTo(this.bounds);
            this.surface = surface;
            this.owner = owner;
            this.rowsPerStrip = owner.getRowsPerStrip();
            int bitsPerPixel = this.owner.getOptions().getBitsPerPixel();
            this.bytesPerRow = (this.owner.getWidth() * bitsPerPixel + 7) / 8;
            this.reader = new BitReader(input, owner.getOptions(), owner.getHeight(), this.rowsPerStrip);
            this.lookupTable = TiffRasterLoader.buildLookupTable(owner.getOptions());
            this.loadOptions = owner.colorTable;
        }

        private boolean usesSixteenBitSamples() {
            boolean result = false;
            if (TypeHelper.isInstanceOf(this.surface, LongRegionFilter.class)) {
                result = true;
                int[] bitsPerSample = this.owner.getConverter().getFrameOptions().getBitsPerSample();
                for (int index = 0; index < bitsPerSample.length; index++) {
                    if ((bitsPerSample[index] & 0xffff) != 16) {
                        return false;
                    }
                }
                return result;
            }
            return result;
        }

        @Override
        public void process(IntRectangle clip) {
            // Upsampling applies for photometric 6 with a planar config other than 6 or 7, and it
            // cannot be combined with 16-bit output.
            boolean sixteenBit = this.usesSixteenBitSamples();
            int upsample = this.owner.getOptions().getPhotometric() == 6 && this.owner.getPlanarConfig() != 7
                    && this.owner.getPlanarConfig() != 6 ? 1 : 0;
            if (sixteenBit && upsample != 0) {
                throw new NotImplementedException("Upsampling 16-bit TIFF image data is not supported at the moment.");
            }

            // The memory estimate uses the size of type 11 for long output, or the size of type 9
            // plus the LongMapper's share for int output. Either way it is checked before the
            // arrays are made.
            int pixelCount = clip.getWidth() * clip.getHeight();
            long memory;
            if (sixteenBit) {
                memory = pixelCount * TypeHelper.sizeOfType(11);
            } else {
                memory = pixelCount * TypeHelper.sizeOfType(9);
                LongMapper mapper = TypeHelper.coerce(this.surface, LongMapper.class);
                if (mapper != null) {
                    memory += mapper.map(memory);
                }
            }

            this.owner.checkMemoryLimit(memory);
            if (TiffRasterLoader.maxPixels > 0 && pixelCount > TiffRasterLoader.maxPixels) {
                throw new BufferException();
            }

            Object pixels;
            if (sixteenBit) {
                pixels = new long[pixelCount];
            } else {
                pixels = new int[pixelCount];
            }

            // Before new data is read, pixels still held by a decoder from an earlier call are
            // written starting at position 0.
            int position = 0;
            if (this.decoder != null) {
                int[] cursor = {0};
                this.decoder.write(pixels, pixelCount, cursor);
                position = cursor[0];
            }

            if (position < pixelCount) {
                byte[] buffer;
                // With upsampling, the buffer is the unpacker's total size for a full strip of
                // rowsPerStrip rows. Otherwise it holds one strip, bytesPerRow × rowsPerStrip.
                if (upsample != 0) {
                    this.unpacker = SubsampledImageBase.createUnpacker(this.owner.getOptions(), this.owner.getWidth(),
                            this.rowsPerStrip);
                    buffer = AllocationStrategies.forType(0).allocate((int) this.unpacker.getTotalSize());
                } else {
                    buffer = AllocationStrategies.forType(0).allocate(this.bytesPerRow * this.rowsPerStrip);
                }

                int background = this.loadOptions != null ? this.loadOptions.getBackgroundColor().getArgb()
                        : ArgbColor.knownColor35().getArgb();
                long background64 = FillValues.toArgb64(background);
                while (position < pixelCount) {
                    if (this.decoder != null) {
                        int[] cursor = {position};
                        this.decoder.write(pixels, pixelCount, cursor);
                        position = cursor[0];
                    }

                    int row = position / clip.getWidth() + clip.getTop();
                    // Rows before resumeRow get background up to resumeRow's first pixel. For
                    // example top 0, width 50, resumeRow 8 and position 120 give 8 × 50 − 120 =
                    // 280 pixels.
                    if (row < this.resumeRow) {
                        int count = MathHelper.min((this.resumeRow - clip.getTop()) * clip.getWidth() - position,
                                pixelCount - position);
                        if (sixteenBit) {
                            long[] longPixels = TypeHelper.convertToClass(pixels, long[].class);
                            for (int index = 0; index < count; index++) {
                                longPixels[position++] = background64;
                            }
                        } else {
                            int[] intPixels = TypeHelper.convertToClass(pixels, int[].class);
                            for (int index = 0; index < count; index++) {
                                intPixels[position++] = background;
                            }
                        }

                        // Setting the flag makes the next decoded row start a new strip and
                        // decoder.
                        this.restartDecoder = true;
                        continue;
                    }

                    if (position < pixelCount) {
                        // A new strip starts when there is no decoder, when the decoder has
                        // consumed the whole strip, or when a restart is pending. seekTo returns
                        // the strip's first row, and setConverter binds the moved reader.
                        if (this.decoder == null || this.decoder.getValue() == this.stripBytes || this.restartDecoder) {
                            int startRow = this.reader.seekTo(row);
                            this.owner.setConverter(this.reader);
                            // The last strip may hold fewer rows than rowsPerStrip. stripBytes and
                            // the unpacker are sized from this count.
                            int rows = MathHelper.min(this.owner.getHeight() - startRow, this.rowsPerStrip);
                            this.stripBytes = rows * this.bytesPerRow;
                            this.decoder = this.owner.createConverter(this.owner.getOptions(), this.lookupTable,
                                    this.bounds.copy(), sixteenBit);
                            this.decoder.seek(startRow);
                            if (upsample != 0) {
                                this.unpacker = SubsampledImageBase.createUnpacker(this.owner.getOptions(),
                                        this.owner.getWidth(), rows);
                            }

                            this.restartDecoder = false;
                        }

                        // Without upsampling, the request is what remains of the strip, capped at
                        // the buffer. For example a 4800-byte strip with 3000 already consumed
                        // asks for 1800.
                        int length = upsample != 0 ? (int) this.unpacker.getTotalSize()
                                : MathHelper.min(this.stripBytes - this.decoder.getValue(), buffer.length);
                        Settings result = this.owner.decompress(buffer, length).deepCopy();
                        // Subsampled bytes are unpacked and read only when decompression
                        // succeeded. Plain bytes are read whenever size is positive, so bytes
                        // produced before a failure still reach the decoder.
                        if (upsample != 0) {
                            if (result.enabled) {
                                byte[] data = this.unpacker.transform(buffer);
                                int[] cursor = {position};
                                this.decoder.read(data, data.length, pixels, pixelCount, cursor);
                                position = cursor[0];
                            }
                        } else {
                            int size = result.size;
                            if (size > 0) {
                                int[] cursor = {position};
                                this.decoder.read(buffer, size, pixels, pixelCount, cursor);
                                position = cursor[0];
                            }
                        }

                        // On failure with recovery on, resumeRow is set from the reader and the
                        // next pass fills background up to it. Without recovery, the error names
                        // the reader's strip index and the result's name.
                        if (!result.enabled) {
                            if (this.loadOptions != null && this.loadOptions.getDataRecoveryMode() != 0) {
                                this.resumeRow = this.reader.valueAt(row);
                                continue;
                            }
                            throw new DecodingException(StringFormatter.concatStrings(new String[]{"The strip ",
                                    IntFormatter.format(this.reader.getIndex()),
                                    " has corrupt data and cannot be decoded. Error: ", result.name}));
                        }
                    }
                }
            }

            // The output stage matches StripPixelLoader.decodePlanes: blending when the owner is
            // planar, then filterLongs or filter with the clip's corners.
            if (sixteenBit) {
                long[] longPixels = TypeHelper.convertToClass(pixels, long[].class);
                if (this.loadOptions != null && this.loadOptions.isColorCorrectionEnabled()) {
                }

                if (this.owner.isPlanar()) {
                    this.owner.blendWithBackground16(longPixels, 0, longPixels.length);
                }

                ((LongRegionFilter) this.surface).filterLongs(clip.copy(), longPixels, clip.getLocation().copy(),
                        new IntPoint(clip.getRight(), clip.getBottom()));
            } else {
                // The int branch applies the colour transform when there are no load options or
                // correction is enabled, then blends and hands the array to the surface.
                int[] intPixels = TypeHelper.convertToClass(pixels, int[].class);
                if (this.loadOptions == null || this.loadOptions.isColorCorrectionEnabled()) {
                    applyColorTransform(this.owner.getOptions(), intPixels, clip.copy(), this.loadOptions);
                }

                if (this.owner.isPlanar()) {
                    this.owner.blendWithBackground(intPixels, 0, intPixels.length);
                }

                this.surface.filter(clip.copy(), intPixels, clip.getLocation().copy(),
                        new IntPoint(clip.getRight(), clip.getBottom()));
            }
        }
    }
}
