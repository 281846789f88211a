/*
 * Decodes a rectangular region of a TIFF image whose samples are stored one plane per sample into
 * ARGB pixels, either 32-bit in an int array or 64-bit in a long array, and hands them to the
 * pixel processor. The constructor splits the cached strip offset and byte count tables into one
 * TiffStrip per plane. process then picks one of two decode loops, which share the current
 * ColorConverter3 reader, the row limit of a skipped corrupt strip and the reset flag across
 * calls. Each loop reads one block per plane, interleaves the bytes into one buffer and feeds it
 * to the reader until every pixel of the region is filled.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff5;

import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ArcShape;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.LongImageSink;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.CodedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ColorChannels;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.StripResult;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.CodecFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.memory.MemoryBudget;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelreaders.ColorConverter3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelreaders.ConverterToArgb;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.RasterSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.strips.TiffStrip;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff2.TiffColorConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff4.DecodableImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;

/// <summary>
/// Implements loading of partial planar TIFF strip data (i.e. RRRR GGGG BBBB).
/// </summary>
public class TiffPlanarStripPartialLoader extends RasterSource {
    private final DecodableImage source13;
    private final PixelProcessor pixelLoader;
    private final ImageDataOptions options;
    private final ConverterToArgb colorConverter;
    /**
     * Filled by CloneTo in the constructor and passed to every reader this class creates.
     */
    private final ArcShape loadedRectangle = new ArcShape();

    /**
     * One helper per plane, each given only that plane's slice of the offset and byte count
     * tables.
     */
    private final TiffStrip[] stripHelpers;
    private final int rowsPerStrip;
    private final int bytesPerRow;

    private ColorConverter3 stripDecoder;
    private CodecFactory predictorHelper;

    /**
     * Rows before this value belong to a strip found corrupt in recovery mode, and both loops fill
     * them with background instead of decoding. It starts at 0, so nothing is skipped until a
     * corrupt strip is met.
     */
    private int stripRowLimit;
    /**
     * Set after rows are skipped or a strip fails, so that the next pass builds a new reader and
     * repositions the plane helpers.
     */
    private boolean needsStripReset;

    private final int[][] planeIndexes;
    /**
     * Per-plane byte length from the reader's start strip to the last row, reset whenever a reader
     * is created and compared with the reader's buffered count to decide when a new reader is
     * needed.
     */
    private int planeBufferLength;
    /**
     * Decides between long[] with 8-byte pixels and int[] with 4-byte pixels throughout.
     */
    private final boolean isSixteenBit;

    /// <summary>
    /// Initializes a new instance of the <see cref="TiffPlanarStripPartialLoader"/> class.
    /// </summary>
    /// <param name="source">The source image.</param>
    /// <param name="reader">The stream container.</param>
    /// <param name="loader">The pixel loader.</param>
    /// <param name="rectangle">The rectangle to load.</param>
    /// <param name="memoryManager">The memory manager.</param>
    public TiffPlanarStripPartialLoader(DecodableImage source, ByteDataReader reader, PixelProcessor loader, final ArcShape rectangle, MemoryManager memoryManager) {
        super(source.getTiffOptions(), memoryManager);

        rectangle.CloneTo(this.loadedRectangle);
        this.pixelLoader = loader;
        this.source13 = source;
        final TiffOptions2 tiffOptions = source.getTiffOptions();
        // As the error messages below name them, these are the strip offsets and strip byte
        // counts, with all planes stored back to back: every strip of plane 0 first, then every
        // strip of plane 1, and so on.
        final long[] cachedOffsets = tiffOptions.getCachedTagValues(0x111);
        final long[] cachedCounts = tiffOptions.getCachedTagValues(0x117);

        this.rowsPerStrip = source.getRowsPerStrip();
        final int bitsPerPixel = this.getTargetFormat().bitsPerPixel;
        // Bits are rounded up to whole bytes, so a width of 10 at 12 bits per pixel gives (120 +
        // 7) / 8 = 15 bytes per row.
        this.bytesPerRow = (this.source13.getWidth() * bitsPerPixel + 7) / 8;

        // samplesPerPixel is masked to its unsigned 16-bit value, and each sample is one plane.
        int planeCount = this.getTargetFormat().samplesPerPixel & 0xffff;
        // For example, 12 offsets over 3 planes give 4 strips per plane.
        int stripCount = cachedOffsets.length / planeCount;
        int samplesCount = tiffOptions.getSamplesPerPixelCount();
        // A table whose length is not a multiple of the plane count cannot be split evenly, so
        // construction fails.
        if ((cachedOffsets.length % planeCount != 0)) {
            throw new CodedException(StringUtils.format("Invalid strip offsets value {0} for samples count {1}", cachedOffsets.length, samplesCount));
        }

        if ((cachedCounts.length % planeCount != 0)) {
            throw new CodedException(StringUtils.format("Invalid strip bytes count {0} for samples count {1}", cachedCounts.length, samplesCount));
        }

        this.stripHelpers = new TiffStrip[planeCount];
        for (int plane = 0; plane < planeCount; plane++) {
            final long[] planeOffsets = new long[stripCount];
            final long[] planeCounts = new long[stripCount];
            // Plane p takes entries p * stripCount onward, so with 4 strips per plane, plane 1
            // gets entries 4 to 7.
            System.arraycopy(tiffOptions.getCachedTagValues(0x111), plane * stripCount, planeOffsets, 0, stripCount);
            System.arraycopy(tiffOptions.getCachedTagValues(0x117), plane * stripCount, planeCounts, 0, stripCount);

            this.stripHelpers[plane] = new TiffStrip(reader, tiffOptions, source.getRowCount(), planeOffsets, planeCounts, this.rowsPerStrip);
        }

        // This table, built once from the target format, is passed to every reader created later.
        this.planeIndexes = TiffColorConverter.createGrayOrPaletteLut(this.getTargetFormat());

        this.options = source.getImageOptions();
        this.isSixteenBit = usesSixteenBit(this.pixelLoader, this.source13);
        // ICC conversion is prepared when there are no options or the options ask for it.
        // Otherwise the converter stays null and the conversion step at the end is skipped.
        if (this.options == null || this.options.getUseIccProfileConversion()) {
            this.colorConverter = createColorConverter(this.getTargetFormat(), rectangle, this.options);
        }
        else {
            this.colorConverter = null;
        }
    }

    /// <summary>
    /// Processes the image.
    /// </summary>
    /// <param name="region">The region rectangle.</param>
    @Override
    public void process(final ArcShape region) {
        // A photometric value of 6 combined with a compression other than 7 or 6 takes the
        // upsampling loop, and every other combination takes the plain decode loop.
        if ((this.getTargetFormat().photometric == 6) &&
                (this.source13.getCompression() != 7) && (this.source13.getCompression() != 6)) {
            this.upsampleRegionArgb(region);
        }
        else {
            this.decodeRegionArgb(region);
        }
    }

    /// <summary>
    /// Gets the pixel size in bytes.
    /// </summary>
    @Override
    public long getPixelSize() {
        // Eight bytes for a 64-bit ARGB pixel, four for a 32-bit one.
        return this.isSixteenBit ? 8 : 4;
    }

    /// <summary>
    /// Releases managed resources held by the current instance of the <see cref="TiffPlanarStripPartialLoader"/> class.
    /// </summary>
    @Override
    protected void releaseManagedResources() {
        // The converter is created only in some cases, so it may be null here.
        if (this.colorConverter != null) {
            this.colorConverter.dispose();
        }

        super.releaseManagedResources();
    }

    /**
     * Fills one ARGB value per region pixel, row by row from the region's top row, then applies
     * ICC conversion (32-bit only) and post-processing and passes the array to the pixel
     * processor.
     */
    private void decodeRegionArgb(final ArcShape region) {
        final boolean sixteenBit = this.isSixteenBit;
        final int pixelsToRead = region.getWidth() * region.getHeight();
        long requiredBufferSize;
        if (sixteenBit) {
            requiredBufferSize = pixelsToRead * 8L;
        }
        else {
            requiredBufferSize = pixelsToRead * 4L;
        }

        // The reservation also covers any overhead that the pixel processor reports through a
        // MemoryBudget service.
        MemoryBudget budget = TypeHelper.getService(this.pixelLoader, MemoryBudget.class);
        if (budget != null) {
            requiredBufferSize += budget.getOverhead(requiredBufferSize);
        }

        this.source13.reserveBuffer(requiredBufferSize);

        Object pixels;
        if (sixteenBit) {
            pixels = new long[pixelsToRead];
        }
        else {
            pixels = new int[pixelsToRead];
        }

        int stripIndex = 0;
        int planeCount = this.getTargetFormat().samplesPerPixel & 0xffff;
        int decodedCount = 0;
        int startRow;
        // outBuffer holds one strip of rows for all planes together, and each plane buffer gets an
        // equal share of that size.
        int decodedLength = this.bytesPerRow * this.rowsPerStrip;
        final byte[] outBuffer = (byte[]) ArrayFactory.getAllocator(0).allocate(byte.class, decodedLength);
        final byte[][] stripBuffer = new byte[planeCount][];
        for (int i = 0; i < planeCount; i++) {
            stripBuffer[i] = (byte[]) ArrayFactory.getAllocator(0).allocate(byte.class, decodedLength / planeCount);
        }

        // Rows that are skipped get the options' data background colour, or black when there are
        // no options. The 64-bit value is derived from the same ARGB value.
        final int backgroundArgb = this.options != null ? this.options.getDataBackgroundColor().toArgb() : Color2.getBlack().toArgb();
        final long background64 = ColorChannels.toArgb64(backgroundArgb);
        while (decodedCount < pixelsToRead) {
            int currentExtent = 0;
            // Row of the next pixel to fill. With region top 100 and width 50, 120 decoded pixels
            // give row 100 + 2 = 102.
            startRow = decodedCount / region.getWidth() + region.getTop();
            // The row lies inside a skipped corrupt strip. The reader first drains what it already
            // buffered, then the rest of that strip's rows in the region are filled with
            // background.
            if ((startRow < this.stripRowLimit)) {
                if (this.stripDecoder != null) {
                    int[] box1 = new int[]{decodedCount};

                    this.stripDecoder.decode(pixels, pixelsToRead, box1);
                    decodedCount = box1[0];
                    if ((decodedCount == pixelsToRead)) {
                        continue;
                    }
                }

                // Pixels from the current position to the corrupt strip's end row, combined
                // through MathUtils.roundUp with the pixels still left in the region.
                int emptyLength = MathUtils.roundUp((this.stripHelpers[stripIndex].getStripEndRow(startRow) - region.getTop()) * region.getWidth() - decodedCount, pixelsToRead - decodedCount);
                if (sixteenBit) {
                    final long[] long64Pixels = TypeHelper.cast(pixels, long[].class);
                    for (int i = 0; i < emptyLength; i++) {
                        long64Pixels[decodedCount++] = background64;
                    }
                }
                else {
                    final int[] intPixels = TypeHelper.cast(pixels, int[].class);
                    for (int i = 0; i < emptyLength; i++) {
                        intPixels[decodedCount++] = backgroundArgb;
                    }
                }

                // Forces the next real read to start a fresh reader positioned past the skipped
                // rows.
                this.needsStripReset = true;
                continue;
            }

            // With no reader yet, currentExtent stays 0 and isExhausted stays false.
            boolean isExhausted = false;
            if (this.stripDecoder != null) {
                currentExtent = this.stripDecoder.getBufferedCount();
                isExhausted = this.stripDecoder.isExhausted();
            }

            // && binds tighter than ||. On the first pass both planeBufferLength and currentExtent
            // are 0 and the reader is not exhausted, so a reader is created.
            boolean needsReader = this.needsStripReset || currentExtent == this.planeBufferLength * planeCount && !isExhausted;
            if (needsReader) {
                // The strip index found on plane 0 is where the new reader seeks to and the base
                // for the remaining row count. The other planes are repositioned in the read step
                // below.
                int startColumn = this.stripHelpers[0].findStripIndex(startRow);
                this.stripDecoder = this.source13.createReader(this.getTargetFormat(), this.planeIndexes, this.loadedRectangle, sixteenBit);

                int stripCount = this.source13.getRowCount() - startColumn;
                int rowCount = MathUtils.roundUp(stripCount, this.rowsPerStrip);

                // Rows from that strip to the image end, passed through MathUtils.roundUp with
                // rowsPerStrip, times bytes per row, split evenly among the planes.
                this.planeBufferLength = rowCount * this.bytesPerRow / planeCount;

                this.stripDecoder.seek(startColumn);
                this.needsStripReset = false;
            }

            {
                int[] box1 = new int[]{decodedCount};

                // Lets the reader produce pixels from input it already holds before more is read.
                this.stripDecoder.decode(pixels, pixelsToRead, box1);
                decodedCount = box1[0];
            }

            if (decodedCount < pixelsToRead) {
                final int[] readCount = new int[planeCount];
                final StripResult[] result = (StripResult[]) ArrayHelper.initialize(ArrayHelper.newInstance(TypeHelper.ofType(StripResult.class), planeCount));
                int[] readRequest = new int[1];
                // The per-plane request is the buffered count per plane plus one plane buffer,
                // taken through MathUtils.roundUp against planeBufferLength, less the buffered
                // count per plane again. Every plane gets this same request.
                readRequest[0] = MathUtils.roundUp(this.stripDecoder.getBufferedCount() / planeCount + stripBuffer[0].length, this.planeBufferLength) - this.stripDecoder.getBufferedCount() / planeCount;

                for (int plane = 0; plane < planeCount; plane++) {
                    // After a new reader is created, each plane's helper must also be moved to the
                    // strip holding startRow.
                    if (needsReader) {
                        this.stripHelpers[plane].findStripIndex(startRow);
                    }

                    // Each plane's helper is opened on the source before its block is read, and
                    // the outcome is copied into a preinitialised StripResult.
                    this.source13.open(this.stripHelpers[plane]);
                    this.source13.decodeBlock(stripBuffer[plane], readRequest[0]).copyTo(result[plane]);
                    readCount[plane] = result[plane].getCount();
                }

                // When every plane returned the full request, the request itself is the interleave
                // length.
                boolean isUniform = ArrayUtils.allMatch(readCount, new ArrayUtils.IntPredicate() {
                    @Override
                    public boolean test(int it) {
                        return it == readRequest[0];
                    }
                });
                final int[] readLimit = new int[1];
                readLimit[0] = readRequest[0];
                if (!isUniform) {
                    // Otherwise only the counts that differ from the request are kept, and the
                    // minimum of them is taken.
                    readLimit[0] = ArrayUtils.reduce(readCount, new ArrayUtils.IntCombiner() {
                        @Override
                        public int combine(int c, int it) {
                            return it != readRequest[0] ? Math.min(c, it) : c;
                        }
                    });
                }

                // Byte pairs are moved together only when every target sample is 16 bits wide, so
                // each 16-bit sample stays whole in the interleaved output.
                boolean useIntegralOptimization = true;
                int[] targetBitsPerSample = this.getTargetFormat().bitsPerSample;
                for (int bits : targetBitsPerSample) {
                    if ((bits & 0xffff) != 16) {
                        useIntegralOptimization = false;
                        break;
                    }
                }

                // Convert planar data to interleaved buffer in decode buffer and decode it. Buffer was allocated great enough to hold decompressed data. 
                int offset = 0;
                if (useIntegralOptimization) {
                    // With 3 planes the output is R0 R1 G0 G1 B0 B1 R2 R3 and so on, where the
                    // digits are byte indexes within each plane.
                    for (int i = 0; i < readLimit[0]; i += 2) {
                        for (int plane = 0; plane < planeCount; plane++) {
                            outBuffer[offset++] = stripBuffer[plane][i];
                            outBuffer[offset++] = stripBuffer[plane][i + 1];
                        }
                    }
                }
                else {
                    // With 3 planes the output is R0 G0 B0 R1 G1 B1 and so on.
                    for (int i = 0; i < readLimit[0]; i++) {
                        for (int plane = 0; plane < planeCount; plane++) {
                            outBuffer[offset++] = stripBuffer[plane][i];
                        }
                    }
                }

                {
                    int[] box1 = new int[]{decodedCount};

                    // The interleaved bytes go to the reader with a length of planeCount times the
                    // per-plane request.
                    this.stripDecoder.decode(outBuffer, planeCount * readRequest[0], pixels, pixelsToRead, box1);
                    decodedCount = box1[0];
                }

                if (!isUniform) {
                    // The first plane whose count equals the shortened limit is reported as the
                    // corrupt one.
                    stripIndex = ArrayUtils.indexOf(readCount, new ArrayUtils.IntPredicate() {
                        @Override
                        public boolean test(int it) {
                            return it == readLimit[0];
                        }
                    });

                    // With no options, or with recovery mode 0, a short plane aborts the whole
                    // load.
                    if (this.options == null || this.options.getDataRecoveryMode() == 0) {
                        throw new CodedException(StringUtils.format("The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}", this.stripHelpers[stripIndex].getIndex(), stripIndex, result[stripIndex].getError()));
                    }

                    // Skip the rest of the corrupt strip.
                    this.stripRowLimit = this.stripHelpers[stripIndex].getStripEndRow(startRow);
                    // With the new row limit, later passes fill the rest of that strip with
                    // background and then start a fresh reader past it.
                    this.needsStripReset = true;
                }
            }
        }

        // 64-bit output skips ICC conversion, and the cast below throws ClassCastException unless
        // the pixel processor is a LongImageSink.
        if (sixteenBit) {
            final long[] long64Pixels = TypeHelper.cast(pixels, long[].class);
            if (this.source13.needsPostProcessing()) {
                this.source13.postProcess(long64Pixels, 0, long64Pixels.length);
            }

            ((LongImageSink) this.pixelLoader).process64(region, long64Pixels, region.getLocation(), new Point2(region.getRight(), region.getBottom()));
        }
        else {
            final int[] intPixels = TypeHelper.cast(pixels, int[].class);
            // Conversion runs only when the options allow it, the converter exists and it reports
            // itself enabled. Post-processing runs after it.
            if ((this.options == null || this.options.getUseIccProfileConversion()) && this.colorConverter != null && this.colorConverter.isEnabled()) {
                this.colorConverter.convert(intPixels, region);
            }

            if (this.source13.needsPostProcessing()) {
                this.source13.postProcess(intPixels, 0, intPixels.length);
            }

            this.pixelLoader.process(region, intPixels, region.getLocation(), new Point2(region.getRight(), region.getBottom()));
        }
    }

    /**
     * Runs the same loop as decodeRegionArgb for 32-bit output only, except that planes 1 and 2
     * are read with a row-size request from a CodecFactory and passed through its apply before
     * single-byte interleaving.
     */
    private void upsampleRegionArgb(final ArcShape region) {
        final boolean sixteenBit = this.isSixteenBit;
        if (sixteenBit) {
            // 16-bit output is rejected before any memory is reserved.
            throw new NotImplementedException("Upsampling 16-bit TIFF data is not supported at the moment. Please use IPartialArgb32PixelLoader instead.");
        }

        final int pixelsToRead = region.getWidth() * region.getHeight();
        long requiredBufferSize;
        requiredBufferSize = pixelsToRead * 4L;

        MemoryBudget budget = TypeHelper.getService(this.pixelLoader, MemoryBudget.class);
        if (budget != null) {
            requiredBufferSize += budget.getOverhead(requiredBufferSize);
        }

        this.source13.reserveBuffer(requiredBufferSize);

        final int[] pixels = new int[pixelsToRead];

        int stripIndex = 0;
        int planeCount = this.getTargetFormat().samplesPerPixel & 0xffff;
        int decodedCount = 0;
        int startRow;
        int decodedLength = this.bytesPerRow * this.rowsPerStrip;
        final byte[] outBuffer = (byte[]) ArrayFactory.getAllocator(0).allocate(byte.class, decodedLength);
        final byte[][] stripBuffer = new byte[planeCount][];
        for (int i = 0; i < planeCount; i++) {
            stripBuffer[i] = (byte[]) ArrayFactory.getAllocator(0).allocate(byte.class, decodedLength / planeCount);
        }

        while (decodedCount < pixelsToRead) {
            int currentExtent = 0;
            startRow = decodedCount / region.getWidth() + region.getTop();
            if ((startRow < this.stripRowLimit)) {
                if (this.stripDecoder != null) {
                    int[] box1 = new int[]{decodedCount};

                    this.stripDecoder.decode(pixels, pixelsToRead, box1);
                    decodedCount = box1[0];
                    if ((decodedCount == pixelsToRead)) {
                        continue;
                    }
                }

                // Skipped rows take their background colour from the options.
                final int backgroundArgb = this.options.getDataBackgroundColor().toArgb();
                int emptyLength = MathUtils.roundUp((this.stripHelpers[stripIndex].getStripEndRow(startRow) - region.getTop()) * region.getWidth() - decodedCount, pixelsToRead - decodedCount);
                for (int i = 0; i < emptyLength; i++) {
                    pixels[decodedCount++] = backgroundArgb;
                }

                this.needsStripReset = true;
                continue;
            }

            boolean isExhausted = false;
            if (this.stripDecoder != null) {
                currentExtent = this.stripDecoder.getBufferedCount();
                isExhausted = this.stripDecoder.isExhausted();
            }

            boolean needsReader = this.needsStripReset || currentExtent == this.planeBufferLength * planeCount && !isExhausted;
            if (needsReader) {
                int startColumn = this.stripHelpers[0].findStripIndex(startRow);
                this.stripDecoder = this.source13.createReader(this.getTargetFormat(), this.planeIndexes, this.loadedRectangle, sixteenBit);

                int stripCount = this.source13.getRowCount() - startColumn;
                int rowCount = MathUtils.roundUp(stripCount, this.rowsPerStrip);

                this.planeBufferLength = rowCount * this.bytesPerRow / planeCount;
                // A new CodecFactory is built for each reader, sized for the image width and the
                // remaining rows. Planes 1 and 2 are read and transformed through it.
                this.predictorHelper = new CodecFactory(this.source13.getTiffOptions(), this.source13.getWidth(), rowCount);

                this.stripDecoder.seek(startColumn);
                this.needsStripReset = false;
            }

            {
                int[] box1 = new int[]{decodedCount};

                this.stripDecoder.decode(pixels, pixelsToRead, box1);
                decodedCount = box1[0];
            }

            if (decodedCount < pixelsToRead) {
                final int[] readCount = new int[planeCount];
                final int[] readLimit = new int[planeCount];
                final StripResult[] result = new StripResult[planeCount];
                int readLength = MathUtils.roundUp(this.stripDecoder.getBufferedCount() / planeCount + stripBuffer[0].length, this.planeBufferLength) - this.stripDecoder.getBufferedCount() / planeCount;

                for (int plane = 0; plane < planeCount; plane++) {
                    if (needsReader) {
                        this.stripHelpers[plane].findStripIndex(startRow);
                    }

                    this.source13.open(this.stripHelpers[plane]);
                    // Planes 1 and 2 request the helper's row size, and every other plane requests
                    // readLength.
                    readLimit[plane] = plane != 1 && plane != 2 ? readLength : this.predictorHelper.getRowSize();
                    result[plane] = this.source13.decodeBlock(stripBuffer[plane], readLimit[plane]);
                    readCount[plane] = result[plane].getCount();
                }

                // The first plane whose count differs from its own request decides the interleave
                // length and is reported on failure.
                boolean isUniform = true;
                int stripToSkip = 0;
                for (int plane = 0; plane < planeCount; plane++) {
                    if ((readCount[plane] != readLimit[plane])) {
                        stripToSkip = plane;
                        isUniform = false;
                        break;
                    }
                }

                // A uniform read interleaves readLength bytes, and a short read interleaves the
                // failing plane's count.
                int commonLength = isUniform ? readLength : readCount[stripToSkip];

                // Planes 1 and 2 are passed through the helper before interleaving.
                byte[][] decodedRows = new byte[planeCount][];
                for (int plane = 0; plane < planeCount; plane++) {
                    // Plane 0 and planes from 3 onward are interleaved as read.
                    decodedRows[plane] = plane != 1 && plane != 2 ? stripBuffer[plane] : this.predictorHelper.apply(stripBuffer[plane]);
                }

                // Convert planar data to interleaved buffer in decode buffer and decode it. Buffer was allocated great enough to hold decompressed data. 
                for (int i = 0; i < commonLength; i++) {
                    for (int plane = 0; plane < planeCount; plane++) {
                        // Byte i of plane p goes to i * planeCount + p, so with 3 planes, byte 5
                        // of plane 2 goes to 17.
                        outBuffer[i * planeCount + plane] = decodedRows[plane][i];
                    }
                }

                {
                    int[] box1 = new int[]{decodedCount};

                    // The length passed is planeCount times readLength in both the uniform and the
                    // short case.
                    this.stripDecoder.decode(outBuffer, planeCount * readLength, pixels, pixelsToRead, box1);
                    decodedCount = box1[0];
                }

                if (!isUniform) {
                    stripIndex = stripToSkip;

                    if (this.options == null || this.options.getDataRecoveryMode() == 0) {
                        throw new CodedException(StringUtils.format("The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}", this.stripHelpers[stripIndex].getIndex(), stripIndex, result[stripIndex].getError()));
                    }

                    // Skip the rest of the corrupt strip.
                    this.stripRowLimit = this.stripHelpers[stripIndex].getStripEndRow(startRow);
                    this.needsStripReset = true;
                }
            }
        }

        if ((this.options == null || this.options.getUseIccProfileConversion()) && this.colorConverter != null && this.colorConverter.isEnabled()) {
            // The converter receives a clone of the region, not the region itself.
            this.colorConverter.convert(pixels, region.Clone());
        }

        if (this.source13.needsPostProcessing()) {
            this.source13.postProcess(pixels, 0, pixels.length);
        }

        this.pixelLoader.process(region, pixels, region.getLocation(), new Point2(region.getRight(), region.getBottom()));
    }
}
