/*
 * Decodes TIFF strip data into 32-bit ARGB or 64-bit pixels for a requested rectangle, where each
 * sample has its own run of strips, and passes the result to a PixelProcessor. The constructor
 * splits the strip offset and byte-count lists into one StripReader2 per sample plane; process
 * then takes either a plain path or a chroma-upsampling path. Both paths run the same loop: take
 * pixels already buffered in the current LongPixelSource, decode each plane's next bytes through
 * the RasterDecoderBase, interleave the planes into one buffer and write it back through the
 * source. The decompressor, strip size, reset flag and recovery row are fields, so they carry over
 * from one process call to the next.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiff;

import com.belvovio.viewer.internal.drawing7.ColorKeyMarker;
import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.io.stream.source.DataSource;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.processing.BaseRasterProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ColorUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.FormatState;
import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.StripReader2;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics2.ArrayUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.contracts.LongTransform;
import com.belvovio.viewer.internal.c.a.ps.internal.packbits.RasterDecoderBase;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels2.LongPixelSource;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels2.PixelBufferCodec;
import com.belvovio.viewer.internal.c.a.ps.internal.subsampling.SubsampledLayout;
import com.belvovio.viewer.internal.c.a.ps.internal.tiff3.TiffColorConverterBase;
import com.belvovio.viewer.internal.memory.allocation.ArrayAllocator;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;

/**
 * The inherited context supplies the bits per pixel, samples per pixel, bits per sample and
 * photometric value read throughout this class.
 */
public class TiffStripLoader extends BaseRasterProcessor {

    private final RasterDecoderBase reader;
    private final PixelProcessor target;
    private final boolean sixteenBit;

    /**
     * One reader per sample plane, each holding only that plane's strip offsets and byte counts.
     */
    private final StripReader2[] stripDecoders;
    /**
     * Bytes in one packed image row, rounded up to whole bytes.
     */
    private final int bytesPerRow;
    private final int[][] lookupTables;
    private final ImageLoadOptions loadOptions;
    private final Rectangle2 tempRect;
        /**
         * Null when load options turn colour-profile conversion off; disposed in
         * releaseManagedResources.
         */
        private final PixelBufferCodec colorConverter;

        /**
         * Current pixel source. It is replaced on every reset and is null until the first reset.
         */
        private LongPixelSource decompressor;
        /**
         * When set, the next loop step seeks the strip readers and builds a new pixel source.
         */
        private boolean resetPending;
    /**
     * Rows per strip as reported by the reader, used as the nominal strip height.
     */
    private final int planeCount;
    /**
     * Rows above this value are filled with background instead of being decoded. It starts at 0,
     * so the fill branch stays inactive until a corrupt strip is skipped.
     */
    private int recoveryRow;
        /**
         * Byte length of the current strip within one plane. The last strip may be shorter than
         * planeCount rows.
         */
        private int stripSize;
        /**
         * Chroma layout for the current strip, rebuilt on each reset in decodeUpsampled only.
         */
        private SubsampledLayout predictor;

        /**
         * Validates the strip geometry and builds per-plane strip readers, lookup tables and the
         * optional colour converter. It throws ImageLoadException when the row or strip size does
         * not fit an int, or when the sample count is zero or does not divide the strip lists.
         */
        public TiffStripLoader(
            RasterDecoderBase reader,
            DataSource stream, 
            PixelProcessor target, 
            Rectangle2 rect, 
            MemoryScope memoryScope) {
        super(reader.getImageData(), memoryScope);

        this.tempRect = new Rectangle2();
        rect.copyTo(tempRect);

        this.target = target;
        this.reader = reader;
        ImageData metadata = reader.getImageData();

        long[] stripOffsets = metadata.getLongValues(273);
        long[] stripByteCounts = metadata.getLongValues(279);
        this.planeCount = reader.getRowsPerStrip();

        int bitsPerRow = getContext().bitsPerPixel;
        // Rounds bits up to whole bytes, for example width 100 at 24 bits gives (2400 + 7) / 8 =
        // 300, and width 3 at 1 bit gives 1.
        long rowBytes = ((long) this.reader.getWidth() * bitsPerRow + 7) / 8;
        // Decoding buffers are int-sized arrays of bytesPerRow * planeCount bytes, so both the row
        // size and the full strip size must fit an int.
        if (rowBytes < 0 || rowBytes > Integer.MAX_VALUE
                || this.planeCount < 0 || rowBytes * this.planeCount > Integer.MAX_VALUE) {
            throw new com.belvovio.viewer.internal.c.a.ps.errors.image.ImageLoadException(
                StringFormatter.format(
                    "Invalid strip size for image width {0} and rows per strip {1}", 
                    this.reader.getWidth(), 
                    this.planeCount
            ));
        }
        this.bytesPerRow = (int) rowBytes; 
        
        // The sample count is read as an unsigned 16-bit value.
        int samplesPerPixel = getContext().samplesPerPixel & 0xFFFF;
        int samplePerPixel2 = metadata.getSamplesPerPixel();
        if (samplesPerPixel == 0) {
            throw new com.belvovio.viewer.internal.c.a.ps.errors.image.ImageLoadException(
                StringFormatter.format(
                    "Invalid samples count {0}", 
                    samplePerPixel2
            ));
        }
        // Every plane is assumed to own the same number of strips, so the list length must be a
        // multiple of the sample count.
        int stripCount = stripOffsets.length / samplesPerPixel;

        if (stripOffsets.length % samplesPerPixel != 0) {
            throw new com.belvovio.viewer.internal.c.a.ps.errors.image.ImageLoadException(
                StringFormatter.format(
                    "Invalid strip offsets value {0} for samples count {1}", 
                    stripOffsets.length, 
                    samplePerPixel2
            ));
        }

        if (stripByteCounts.length % samplesPerPixel != 0) {
            throw new com.belvovio.viewer.internal.c.a.ps.errors.image.ImageLoadException(
                StringFormatter.format(
                    "Invalid strip bytes count {0} for samples count {1}", 
                    stripByteCounts.length, 
                    samplePerPixel2
                ));
        }

        this.stripDecoders = new StripReader2[samplesPerPixel];

        // Plane i takes the i-th contiguous block of stripCount entries; with 3 samples and 6
        // offsets, plane 1 gets offsets[2] and offsets[3].
        for (int i = 0; i < samplesPerPixel; i++) {

            long[] offsets = new long[stripCount];
            long[] count = new long[stripCount];

            System.arraycopy(metadata.getLongValues(273), i * stripCount, offsets, 0, stripCount);
            System.arraycopy(metadata.getLongValues(279), i * stripCount, count, 0, stripCount);

            this.stripDecoders[i] = new StripReader2(
                stream,
                metadata, 
                reader.getHeight(), 
                offsets, 
                count, 
                this.planeCount
            );

        }

        this.lookupTables = TiffColorConverterBase.createLookupTable(getContext());
        this.loadOptions = reader.getLoadOptions();
        this.sixteenBit = isSixteenBit(this.target, this.reader);

        // The converter is created only when options are absent or request colour-profile
        // conversion; both decode paths repeat this test before using it.
        if (this.loadOptions == null || loadOptions.getUseIccProfileConversion()) {
            this.colorConverter = createPixelReader(getContext(), rect, loadOptions);
        } else {
            this.colorConverter = null;
        }
    }

    @Override
    public void process(Rectangle2 rect) {
        // Photometric value 6 goes through decodeUpsampled unless compression is 6 or 7; every
        // other case uses decodeRegular.
        if (getContext().photometric == 6 &&
                reader.getCompression() != 7 &&
                reader.getCompression() != 6)
        {
            decodeUpsampled(rect);
        }
        else
        {
            decodeRegular(rect);
        }
    }

    @Override
    public long getPixelStride() {
        // Bytes per output pixel: 8 for 64-bit pixels, 4 for 32-bit ARGB.
        return sixteenBit ? 8 : 4;
    }

    @Override
    protected void releaseManagedResources() {
        // The converter is released before the base class frees its own resources.
        if (this.colorConverter != null) {
            this.colorConverter.dispose();
        }

        super.releaseManagedResources();
    }
    
    /**
     * Fills an int[] or long[] covering rect row by row, then post-processes the pixels and hands
     * them to the target. Corrupt strips either throw or, in recovery mode, are replaced by
     * background up to the next strip.
     */
    private void decodeRegular(Rectangle2 rect) { 
        boolean sixteenBit = this.sixteenBit;
        
        int pixelByteCount = sixteenBit ? 8 : 4;
        // The width-by-height product is computed in int before it is widened for the byte
        // multiplier.
        long bytesRequested = rect.getWidth() * rect.getHeight() * (long) pixelByteCount;

        // The memory request is only made for 32-bit output
        if (!sixteenBit) {
            // A target implementing LongTransform can add its own extra byte count to the
            // reservation.
            LongTransform longTransform = TypeHelper.tryCast(this.target, LongTransform.class);
            if (longTransform != null) {
                bytesRequested += longTransform.transform(bytesRequested);
            }
            this.reader.reserveMemory(bytesRequested);
        }

        Object colors;
        if (sixteenBit) {
            colors = new long[rect.getWidth() * rect.getHeight()];
        } else {
            colors = new int[rect.getWidth() * rect.getHeight()];
        }

        int samplesPerPixel = getContext().samplesPerPixel & 0xffff;
        int pixelsRead = 0;
        int stripReaderIndex = 0;
        // This local is the full allocation size for one strip in all planes, unlike the field
        // this.stripSize, which is one plane's share of the current strip.
        int stripSize = this.bytesPerRow * this.planeCount;
        byte[] uncompressedStrip = (byte[]) ArrayAllocator.getInstance(0).allocate(byte.class, stripSize);
        byte[][] uncompressedData = new byte[samplesPerPixel][];

        for (int i = 0; i < samplesPerPixel; i++) {
            // Each plane buffer holds one plane's share of a full strip.
            uncompressedData[i] = (byte[]) ArrayAllocator.getInstance(0).allocate(byte.class, stripSize / samplesPerPixel);
        }

        // Without load options the platform default background colour is used; the 64-bit path
        // uses the same colour widened to RGBA64.
        int bgColor = loadOptions != null ? loadOptions.getDataBackgroundColor().toArgb() : Color2.getDefaultBackground().toArgb();
        long bgColor64 = ColorUtils.toRgba64(bgColor);

        // Pixels are counted linearly across rect, so the loop ends once width * height pixels
        // have been written, either decoded or background.
        while (pixelsRead < rect.getWidth() * rect.getHeight()) {
            int currentStripLength = 0;
            boolean moreThanOneBatchRead = false;
            // Image row of the next pixel; for width 10, top 5 and 23 pixels read, y = 2 + 5 = 7.
            int y = pixelsRead / rect.getWidth() + rect.getTop();

            // Inside a skipped region: pixels still buffered in the pixel source are emitted
            // first, then background runs up to the next strip start.
            if (y < this.recoveryRow) {
                if (this.decompressor != null) {
                    int[] ref64 = new int[]{pixelsRead};
                    // The one-element array carries the pixel count into fill and returns the
                    // updated count.
                    this.decompressor.fill(colors, rect.getWidth() * rect.getHeight(), ref64);
                    pixelsRead = ref64[0];
                    if (pixelsRead == rect.getWidth() * rect.getHeight()) {
                        continue;
                    }
                }

                // Background stops at the next strip start or at the end of rect; with top 0,
                // width 10, next strip at row 16 and 120 pixels read, 40 pixels are filled.
                int toBeRead = MathUtils.min(
                        (stripDecoders[stripReaderIndex].findNextStrip(y) - rect.getTop()) * rect.getWidth() - pixelsRead,
                        rect.getWidth() * rect.getHeight() - pixelsRead);

                    if (sixteenBit) {
                        long[] longColors = TypeHelper.cast(colors, long[].class);
                        for (int di = 0; di < toBeRead; di++) {
                            longColors[pixelsRead++] = bgColor64;
                        }
                    } else {
                        int[] intColors = TypeHelper.cast(colors, int[].class);
                        for (int di = 0; di < toBeRead; di++) {
                            intColors[pixelsRead++] = bgColor;
                        }
                    }

                // Decoding resumes at a strip boundary, so readers and pixel source must be
                // rebuilt there.
                this.resetPending = true;
                continue;
            }

            if (this.decompressor != null) {
                // getWidth reports how far the current source has got in the strip, compared below
                // with the strip's total length.
                currentStripLength = this.decompressor.getWidth();
                moreThanOneBatchRead = this.decompressor.isPlanar();
            }
            boolean reset = false;

            // A reset happens after a skip or once a non-planar source has consumed the whole
            // strip. On the first call the source is null and stripSize is 0, so 0 == 0 forces a
            // reset.
            if (this.resetPending || currentStripLength == this.stripSize * samplesPerPixel && !moreThanOneBatchRead) {
                    reset = true;
                    // Plane 0 decides the start row; the other planes are sought to the same row
                    // in the decode loop below.
                    int startRow = stripDecoders[0].seekStrip(y);
                this.decompressor = this.reader.createPixelSource(getContext(), this.lookupTables, this.tempRect, sixteenBit);
                // For height 100, 16 rows per strip, start row 96, 300 bytes per row and 3
                // samples: min(4, 16) * 300 / 3 = 400 bytes per plane.
                this.stripSize = (MathUtils.min(this.reader.getHeight() - startRow, this.planeCount) * this.bytesPerRow) / samplesPerPixel;
                this.decompressor.setLength(startRow);
                this.resetPending = false;
            }

            int[] ref64 = new int[]{pixelsRead};
                this.decompressor.fill(colors, rect.getWidth() * rect.getHeight(), ref64);
                pixelsRead = ref64[0];
            // Decoding is needed only when buffered pixels did not complete rect.
            if (pixelsRead < rect.getWidth() * rect.getHeight() ) {
                    int[] rowsRead = new int[samplesPerPixel];

                    FormatState[] errors = (FormatState[]) Array2.toJavaArray(
                        Array2.createInstance(TypeHelper.typeOf(FormatState.class), samplesPerPixel));

                    // Bytes to read per plane: what remains of the strip, capped by the buffer
                    // size. With stripSize 400, buffers of 1600 and nothing consumed, min(1600,
                    // 400) - 0 = 400.
                    final int[] expectedLen = new int[] { MathUtils.min((this.decompressor.getWidth() / samplesPerPixel) + uncompressedData[0].length, this.stripSize) -
                                                    (this.decompressor.getWidth() / samplesPerPixel) };

                    for (int i = 0; i < samplesPerPixel; i++) {
                        // After a reset each plane reader must be positioned at the same strip as
                        // plane 0 before its first read.
                        if (reset) { stripDecoders[i].seekStrip(y); }
                        this.reader.setDataSource(stripDecoders[i]);
                        // The reader decodes from whichever plane source is set last, so the data
                        // source is switched before each plane's read.
                        this.reader.decodeRow(uncompressedData[i], expectedLen[0]).copyTo(errors[i]);
                        rowsRead[i] = errors[i].getSize();
                    }

                    // Decoding succeeded only if every plane returned exactly expectedLen bytes.
                    boolean allComponentRowsRead = ArrayUtils.allIntsMatch(rowsRead,
                        new ArrayUtils.IntPredicate()
                    {
                        @Override
                        public boolean test(int input)
                        {
                            return input == expectedLen[0];
                        }
                    });

                    int minRowsCount = expectedLen[0];
                    if (!allComponentRowsRead) {
                        // The combiner lets only counts that differ from expectedLen lower the
                        // running value, so the interleave below stops at the shortest plane's
                        // data.
                        minRowsCount =
                            ArrayUtils.reduce(rowsRead, new ArrayUtils.IntReducer()
                        {
                            @Override
                            public int combine(int value1, int groupByValue)
                            {
                                if (groupByValue != expectedLen[0])
                                {
                                    return Math.min(value1, groupByValue);
                                }
                                return value1;
                            }
                        });
                    }

                    // The two-byte copy below is used only when every sample is 16 bits wide.
                    boolean is16bit = true;
                    int[] tiffBits = getContext().bitsPerSample;
                    
                    for (int tiffBit : tiffBits) {
                        if ((tiffBit & 0xffff) != 16) {
                            is16bit = false;
                            break;
                        }
                    }

                    if (is16bit) {
                        int bufferIndex = 0;
                        // Planar data becomes chunky in two-byte steps; with 3 planes each step
                        // writes R0 R1 G0 G1 B0 B1.
                        for (int i = 0; i < minRowsCount; i += 2) {
                            for (int j = 0; j < samplesPerPixel; j++) {
                                uncompressedStrip[bufferIndex++] = uncompressedData[j][i];
                                uncompressedStrip[bufferIndex++] = uncompressedData[j][i + 1];
                            }
                        }
                    } else {
                        int bufferIndex = 0;
                        // One byte from each plane per step, in plane order.
                        for (int i = 0; i < minRowsCount; ++i) {
                            for (int j = 0; j < samplesPerPixel; j++) {
                                uncompressedStrip[bufferIndex++] = uncompressedData[j][i];
                            }
                        }
                    }

                    ref64 = new int[] {pixelsRead};
                    // The full expected length is passed even when a plane came up short.
                    this.decompressor.writeRows(uncompressedStrip, samplesPerPixel * expectedLen[0], colors, rect.getWidth()*rect.getHeight(), ref64);
                    pixelsRead = ref64[0];

                    if (!allComponentRowsRead) {
                    final int minRowsCountFinal = minRowsCount;
                        // The failing plane is the first whose count equals the smallest short
                        // count.
                        stripReaderIndex = ArrayUtils.indexOfInt(rowsRead,
                            new ArrayUtils.IntPredicate()
                        {
                            @Override
                            public boolean test(int i)
                            {
                                return i == minRowsCountFinal;
                            }
                        });

                        // Without load options, or with recovery mode 0, a corrupt strip aborts
                        // the load.
                        if (loadOptions == null || loadOptions.getDataRecoveryMode() == 0) {
                            throw new com.belvovio.viewer.internal.c.a.ps.errors.image.ImageLoadException(StringFormatter.format("The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}",
                                stripDecoders[stripReaderIndex].getStripIndex(),
                                stripReaderIndex,
                                    errors[stripReaderIndex].getName()));
                            }

                            // In recovery mode, rows up to the failing plane's next strip are
                            // later filled with background, followed by a fresh reset.
                            this.recoveryRow = stripDecoders[stripReaderIndex].findNextStrip(y);
                            this.resetPending = true;
                    }
                }
            }

        // The 64-bit path applies no colour-profile conversion and sends pixels through the target
        // cast to ColorKeyMarker.
        if (sixteenBit) {
            long[] longColors = TypeHelper.cast(colors, long[].class);

                if (this.reader.needsPostProcessing()) {
                    reader.postProcess64(longColors, 0, longColors.length);
                }

                ColorKeyMarker colorKeyProcessor = (ColorKeyMarker)this.target;
                // The target receives rect, its top-left point and its right-bottom point.
                colorKeyProcessor.process64(rect, (long[]) longColors, rect.toPoint(), new Point2(rect.getRight(), rect.getBottom()));
            } else {
            int[] intColors = TypeHelper.cast(colors, int[].class);

                // Colour conversion runs before post-processing, and only if the converter is
                // ready.
                if (loadOptions == null || loadOptions.getUseIccProfileConversion()) {
                    if (this.colorConverter != null && this.colorConverter.isReady()) {
                        colorConverter.convert(intColors, rect);
                    }
                }

                if (this.reader.needsPostProcessing()) {
                    this.reader.postProcess(intColors, 0, intColors.length);
                }

                this.target.process(rect, intColors, rect.toPoint(), new Point2(rect.getRight(), rect.getBottom()));
        }

    }

    /**
     * Like decodeRegular but for 32-bit output only: planes 1 and 2 arrive at the layout's reduced
     * block count and are expanded to full size before interleaving.
     */
    private void decodeUpsampled(Rectangle2 area) {
        boolean sixteenBit = this.sixteenBit;
        if (sixteenBit) {
            // Only the 32-bit ARGB path exists for upsampling.
            throw new NotImplementedException("Upsampling 16-bit TIFF data is not supported at the moment. Please use IPartialArgb32PixelLoader instead.");
        }
        
        int pixelByteCount = 4;
        long bytesRequested = area.getWidth() * area.getHeight() * (long) pixelByteCount;

        // Unlike decodeRegular, memory is reserved on every call here because the output is always
        // 32-bit.
        LongTransform longTransform = TypeHelper.tryCast(this.target, LongTransform.class);
        if (longTransform != null) {
            bytesRequested += longTransform.transform(bytesRequested);
        }
        this.reader.reserveMemory(bytesRequested);

        int[] argbData = new int[area.getWidth() * area.getHeight()];
        int samplesPerPixel = getContext().samplesPerPixel & 0xffff;
        int pixelsRead = 0;
        int stripReaderIndex = 0;
        int stripSize = this.bytesPerRow * this.planeCount;
        byte[] uncompressedStrip = (byte[]) ArrayAllocator.getInstance(0).allocate(byte.class, stripSize);
        byte[][] uncompressedData = new byte[samplesPerPixel][];

        for (int i = 0; i < samplesPerPixel; i++) {
            uncompressedData[i] = (byte[]) ArrayAllocator.getInstance(0).allocate(byte.class, stripSize / samplesPerPixel);
        }

        // Same counting loop as decodeRegular, over argbData.
        while (pixelsRead < area.getWidth() * area.getHeight()) {
            int currentStripLength = 0;
            boolean moreThanOneBatchRead = false;
            int y = pixelsRead / area.getWidth() + area.getTop();

            if (y < this.recoveryRow) {
                if (this.decompressor != null) {
                    int[] ref64 = new int[] { pixelsRead };
                    this.decompressor.fill(argbData, area.getWidth() * area.getHeight(), ref64);
                    pixelsRead = ref64[0];

                    if (pixelsRead == area.getWidth() * area.getHeight()) {
                        continue;
                    }
                }

                // loadOptions is dereferenced without a null check; recoveryRow only moves past 0
                // when loadOptions is non-null and recovery mode is nonzero, because otherwise the
                // corrupt strip throws.
                int bgColor = this.loadOptions.getDataBackgroundColor().toArgb();

                int rowsTobeFilled = MathUtils.min((this.stripDecoders[stripReaderIndex].findNextStrip(y) - area.getTop()) * area.getWidth() - pixelsRead,
                    area.getWidth() * area.getHeight() - pixelsRead);

                for (int i = 0; i < rowsTobeFilled; i++) {
                    argbData[pixelsRead++] = bgColor;
                }

                this.resetPending = true;
                continue;
            }

            if (this.decompressor != null) {
                currentStripLength = this.decompressor.getWidth();
                moreThanOneBatchRead = this.decompressor.isPlanar();
            }

            boolean reset = false;

            // Same reset rule as decodeRegular: a skip, the first call, or a fully consumed
            // non-planar strip.
            if (this.resetPending || currentStripLength == this.stripSize * samplesPerPixel && false == moreThanOneBatchRead) {
               
                reset = true;
                int startRow = stripDecoders[0].seekStrip(y);
                this.decompressor = reader.createPixelSource(
                        this.getContext(),
                        this.lookupTables,
                        this.tempRect,
                        sixteenBit);

                // Rows in the strip being opened; the last strip may hold fewer than planeCount
                // rows.
                int blocksPerSample = MathUtils.min(reader.getHeight() - startRow, this.planeCount);

                this.stripSize = blocksPerSample * this.bytesPerRow / samplesPerPixel;
                this.decompressor.setLength(startRow);
                this.resetPending = false;

                // The layout is sized for this strip's row count, so it must be rebuilt on every
                // reset.
                this.predictor = new SubsampledLayout(reader.getImageData(), reader.getWidth(), blocksPerSample);
                
            }

            int[] ref32 = new int[] { pixelsRead };
            this.decompressor.fill(argbData, area.getWidth() * area.getHeight(), ref32);
            pixelsRead = ref32[0];

                if (pixelsRead < area.getWidth() * area.getHeight()) {
                int[] rowsRead = new int[samplesPerPixel];
                int[] expectedRows = new int[samplesPerPixel];
                FormatState[] errors = new FormatState[samplesPerPixel];
                // Same per-plane length as decodeRegular, used for every plane except 1 and 2.
                int expectedRowsValue = MathUtils.min((decompressor.getWidth() / samplesPerPixel) + uncompressedData[0].length, this.stripSize)
                    - (decompressor.getWidth() / samplesPerPixel);

                    for (int i = 0; i < samplesPerPixel; i++) {
                        if (reset) {
                            stripDecoders[i].seekStrip(y);
                        }
                    
                        reader.setDataSource(this.stripDecoders[i]);
                        // Planes 1 and 2 expect the layout's block count instead of the full
                        // per-plane length.
                        expectedRows[i] = i == 1 || i == 2 ? predictor.getBlockCount() : expectedRowsValue;
                        errors[i] = reader.decodeRow(uncompressedData[i], expectedRows[i]);
                        rowsRead[i] = errors[i].getSize();
                    }

                boolean allComponentRowsRead = true;
                int failedIndexPosition = 0;

                    // The first plane whose count misses its own expected value is taken as the
                    // failing plane.
                    for (int i = 0; i < samplesPerPixel; i++) {
                        if(rowsRead[i] != expectedRows[i]) {
                            allComponentRowsRead = false;
                        failedIndexPosition = i;
                        break;
                        }
                    }

                // When a plane fails, interleaving stops at that plane's byte count.
                int minRowsCount = allComponentRowsRead ? expectedRowsValue : rowsRead[failedIndexPosition];

                byte[][] upsampledData = new byte[samplesPerPixel][];
                for (int i = 0; i < samplesPerPixel; i++) {
                    // Planes 1 and 2 are expanded through the layout; the others are used as
                    // decoded.
                    upsampledData[i] = i == 1 || i == 2
                        ? this.predictor.expandChroma(uncompressedData[i])
                        : uncompressedData[i];
                }

                // Interleaves one byte per plane, so byte j of pixel i lands at i *
                // samplesPerPixel + j.
                for (int i = 0; i < minRowsCount; i++) {
                    for (int j = 0; j < samplesPerPixel; j++) {
                        uncompressedStrip[(i * samplesPerPixel) + j] = upsampledData[j][i];
                    }
                }
                
                    ref32 = new int[] { pixelsRead };
                    // As in decodeRegular, the full expected length is written even after a short
                    // read.
                    decompressor.writeRows(uncompressedStrip, samplesPerPixel * expectedRowsValue, argbData, area.getWidth() * area.getHeight(), ref32);
                    pixelsRead = ref32[0];

                    if (!allComponentRowsRead) {
                    stripReaderIndex = failedIndexPosition;
                        // Same recovery rule as decodeRegular: no options or mode 0 throws,
                        // otherwise the region up to the next strip becomes background.
                        if (this.loadOptions == null || this.loadOptions.getDataRecoveryMode() == 0) {
                            throw new com.belvovio.viewer.internal.c.a.ps.errors.image.ImageLoadException(StringFormatter.format(
                                "The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}",
                                this.stripDecoders[stripReaderIndex].getStripIndex(),
                                stripReaderIndex,
                                errors[stripReaderIndex].getName()));
                        }
                                
                        this.recoveryRow = this.stripDecoders[stripReaderIndex].findNextStrip(y);
                        this.resetPending = true;
                    }
                }
        }

        // The converter receives a copy of the area, not the area itself.
        if (this.loadOptions == null || this.loadOptions.getUseIccProfileConversion()) {
            if (this.colorConverter != null && this.colorConverter.isReady()) {
                    this.colorConverter.convert(argbData, area.copy());
            }
        }

        if (this.reader.needsPostProcessing()) {
            this.reader.postProcess(argbData, 0, argbData.length);
        }

        // The target receives the area, its top-left point and its right-bottom point.
        this.target.process(area, argbData, area.toPoint(), new Point2(area.getRight(), area.getBottom()));
    }
}
