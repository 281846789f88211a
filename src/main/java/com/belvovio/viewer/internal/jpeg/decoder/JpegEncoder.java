/*
 * Encodes image data held in per-channel short buffers into JPEG scans, one strip of block rows at
 * a time, so the buffers stay within a memory budget. initialize builds the shared frame context,
 * the scan list, and one block encoder, entropy encoder, in-memory stream, bit writer and
 * ScanState per scan, all indexed by scan number. Each encodeBlocks call runs prepareScan and then
 * walks the current strip for every scan in order. Mode 0 only counts symbol frequencies to build
 * Huffman tables; mode 1 writes entropy-coded data into each scan's own stream. When scan 0 has
 * consumed its last block row, the per-scan streams are appended in scan order to the frame's
 * output; flushDctCoefficients instead feeds the same strips to a rate-distortion quantizer.
 */
package com.belvovio.viewer.internal.jpeg.decoder;

import com.belvovio.viewer.internal.core.graphics.imaging.ManagedStream;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.ThreadCancellationToken;
import com.belvovio.viewer.internal.core.graphics.imaging.common.conversion.BlockConverter;
import com.belvovio.viewer.internal.core.graphics.imaging.common.dct.BlockEncoder;
import com.belvovio.viewer.internal.core.graphics.imaging.common.dictionaries.ByteDictionary;
import com.belvovio.viewer.internal.jpeg.huffman.BaselineEncoder;
import com.belvovio.viewer.internal.jpeg.huffman.EntropyEncoder;
import com.belvovio.viewer.internal.jpeg.huffman.HuffmanScanEncoder;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.functional.Function0;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.JpegEncoderOptions;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.JpegScanOptions;
import com.belvovio.viewer.internal.core.graphics.imaging.common.jpeg.BitWriter;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.FrameComponent;
import com.belvovio.viewer.internal.core.graphics.imaging.common.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegFrameHeader;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegScanContext;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegScanHeader;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegWriter;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.QuantizationTable;
import com.belvovio.viewer.internal.cache.ArrayCache;
import com.belvovio.viewer.internal.cache.ArrayPool;
import com.belvovio.viewer.internal.c.a.cd.g.quantization.ComponentData;
import com.belvovio.viewer.internal.c.a.cd.g.quantization.RateDistortionQuantizer;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg3.ComponentFilters;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg3.ShortFilter;
import com.belvovio.viewer.internal.core.graphics.imaging.common.system.DisposableIterator;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg2.IntMath;
import com.belvovio.viewer.internal.core.graphics.imaging.common.tables.JpegStandardTables;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg2.JpegTables;
import com.belvovio.viewer.internal.core.graphics.imaging.common.tables.JpegYcckTables;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;
import com.belvovio.viewer.internal.core.graphics.imaging.common.utilities.LongMath;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamCache;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamCopier;
import com.belvovio.viewer.internal.core.graphics.imaging.errors.DataLengthException;
import com.belvovio.viewer.internal.core.graphics.imaging.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.jpeg.JpegCompressionColorMode;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Iterator;

/**
 * Provides encoding of jpeg images.
 */
public class JpegEncoder extends ResourceBase {
    /**
     * One array per channel, each holding a single strip: stripWidth block rows of 8 lines, each
     * line count*8 values long. A value at absolute line y and column x sits at y*count*8 + x,
     * minus whatever earlier strips consumed.
     */
    private short[][] coefficients;
    /**
     * initialize reads the rectangle's width into the header height and its height into the header
     * width, and all later sizing works from those header fields.
     */
    private final Rectangle2 imageSize = new Rectangle2();
    private final ItemList<BlockEncoder> dctBuffers = new ItemList<>();
    /**
     * Filters for the components of the scan being processed. prepareScan replaces this for every
     * scan, and gatherBlocks picks a filter by the component's position within the scan.
     */
    private ComponentFilters resampler;
    /**
     * Entropy encoders, one per scan: BaselineEncoder when the restart-interval option is 0,
     * HuffmanScanEncoder when it is 1.
     */
    private ItemList<EntropyEncoder> blockEncoders = new ItemList<>();
    /**
     * False only for 8-bit grayscale or YCbCr frames with option 0, which use the fixed standard
     * Huffman tables. When true, mode 0 builds tables from counted frequencies and mode 1 installs
     * them before writing.
     */
    private boolean is12Bit;
    private JpegEncoderOptions options;
    private JpegScanContext frame;
    /**
     * MCU rows in the frame (header width over endIndex*8, rounded up). heightLimit clips each
     * blockY advance against it.
     */
    private int totalBlockRows;
    /**
     * Block rows per strip. After sizing it always equals endIndex*stripHeight, where stripHeight
     * counts MCU rows per strip.
     */
    private int stripWidth = 1;
    private int stripHeight = 1;
    /**
     * 0 runs the frequency-counting pass and 1 the writing pass. Any other value makes
     * encodeBlocks only rebuild the per-scan setup, without advancing any ScanState.
     */
    private final int operationMode;
    /**
     * memoryStreams, fileStreams and writers are parallel lists with one entry per scan, filled by
     * createStreams. Each bit writer wraps its JpegWriter, which in turn wraps a cached stream.
     */
    private ItemList<JpegWriter> memoryStreams = new ItemList<>();
    private ItemList<ManagedStream> fileStreams = new ItemList<>();
    private ItemList<BitWriter> writers = new ItemList<>();
    /**
     * Falls back to the root manager when none is given. Its processor share sizes the strips and
     * is released on dispose.
     */
    private final MemoryManager memoryLimiter;
    private ItemList<ScanState> blockStates = new ItemList<>();
    /**
     * Created on the first flushDctCoefficients call, from the settings' color profile.
     */
    private RateDistortionQuantizer dctAccumulator;
    /**
     * coefficientsConsumed and rowsProcessed track flushDctCoefficients only. encodeBlocks keeps
     * its progress in each ScanState instead.
     */
    private int coefficientsConsumed = 0;
    private int rowsProcessed = 0;
    /**
     * Set at the end of the first encodeBlocks call, so encoder preparation and scan headers
     * happen on the first strip only.
     */
    private boolean prepared = false;


    /**
     * Initializes a new instance of the {@link JpegEncoder} class.
     *
     * @param sourceImage   The source image size.
     * @param options       The algorithm settings.
     * @param stream        The output stream.
     * @param colorSpace    The target pixel format.
     * @param mode          The operation mode.
     * @param tables        The huffman tables.
     * @param memoryManager Memory manager.
     */
    public JpegEncoder(Rectangle2 sourceImage, JpegEncoderOptions options, JpegWriter stream,
                       ColorSpace2 colorSpace, int mode, ItemList<HuffmanTable[]> tables,
                       MemoryManager memoryManager) {
        // All sizing and strip allocation happen in the delegated constructor. The writer added
        // here is the final output that rewindStreams appends each scan's stream to.
        this(sourceImage, options, colorSpace, mode, tables, memoryManager);
        frame.setState(new BitWriter(stream));
    }

    /**
     * Initializes a new instance of the {@link JpegEncoder} class.
     *
     * @param sourceImage   The source image size.
     * @param options       The algorithm settings.
     * @param colorSpace    The target pixel format.
     * @param mode          The operation mode.
     * @param tables        The huffman tables.
     * @param memoryManager Memory manager.
     */
    public JpegEncoder(Rectangle2 sourceImage, JpegEncoderOptions options,
                       ColorSpace2 colorSpace, int mode,
                       ItemList<HuffmanTable[]> tables,
                       MemoryManager memoryManager) {
        // initialize reads imageSize, so the copy has to come first.
        sourceImage.copyTo(imageSize);
        operationMode = mode;
        // Must run before the sizing below, because it sets the frame depth, count and the
        // header's endIndex.
        initialize(options, tables);

        // Only the outer array is made here; the rows are allocated inside the sizing loop, where
        // a failed allocation can be retried.
        coefficients = new short[colorSpace.getChannelCount()][];
        memoryLimiter = memoryManager != null ? memoryManager : MemoryManager.root;

        // Half of the processor's memory allowance, clamped to int range because it becomes the
        // divisor of ceilDiv below.
        int limit = (int) Math.min(memoryLimiter.getProcessorMemory(this) / 2, Integer.MAX_VALUE);

        // Bytes in one MCU row: endIndex block rows × count blocks × 64 values × 2 bytes per
        // short. maxMcuSize is the same across all channels and serves as the floor when the
        // budget is halved.
        int mcuSize = frame.getHeader().getEndIndex() * frame.getCount() * 64 * 2;
        int maxMcuSize = mcuSize * colorSpace.getChannelCount();

        long size = mcuSize;

        // Shrinks the strip until the coefficient buffers fit into memory.
        boolean isComplete = false;
        // Worked example with depth 1000, count 500, 3 channels, endIndex 1 and a limit of
        // 100,000,000. The full plane is 1000*500*64*2 = 64,000,000 bytes, so parts =
        // ceil(64,000,000*3*2/100,000,000) = 4. That gives stripHeight 250, stripWidth 250, and
        // 8,000,000 shorts per channel row.
        while (!isComplete) {
            try {
                size = (long) frame.getDepth() * frame.getCount() * 64L * 2L;
                // The channel total is doubled before dividing by the limit, and any result above
                // 1 splits the frame into that many strips.
                long parts = LongMath.ceilDiv(size * colorSpace.getChannelCount() * 2L, limit);
                if (parts > 1L) {
                    // Dividing by parts*endIndex keeps stripHeight in MCU rows, and the floor of 1
                    // keeps at least one MCU row per strip.
                    stripHeight = MathOps.max(1, frame.getDepth() / ((int) parts * frame.getHeader().getEndIndex()));
                } else {
                    stripHeight = frame.getDepth();
                }
                stripWidth = frame.getHeader().getEndIndex() * stripHeight;

                // From here size counts shorts rather than bytes: one channel's strip of
                // stripWidth block rows.
                size = ((long) stripWidth) * frame.getCount() * 64L;
                short[][] buffer = getCoefficients();
                for (int i = 0; i < colorSpace.getChannelCount(); i++) {
                    buffer[i] = new short[(int) size];
                }

                isComplete = true;
            } catch (OutOfMemoryError e) {
                // On OutOfMemoryError the budget is halved, but never below maxMcuSize, and sizing
                // repeats. At that floor, parts works out to 2*depth/endIndex, so stripHeight
                // falls to 1. A later failure with stripHeight 1 then throws DataLengthException.
                if (stripHeight != 1 && size != mcuSize) {
                    limit = MathOps.max(limit >> 1, maxMcuSize);
                } else {
                    throw new DataLengthException("Not enough memory to process jpeg file.", e);
                }
            }
        }
    }

    /**
     * Initializes a new instance of the {@link JpegEncoder} class.
     *
     * @param sourceEncoder The source encoder.
     * @param options       The algorithm settings.
     * @param stream        The output stream.
     * @param tables        The huffman tables.
     * @param mode          The operation mode.
     */
    public JpegEncoder(JpegEncoder sourceEncoder, JpegEncoderOptions options, JpegWriter stream,
                       ItemList<HuffmanTable[]> tables, int mode) {
        // Builds a new frame description for the new options and mode, but reuses the source
        // encoder's strip geometry and coefficient rows.
        sourceEncoder.imageSize.copyTo(imageSize);
        operationMode = mode;
        initialize(options, tables);

        short[][] buffer = sourceEncoder.getCoefficients();
        // Only the outer array is new; its rows are the source's own short arrays. Data placed in
        // the source's strip buffers is therefore seen here, and disposing either encoder clears
        // only its own outer array.
        coefficients = new short[buffer.length][];
        System.arraycopy(buffer, 0, coefficients, 0, buffer.length);
        memoryLimiter = sourceEncoder.memoryLimiter;
        // The strip sizes are copied, not recomputed, because the shared rows were allocated for
        // exactly these sizes.
        stripHeight = sourceEncoder.stripHeight;
        stripWidth = sourceEncoder.stripWidth;
        frame.setState(new BitWriter(stream));
    }

    /**
     * Gets copies of the collected huffman tables.
     *
     * @return ItemList of huffman tables.
     */
    public final ItemList<HuffmanTable[]> collectHuffmanTables() {
        // Returns copy() results rather than the stored tables, and skips scans whose tables are
        // still null. The list is then shorter than the scan list, and initialize adopts a table
        // list only when its size equals the scan count.
        ItemList<HuffmanTable[]> lastTables = new ItemList<HuffmanTable[]>();
        int count = frame.getValues().size();
        for (int k = 0; k < count; k++) {
            HuffmanTable[] tables = blockStates.get_Item(k).huffmanTables;
            if (tables != null) {
                HuffmanTable[] clone = new HuffmanTable[tables.length];
                int length = tables.length;
                for (int t = 0; t < length; t++) {
                    clone[t] = tables[t].copy();
                }
                lastTables.addItem(clone);
            }
        }
        return lastTables;
    }

    /**
     * Gets the strip width.
     *
     * @return The strip width.
     */
    public final int getStripWidth() {
        return this.stripWidth;
    }

    /**
     * Gets the frame header.
     *
     * @return The frame header.
     */
    public final JpegScanContext getFrame() {
        return frame;
    }

    /**
     * Gets the frequency coeficients.
     *
     * @return The frequency coeficients.
     */
    public final short[][] getCoefficients() {
        return coefficients;
    }


    /**
     * Gets the jpeg algorithm options.
     *
     * @return The jpeg algorithm options.
     */
    public final JpegEncoderOptions getOptions() {
        return options;
    }

    /**
     * Encodes the source blocks.
     */
    public final void encodeBlocks() {
        // Block rows in the image (header width over 8, rounded up). A scan is complete when its
        // blockX reaches this value.
        int mcuAligned = IntMath.ceilDiv(frame.getHeader().getWidth() & 0xffff, 8);

        // Pool of 64-short blocks, created anew on each call. gatherBlocks requests frame.getPos()
        // entries, which prepareScan sets to the block count of one MCU.
        ArrayPool<short[]> blockPool = ArrayCache.create(short[].class, 0, new Function0<short[]>() {
            public short[] createBlock() {return new short[64];}

            @Override
            public Object invoke() {
                return createBlock();
            }
        });

        // Supplies the flat buffers gatherBlocks fills with one MCU's worth of a component's
        // values.
        ArrayPool<Short> bufferPool = ArrayCache.createPrimitive(short.class, 1);

        // frame.current is the shared scan cursor; prepareScan, gatherBlocks and
        // encodeStripeTables all act on the scan at this index.
        for (frame.current = 0; frame.current < frame.getValues().size(); frame.current++) {
            // Runs for every strip, not just the first, because each scan overwrites the component
            // layout fields on the shared frame header.
            prepareScan();

            if (operationMode == 1) {
                JpegScanHeader scanHeader = frame.getValues().get_Item(frame.current);
                BlockEncoder encoder = dctBuffers.get_Item(frame.current);
                EntropyEncoder entropyEncoder = blockEncoders.get_Item(frame.current);

                // On the first strip only, the encoders are prepared and each scan's header goes
                // into its own memory stream, after any tables prepareScan wrote there.
                if (!prepared) {
                    encoder.prepare();
                    entropyEncoder.prepareScan();
                    JpegScanHeader.writeScanHeader(memoryStreams.get_Item(frame.current), frame.getHeader(), frame.getValues().get_Item(frame.current));
                }

                ScanState blockState = blockStates.get_Item(frame.current);

                // heightLimit is the MCU rows this strip adds, clipped so blockY stops at
                // totalBlockRows. widthLimit is the same in block rows, clipped against
                // mcuAligned. Example: mcuAligned 10, stripWidth 4 and blockX 8 give widthLimit 2.
                int heightLimit = blockState.blockY + stripHeight > totalBlockRows
                        ? totalBlockRows - blockState.blockY
                        : stripHeight;
                int widthLimit = blockState.blockX + stripWidth > mcuAligned ? mcuAligned - blockState.blockX : stripWidth;

                // isDefined chooses whether the row loop steps in MCU rows or block rows.
                // Interleaved scans step by MCU row, as do progressive single-component scans
                // whose component has fewer rows than the frame depth (depth 20 over 10 component
                // rows gives 2). All other scans step by block row.
                boolean isDefined = scanHeader.componentIds.length > 1;
                if (!isDefined && frame.getHeader().isProgressive()) {
                    FrameComponent firstComponent =
                            frame.getHeader().getComponents()[scanHeader.componentIds[0]];
                    isDefined = frame.getDepth() / firstComponent.getMcuRows() > 1;
                }

                int yLimit = isDefined ? blockState.blockY : blockState.blockX;
                int xLimit = isDefined ? yLimit + heightLimit : yLimit + widthLimit;

                CancellationToken token = ThreadCancellationToken.getCurrent();
                for (int componentY = yLimit; componentY < xLimit; componentY++) {
                    // Cancellation is polled once every 100 rows, with an
                    // OperationInterruptedException thrown when it is requested.
                    if (componentY % 100 == 0 && token.isCancellationRequested()) {
                        throw new OperationInterruptedException("The operation has been interrupted.");
                    }

                    // Despite its name, `component` runs over MCU columns. prepareScan set header
                    // startIndex to the MCU count across for interleaved scans, or to the
                    // component's own block count for single-component scans.
                    for (int component = 0; component < frame.getHeader().getStartIndex(); component++) {
                        entropyEncoder.encodeBlocks(encoder.packBlocks(
                                gatherBlocks(component, componentY, blockPool, bufferPool)));
                    }
                }

                // offset grows by one strip's worth of values, so the next strip's absolute
                // positions map back to the start of the reused buffer.
                blockState.offset += widthLimit * frame.getCount() * 64;
                blockState.blockY += heightLimit;
                blockState.blockX += widthLimit;

                // Flushing happens once blockX reaches the last block row of the image.
                if (blockState.blockX == mcuAligned) {
                    entropyEncoder.flush();
                }
            }
        }

        prepared = true;

        // Checking scan 0 is enough: every scan starts at zero and advances by the same clipped
        // widthLimit on each call, so all scans finish on the same strip.
        if (blockStates.get_Item(0).blockX == mcuAligned) {
            rewindStreams();
        }
    }

    /**
     * Flushes the transformed coefficients.
     *
     * @return Return null if processing not finished. Otherwise return dct blocks.
     */
    public final ComponentData flushDctCoefficients() {
        int value = getCoefficients().length;
        frame.getSettings().getColorProfile().getComponentValues(value);

        if (dctAccumulator == null) {
            dctAccumulator = new RateDistortionQuantizer(frame.getSettings().getColorProfile());
        }

        // Block rows in this strip, taking the remainder on the last call. Example: with depth 10
        // and stripWidth 4, successive calls take 4, 4 and 2 rows.
        int stripeHeight = this.rowsProcessed + stripWidth > frame.getDepth()
                ? frame.getDepth() - rowsProcessed
                : stripWidth;
        int stripeBase = rowsProcessed + stripeHeight;
        int positionY = rowsProcessed;
        // One pass per color profile component; grid also selects that component's coefficient
        // row.
        int domainsSpan = frame.getSettings().getColorProfile().getCount();
        int positionX = frame.getCount();

        for (int grid = 0; grid < domainsSpan; grid++) {
            // Every 8x8 block in the strip's rows is copied out, converted to doubles and
            // accumulated under its component.
            for (int slot = positionY; slot < stripeBase; slot++) {
                int y = slot * 8;
                for (int item = 0; item < positionX; item++) {
                    double[] sample = BlockConverter.toDoubles(
                            copyBlock(grid, item * 8, y));
                    dctAccumulator.accumulateSamples(grid, sample);
                }
            }
        }

        // coefficientsConsumed moves past this strip, so copyBlock can keep using absolute line
        // numbers on the next call.
        coefficientsConsumed += stripeHeight * frame.getCount() * 64;
        rowsProcessed += stripeHeight;

        // Quantizes only after all depth block rows are fed. The block total is count*depth; for
        // example count 13 and depth 7 give 91 blocks and 5824 values.
        if (rowsProcessed == frame.getDepth()) {
            int tableSize = positionX * frame.getDepth();
            int numBlocks = tableSize;

            return dctAccumulator.quantizeFor(numBlocks, numBlocks * 64);
        } else {
            return null;
        }
    }

    /**
     * Initialize the encoder.
     *
     * @param options     The jpeg algorithm options.
     * @param huffmanData The huffman tables.
     */
    public final void initialize(JpegEncoderOptions options, ItemList<HuffmanTable[]> huffmanData) {
        // The options object is used directly as the scan settings when it is already a
        // JpegScanOptions; otherwise it is wrapped.
        this.options = options;
        frame = new JpegScanContext();
        frame.setSettings(TypeHelper.tryCast(this.options, JpegScanOptions.class) != null
                ? TypeHelper.tryCast(this.options, JpegScanOptions.class)
                : new JpegScanOptions(this.options));
        // RGB with a sampling setting is encoded as YCbCr; plain RGB keeps three separate
        // components.
        JpegCompressionColorMode effectiveMode =
                options.getColorMode() == JpegCompressionColorMode.Rgb && options.getSampling() != null
                        ? JpegCompressionColorMode.YCbCr
                        : options.getColorMode();

        // Each color mode, combined with restart-interval option 0 or 1, picks the tables, frame
        // header, scan list and entropy encoder type. Any other option value throws
        // ArgumentOutOfRangeException2.
        switch (effectiveMode) {
            case Grayscale:
                switch (this.options.getRestartInterval()) {
                    case 0:
                        // Only the 8-bit branch installs the standard Huffman tables; 12-bit
                        // leaves them to the counting pass.
                        configureDefaultTables(true);
                        if ((options.getPrecision() & 0xff) == 8) {
                            // The first header argument differs between the 8-bit, 12-bit and
                            // option-1 paths, and the same three values recur for every color
                            // mode.
                            frame.setHeader(new JpegFrameHeader((byte) -64, createGrayComponents()));
                            configureBaselineTables();
                            is12Bit = false;
                        } else if ((options.getPrecision() & 0xff) == 12) {
                            frame.setHeader(new JpegFrameHeader((byte) -63, createGrayComponents()));
                            is12Bit = true;
                        } else {
                            throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }

                        frame.getHeader().setPrecision(options.getPrecision());
                        ItemList<JpegScanHeader> headers = createGrayscaleScan();
                        frame.setValues(headers);

                        // One stream, bit writer and BaselineEncoder per scan; the lists stay
                        // index-aligned with the scan list.
                        int count = headers.size();
                        createStreams(count);
                        for (int i = 0; i < count; i++) {
                            BitWriter writer = writers.get_Item(i);
                            blockEncoders.addItem(new BaselineEncoder(frame, writer));
                        }

                        break;
                    case 1:
                        // Option 1 passes false to the quantization table setup, where the
                        // sequential paths pass true.
                        configureDefaultTables(false);
                        frame.setHeader(new JpegFrameHeader((byte) -62, createGrayComponents()));
                        frame.getHeader().setPrecision(options.getPrecision());
                        frame.setValues(createGrayscaleProgressiveScans());
                        is12Bit = true;
                        createStreams(frame.getValues().size());
                        for (int k = 0; k < frame.getValues().size(); k++) {
                            BitWriter writer = writers.get_Item(k);
                            blockEncoders.addItem(new HuffmanScanEncoder(frame, writer));
                        }

                        break;
                    default:
                        throw new ArgumentOutOfRangeException2("CompressionType");
                }

                break;
            case YCbCr:
                switch (this.options.getRestartInterval()) {
                    case 0:
                        configureDefaultTables(true);
                        if ((options.getPrecision() & 0xff) == 8) {
                            frame.setHeader(new JpegFrameHeader((byte) -64, createYCbCrComponents()));
                            configureBaselineTables();
                            is12Bit = false;
                        } else if ((options.getPrecision() & 0xff) == 12) {
                            frame.setHeader(new JpegFrameHeader((byte) -63, createYCbCrComponents()));
                            is12Bit = true;
                        } else {
                            throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }

                        frame.getHeader().setPrecision(options.getPrecision());
                        frame.setValues(createYCbCrSingleScan());
                        createStreams(frame.getValues().size());
                        int allHeaders = frame.getValues().size();
                        for (int k = 0; k < allHeaders; k++) {
                            BitWriter writer = writers.get_Item(k);
                            blockEncoders.addItem(new BaselineEncoder(frame, writer));
                        }

                        break;
                    case 1:
                        configureDefaultTables(false);
                        frame.setHeader(new JpegFrameHeader((byte) -62, createYCbCrComponents()));
                        frame.getHeader().setPrecision(options.getPrecision());
                        frame.setValues(createYCbCrSpectralScans());
                        is12Bit = true;
                        createStreams(frame.getValues().size());
                        allHeaders = frame.getValues().size();
                        for (int k = 0; k < allHeaders; k++) {
                            BitWriter writer = writers.get_Item(k);
                            blockEncoders.addItem(new HuffmanScanEncoder(frame, writer));
                        }

                        break;
                    default:
                        throw new ArgumentOutOfRangeException2("CompressionType");
                }

                break;
            case Ycck:
                // YCCK requires both the luminance and chrominance table options; the check runs
                // before any table setup.
                if (this.options.getLuminanceTable() == null || this.options.getChrominanceTable() == null) {
                    throw new ArgumentException2("Icc profiles needed to perform saving in " + "CMYK format.");
                }

                // YCCK, CMYK and RGB always set is12Bit, whatever the precision, so their Huffman
                // tables always come from frequency counting.
                configureYcckTables();
                is12Bit = true;
                switch (this.options.getRestartInterval()) {
                    case 0:
                        if ((options.getPrecision() & 0xff) == 8) {
                            frame.setHeader(new JpegFrameHeader((byte) -64, createCmykComponents()));
                        } else if ((options.getPrecision() & 0xff) == 12) {
                            frame.setHeader(new JpegFrameHeader((byte) -63, createCmykComponents()));
                        } else {
                            throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }

                        frame.getHeader().setPrecision(options.getPrecision());
                        frame.setValues(createCmykInterleavedScans());
                        createStreams(frame.getValues().size());
                        int allHeaders = frame.getValues().size();
                        for (int k = 0; k < allHeaders; k++) {
                            BitWriter writer = writers.get_Item(k);
                            blockEncoders.addItem(new BaselineEncoder(frame, writer));
                        }

                        break;
                    case 1:
                        frame.setHeader(new JpegFrameHeader((byte) -62, createCmykComponents()));
                        frame.getHeader().setPrecision(options.getPrecision());
                        frame.setValues(createCmykProgressiveScans());
                        createStreams(frame.getValues().size());
                        allHeaders = frame.getValues().size();
                        for (int k = 0; k < allHeaders; k++) {
                            BitWriter writer = writers.get_Item(k);
                            blockEncoders.addItem(new HuffmanScanEncoder(frame, writer));
                        }

                        break;
                    default:
                        throw new ArgumentOutOfRangeException2("CompressionType");
                }

                break;
            case Cmyk:
                configureCmykTables();
                is12Bit = true;
                switch (this.options.getRestartInterval()) {
                    case 0:
                        if ((options.getPrecision() & 0xff) == 8) {
                            frame.setHeader(new JpegFrameHeader((byte) -64, createCmykComponents()));
                        } else if ((options.getPrecision() & 0xff) == 12) {
                            frame.setHeader(new JpegFrameHeader((byte) -63, createCmykComponents()));
                        } else {
                            throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }

                        frame.getHeader().setPrecision(options.getPrecision());
                        frame.setValues(createCmykInterleavedScans());
                        createStreams(frame.getValues().size());
                        int allHeaders = frame.getValues().size();
                        for (int k = 0; k < allHeaders; k++) {
                            BitWriter writer = writers.get_Item(k);
                            blockEncoders.addItem(new BaselineEncoder(frame, writer));
                        }

                        break;
                    case 1:
                        frame.setHeader(new JpegFrameHeader((byte) -62, createCmykComponents()));
                        frame.getHeader().setPrecision(options.getPrecision());
                        frame.setValues(createCmykProgressiveScans());
                        createStreams(frame.getValues().size());
                        allHeaders = frame.getValues().size();
                        for (int k = 0; k < allHeaders; k++) {
                            BitWriter writer = writers.get_Item(k);
                            blockEncoders.addItem(new HuffmanScanEncoder(frame, writer));
                        }

                        break;
                    default:
                        throw new ArgumentOutOfRangeException2("CompressionType");
                }

                break;
            case Rgb:
                // RGB installs quantization table 0 only.
                configureRgbTables();
                is12Bit = true;
                switch (this.options.getRestartInterval()) {
                    case 0:
                        if ((options.getPrecision() & 0xff) == 8) {
                            frame.setHeader(new JpegFrameHeader((byte) -64, createRgbComponents()));
                        } else if ((options.getPrecision() & 0xff) == 12) {
                            frame.setHeader(new JpegFrameHeader((byte) -63, createRgbComponents()));
                        } else {
                            throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }

                        frame.getHeader().setPrecision(options.getPrecision());
                        frame.setValues(createRgbInterleavedScan());
                        createStreams(frame.getValues().size());
                        for (int k = 0; k < frame.getValues().size(); k++) {
                            BitWriter writer = writers.get_Item(k);
                            blockEncoders.addItem(new BaselineEncoder(frame, writer));
                        }

                        break;
                    case 1:
                        frame.setHeader(new JpegFrameHeader((byte) -62, createRgbComponents()));
                        frame.getHeader().setPrecision(options.getPrecision());
                        frame.setValues(createRgbProgressiveScans());
                        createStreams(frame.getValues().size());
                        for (int k = 0; k < frame.getValues().size(); k++) {
                            BitWriter writer = writers.get_Item(k);
                            blockEncoders.addItem(new HuffmanScanEncoder(frame, writer));
                        }

                        break;
                    default:
                        throw new ArgumentOutOfRangeException2("CompressionType");
                }

                break;
            default:
                throw new ArgumentOutOfRangeException2("ColorType");
        }

        // The header dimensions take the rectangle's width as height and its height as width.
        // baseOffset and endIndex become the largest of the components' two sampling values.
        JpegFrameHeader header = frame.getHeader();
        header.setHeight(imageSize.getWidth() & 0xffff);
        header.setWidth(imageSize.getHeight() & 0xffff);

        for (FrameComponent u : header.getComponents()) {
            // Both maxima start from whatever the new header holds and grow over all components.
            header.setBaseOffset(MathOps.max(header.getBaseOffset(), u.getSamplingHigh() & 0xff));
            header.setEndIndex(MathOps.max(header.getEndIndex(), u.getSamplingLow() & 0xff));
        }

        for (FrameComponent u : header.getComponents()) {
            // componentId holds the component's block count along the header height, scaled by its
            // sampling over baseOffset*8, and mcuRows its count along the header width.
            // prepareScan and gatherBlocks read both.
            u.componentId = IntMath.ceilDiv((header.getHeight() & 0xffff) * (u.getSamplingHigh() & 0xff),
                    header.getBaseOffset() * 8);
            u.setMcuRows(IntMath.ceilDiv((header.getWidth() & 0xffff) * (u.getSamplingLow() & 0xff),
                    header.getEndIndex() * 8));
        }

        // Example: with header height 100, width 50, and baseOffset and endIndex both 1,
        // totalBlockRows is 7. depth = alignUp(50,8)/8 = 7 block rows, and count =
        // alignUp(100,8)/8 = 13 blocks per line.
        totalBlockRows = IntMath.ceilDiv(header.getWidth() & 0xffff, header.getEndIndex() * 8);
        int mcuWidth = IntMath.alignUp(header.getWidth() & 0xffff, header.getEndIndex() * 8);
        int mcuHeight = IntMath.alignUp(header.getHeight() & 0xffff, header.getBaseOffset() * 8);

        frame.setDepth(mcuWidth / 8);
        frame.setCount(mcuHeight / 8);

        ItemList<JpegScanHeader> scanHeaders = frame.getValues();
        // One block encoder and one state per scan. Supplied tables are used only when the list
        // holds exactly one entry per scan; otherwise every state starts with null.
        for (int i = 0; i < scanHeaders.size(); i++) {
            dctBuffers.addItem(new BlockEncoder(frame));
            HuffmanTable[] tables = null;
            if (huffmanData != null && huffmanData.size() == scanHeaders.size()) {
                tables = huffmanData.get_Item(i);
            }

            blockStates.addItem(new ScanState(tables));
        }
    }

    /**
     * Gets the value indicating whether high encoder precision needed.
     *
     * @param options The jpeg algorithm options.
     * @return The value indicating whether 12bit encoding needed.
     */
    public static boolean isHighPrecision(JpegEncoderOptions options) {
        // Repeats the decision initialize stores in is12Bit, without building anything. Unlike
        // initialize, an unknown color mode or restart-interval option returns false instead of
        // throwing, and precision is checked only for grayscale or YCbCr with option 0.
        JpegCompressionColorMode effectiveMode =
                options.getColorMode() == JpegCompressionColorMode.Rgb && options.getSampling() != null
                        ? JpegCompressionColorMode.YCbCr
                        : options.getColorMode();
        boolean result = false;
        switch (effectiveMode) {
            case Grayscale:
            case YCbCr:
                switch (options.getRestartInterval()) {
                    case 0:
                        if ((options.getPrecision() & 0xff) == 8) {
                            result = false;
                        } else if ((options.getPrecision() & 0xff) == 12) {
                            result = true;
                        } else {
                            throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }

                        break;
                    case 1:
                        result = true;
                        break;
                    default:
                        break;
                }

                break;
            case Ycck:
            case Cmyk:
            case Rgb:
                result = true;
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Releases the managed resources.
     */
    @Override
    protected void releaseManagedResources() {
        // Closes every per-scan memory writer and cached stream that is still open. The scan count
        // comes from frame, so this must run before frame is cleared below.
        for (int k = 0; k < frame.getValues().size(); k++) {
            JpegWriter writer = memoryStreams.get_Item(k);
            if (writer != null && !writer.getDisposed()) {
                writer.close();
            }

            ManagedStream stream = fileStreams.get_Item(k);
            if (stream != null && !stream.getDisposed()) {
                stream.close();
            }
        }

        // Drops only this encoder's references to the rows; an encoder built from this one keeps
        // its own outer array.
        short[][] buffer = getCoefficients();
        for (int k = 0; k < buffer.length; k++) {
            buffer[k] = null;
        }

        JpegScanOptions settings = frame.getSettings();
        if (settings != null) {
            settings.close();
            frame.setSettings((JpegScanOptions) null);
        }

        writers.clear();
        memoryStreams.clear();
        fileStreams.clear();
        blockStates.clear();
        blockEncoders.clear();
        // After these assignments, any method that touches frame or the per-scan lists fails.
        writers = null;
        fileStreams = null;
        memoryStreams = null;
        coefficients = null;
        frame = null;
        blockStates = null;
        blockEncoders = null;
        resampler = null;

        if (memoryLimiter != null) {
            memoryLimiter.releaseProcessor(this);
        }

        super.releaseManagedResources();
    }

    /**
     * Four components with ids 1 to 4. The second and third carry 1 in their last two arguments,
     * where the first and fourth carry 0.
     */
    private static FrameComponent[] createCmykComponents() {
        FrameComponent[] result = new FrameComponent[4];
        result[0] = new FrameComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        result[1] = new FrameComponent((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1);
        result[2] = new FrameComponent((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1);
        result[3] = new FrameComponent((byte) 4, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        return result;
    }

    /**
     * Three components with ids 0 to 2 and otherwise identical arguments.
     */
    private static FrameComponent[] createRgbComponents() {
        FrameComponent[] result = new FrameComponent[3];
        result[0] = new FrameComponent((byte) 0, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        result[1] = new FrameComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        result[2] = new FrameComponent((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        return result;
    }

    /**
     * The first component has 2 in its second and third arguments and 0 in its last three; the
     * other two have 1 throughout.
     */
    private static FrameComponent[] createYCbCrComponents() {
        FrameComponent[] result = new FrameComponent[3];
        result[0] = new FrameComponent((byte) 1, (byte) 2, (byte) 2, (byte) 0, (byte) 0, (byte) 0);
        result[1] = new FrameComponent((byte) 2, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1);
        result[2] = new FrameComponent((byte) 3, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1);
        return result;
    }

    private static FrameComponent[] createGrayComponents() {
        FrameComponent[] result = new FrameComponent[1];
        result[0] = new FrameComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        return result;
    }

    private short[][] gatherBlocks(int colIndex, int rowIndex, ArrayPool<short[]> blockPool, ArrayPool<Short> bufferPool) {
        // Gathers the 8x8 blocks of one MCU at column colIndex and MCU row rowIndex of the current
        // scan from the strip buffer. It fills the pooled block array in scan order, which is one
        // block for single-component scans.
        JpegScanHeader scanHeader = frame.getValues().get_Item(frame.current);
        // eobRun and startIndex give the MCU size in frame blocks along each direction: 1 for
        // single-component scans, otherwise the largest sampling values prepareScan stored.
        int eobRun = scanHeader.getEobRun();
        int startIndex = scanHeader.getMcuIndex();
        int offset = blockStates.get_Item(frame.current).offset;
        int index = 0;
        boolean multiComponent = scanHeader.componentIds.length != 1;
        // pitch is the values per line in the strip buffer, and offset is subtracted to turn
        // absolute positions into strip positions.
        int pitch = frame.getCount() * 8;
        short[][] result = (short[][]) blockPool.get(frame.getPos());

        for (int m = 0; m < scanHeader.componentIds.length; m++) {
            int elem = 0;
            int componentIndex = scanHeader.componentIds[m];
            FrameComponent component = frame.getHeader().getComponents()[componentIndex];
            ShortFilter resampler = this.resampler.filterAt(m);
            if (!multiComponent) {
                // For a single-component scan, the ratio of frame blocks to component blocks says
                // how many frame blocks feed one component block. Example: count 16 and
                // componentId 8 give eobRun 2, and depth 16 and mcuRows 8 give startIndex 2, so a
                // 16 by 16 region is gathered.
                eobRun = frame.getCount() / component.componentId;
                startIndex = frame.getDepth() / component.getMcuRows();
            }

            int blockHeight = 8 * startIndex;
            int blockWidth = 8 * eobRun;
            // The start skips rowIndex MCU rows of blockHeight lines each, plus colIndex region
            // widths, then subtracts what earlier strips consumed.
            int pos = rowIndex * blockHeight * pitch + colIndex * blockWidth - offset;
            int bufferSize = eobRun * startIndex * 64;
            short[] buffer = (short[]) bufferPool.get(bufferSize);
            // Copies blockHeight lines of blockWidth values into the flat buffer, stepping pitch
            // through the source.
            for (int i = 0; i < blockHeight; i++) {
                System.arraycopy(coefficients[componentIndex], pos, buffer, elem, blockWidth);
                elem += blockWidth;
                pos += pitch;
            }

            // A 1x1 region is already one block and is copied straight into the next result slot.
            if (eobRun == 1 && startIndex == 1) {
                System.arraycopy(buffer, 0, result[index++], 0, 64);
            } else {
                // Otherwise the component's filter runs over the buffer with line length
                // scanWidth. The top-left region, mcuWidth blocks by restartInterval blocks, is
                // then cut row by row into 8x8 blocks, 8 values from each of 8 lines.
                int scanWidth = eobRun * 8;
                resampler.filter(buffer, 0, bufferSize, scanWidth);
                int filterHeight = component.getRestartInterval() * 8;
                int filterWidth = component.getMcuWidth() * 8;
                for (int y = 0; y < filterHeight; y += 8) {
                    for (int x = 0; x < filterWidth; x += 8) {
                        short[] block = result[index++];
                        pos = scanWidth * y + x;
                        elem = 0;
                        for (int i = 0; i < 8; i++) {
                            System.arraycopy(buffer, pos, block, elem, 8);
                            pos += scanWidth;
                            elem += 8;
                        }
                    }
                }
            }
        }

        return result;
    }

    private void rewindStreams() {
        // In mode 1 each scan's stream is rewound to its start and copied whole into the frame's
        // output, in scan order. In mode 0 nothing is written.
        if (operationMode == 1) {
            JpegWriter stream = frame.getState().getSink();
            int count = frame.getValues().size();
            for (int i = 0; i < count; i++) {
                OutputSink output = memoryStreams.get_Item(i).getOutput();
                output.setPosition(0L);
                StreamCopier.copyStreamToContainer(output, stream);
            }
        }
    }

    private HuffmanTable[] encodeStripeTables() {
        // Frequency-counting counterpart of encodeBlocks' mode-1 body for the current scan. It
        // uses the same strip bounds, row stepping and block gathering, but counts symbols instead
        // of writing them, and it advances the same ScanState.
        BlockEncoder encoder = dctBuffers.get_Item(frame.current);
        EntropyEncoder entropyEncoder = blockEncoders.get_Item(frame.current);

        // The block encoder is prepared on first use, since mode 0 skips the preparation
        // encodeBlocks does.
        if (!encoder.isPrepared()) {
            encoder.prepare();
        }

        if (!entropyEncoder.isFinished()) {
            entropyEncoder.startScan();
        }

        JpegScanHeader scanHeader = frame.getCurrentValue();
        ScanState blockState = blockStates.get_Item(frame.current);
        int mcuAligned = IntMath.ceilDiv(frame.getHeader().getWidth() & 0xffff, 8);

        int heightLimit = blockState.blockY + stripHeight > totalBlockRows
                ? totalBlockRows - blockState.blockY
                : stripHeight;
        int widthLimit = blockState.blockX + stripWidth > mcuAligned ? mcuAligned - blockState.blockX : stripWidth;

        boolean isDefined = scanHeader.componentIds.length > 1;
        if (!isDefined && frame.getHeader().isProgressive()) {
            FrameComponent firstComponent =
                    frame.getHeader().getComponents()[scanHeader.componentIds[0]];
            isDefined = frame.getDepth() / firstComponent.getMcuRows() > 1;
        }

        int yLimit = isDefined ? blockState.blockY : blockState.blockX;
        int xLimit = isDefined ? yLimit + heightLimit : yLimit + widthLimit;
        CancellationToken token = ThreadCancellationToken.getCurrent();
        // Fresh pools are made for each strip, just as in encodeBlocks.
        ArrayPool<short[]> blockPool = ArrayCache.create(short[].class, 0, new Function0<short[]>() {
            public short[] createBlock() {
                return new short[64];
            }

            @Override
            public Object invoke() {
                return createBlock();
            }
        });
        ArrayPool<Short> bufferPool = ArrayCache.createPrimitive(short.class, 1);
        for (int componentY = yLimit; componentY < xLimit; componentY++) {
            if (componentY % 100 == 0 && token.isCancellationRequested()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            for (int component = 0; component < frame.getHeader().getStartIndex(); component++) {
                entropyEncoder.countFrequencies(encoder.packBlocks(
                        gatherBlocks(component, componentY, blockPool, bufferPool)));
            }
        }

        blockState.offset += widthLimit * frame.getCount() * 64;
        blockState.blockY += heightLimit;
        blockState.blockX += widthLimit;

        // Tables are built only once the scan's last block row is passed. Earlier strips return
        // null, which prepareScan stores over the state's tables.
        if (blockState.blockX == mcuAligned) {
            return entropyEncoder.createTables();
        }

        return null;
    }

    /**
     * A single interleaved scan covering all four components.
     */
    private static ItemList<JpegScanHeader> createCmykInterleavedScans() {
        ItemList<JpegScanHeader> scans = new ItemList<>();
        JpegScanHeader scanHeader = new JpegScanHeader();
        scanHeader.componentIds = new int[]{0, 1, 2, 3};
        scans.addItem(scanHeader);
        return scans;
    }

    private static ItemList<JpegScanHeader> createRgbInterleavedScan() {
        ItemList<JpegScanHeader> scans = new ItemList<>();
        JpegScanHeader scanHeader = new JpegScanHeader();
        scanHeader.componentIds = new int[]{0, 1, 2};
        scans.addItem(scanHeader);
        return scans;
    }

    /**
     * Six argument sets, each applied in turn to every component as a single-component scan, for
     * 24 scans. Every component completes one set before the next set begins.
     */
    private static ItemList<JpegScanHeader> createCmykProgressiveScans() {
        ItemList<JpegScanHeader> scans = new ItemList<>();
        for (int k = 0; k < 4; k++) {
            JpegScanHeader scanHeader = new JpegScanHeader((byte) 0, (byte) 0, 0, 1, 1);
            scanHeader.componentIds = new int[]{k};
            scans.addItem(scanHeader);
        }

        for (int k = 0; k < 4; k++) {
            JpegScanHeader scanHeader = new JpegScanHeader((byte) 1, (byte) 5, 0, 2, 1);
            scanHeader.componentIds = new int[]{k};
            scans.addItem(scanHeader);
        }

        for (int k = 0; k < 4; k++) {
            JpegScanHeader scanHeader = new JpegScanHeader((byte) 6, (byte) 63, 0, 2, 1);
            scanHeader.componentIds = new int[]{k};
            scans.addItem(scanHeader);
        }

        for (int k = 0; k < 4; k++) {
            JpegScanHeader scanHeader = new JpegScanHeader((byte) 1, (byte) 63, 2, 1, 1);
            scanHeader.componentIds = new int[]{k};
            scans.addItem(scanHeader);
        }

        for (int k = 0; k < 4; k++) {
            JpegScanHeader scanHeader = new JpegScanHeader((byte) 0, (byte) 0, 1, 0, 1);
            scanHeader.componentIds = new int[]{k};
            scans.addItem(scanHeader);
        }

        for (int k = 0; k < 4; k++) {
            JpegScanHeader scanHeader = new JpegScanHeader((byte) 1, (byte) 63, 1, 0, 1);
            scanHeader.componentIds = new int[]{k};
            scans.addItem(scanHeader);
        }

        return scans;
    }

    /**
     * The same six argument sets over three components, giving 18 single-component scans.
     */
    private static ItemList<JpegScanHeader> createRgbProgressiveScans() {
        ItemList<JpegScanHeader> scans = new ItemList<>();
        for (int k = 0; k < 3; k++) {
            JpegScanHeader scanHeader = new JpegScanHeader((byte) 0, (byte) 0, 0, 1, 1);
            scanHeader.componentIds = new int[]{k};
            scans.addItem(scanHeader);
        }

        for (int k = 0; k < 3; k++) {
            JpegScanHeader scanHeader = new JpegScanHeader((byte) 1, (byte) 5, 0, 2, 1);
            scanHeader.componentIds = new int[]{k};
            scans.addItem(scanHeader);
        }

        for (int k = 0; k < 3; k++) {
            JpegScanHeader scanHeader = new JpegScanHeader((byte) 6, (byte) 63, 0, 2, 1);
            scanHeader.componentIds = new int[]{k};
            scans.addItem(scanHeader);
        }

        for (int k = 0; k < 3; k++) {
            JpegScanHeader scanHeader = new JpegScanHeader((byte) 1, (byte) 63, 2, 1, 1);
            scanHeader.componentIds = new int[]{k};
            scans.addItem(scanHeader);
        }

        for (int k = 0; k < 3; k++) {
            JpegScanHeader scanHeader = new JpegScanHeader((byte) 0, (byte) 0, 1, 0, 1);
            scanHeader.componentIds = new int[]{k};
            scans.addItem(scanHeader);
        }

        for (int k = 0; k < 3; k++) {
            JpegScanHeader scanHeader = new JpegScanHeader((byte) 1, (byte) 63, 1, 0, 1);
            scanHeader.componentIds = new int[]{k};
            scans.addItem(scanHeader);
        }

        return scans;
    }

    private void prepareScan() {
        // Sets the shared header and component fields for the current scan, rebuilds the filters,
        // then handles Huffman tables according to the mode.
        JpegScanHeader scanHeader = frame.getValues().get_Item(frame.current);
        ScanState blockState = blockStates.get_Item(frame.current);
        FrameComponent[] components = frame.getHeader().getComponents();
        // Single-component scan: the MCU is one block. Header startIndex and stride become the
        // component's own block counts, and every per-MCU field is set to 1.
        if (scanHeader.componentIds.length == 1) {
            int componentIndex = scanHeader.componentIds[0];
            FrameComponent scanComponent = components[componentIndex];

            frame.getHeader().setStartIndex(scanComponent.componentId);
            frame.setStride(scanComponent.getMcuRows());

            components[componentIndex].setMcuWidth(1);
            components[componentIndex].setRestartInterval(1);
            components[componentIndex].setBlockHeight(1);
            components[componentIndex].setLineOffset(scanComponent.getSamplingLow() & 0xff);
            components[componentIndex].setBlockCount(1);
            components[componentIndex].setBlockWidth(1);
            scanHeader.setCoefficients(new int[]{componentIndex});
            frame.setPos(1);
            scanHeader.setEobRun(1);
            scanHeader.setMcuIndex(1);
        } else {
            // Interleaved scan: the MCU counts come from the largest sampling values. Example:
            // header height 100 with baseOffset 2 gives ceilDiv(100,16) = 7 MCUs.
            frame.getHeader().setStartIndex(
                    IntMath.ceilDiv(frame.getHeader().getHeight() & 0xffff,
                            frame.getHeader().getBaseOffset() * 8));
            frame.setStride(
                    IntMath.ceilDiv(frame.getHeader().getWidth() & 0xffff, frame.getHeader().getEndIndex() * 8));

            frame.setPos(0);
            scanHeader.setEobRun(0);
            scanHeader.setMcuIndex(0);
            for (int k = 0; k < scanHeader.componentIds.length; k++) {
                FrameComponent component = components[scanHeader.componentIds[k]];
                // blockHeight is the product of the component's two sampling values, that is, its
                // blocks per MCU.
                component.setMcuWidth(component.getSamplingHigh() & 0xff);
                component.setRestartInterval(component.getSamplingLow() & 0xff);
                scanHeader.setEobRun(MathOps.max(scanHeader.getEobRun(), component.getSamplingHigh() & 0xff));
                scanHeader.setMcuIndex(MathOps.max(scanHeader.getMcuIndex(), component.getSamplingLow() & 0xff));
                component.setBlockHeight(component.getRestartInterval() * component.getMcuWidth());
                component.componentId = IntMath.ceilDiv(
                        (frame.getHeader().getHeight() & 0xffff) * (component.getSamplingHigh() & 0xff),
                        frame.getHeader().getBaseOffset() * 8);
                component.setMcuRows(IntMath.ceilDiv(
                        (frame.getHeader().getWidth() & 0xffff) * (component.getSamplingLow() & 0xff),
                        frame.getHeader().getEndIndex() * 8));

                // blockCount and blockWidth are the blocks in the last, possibly partial, MCU
                // along each direction, with a remainder of 0 counted as a full MCU. Example:
                // componentId 13 and mcuWidth 2 give 1.
                int mod = component.componentId % component.getMcuWidth();
                if (mod == 0) {
                    mod = component.getMcuWidth();
                }

                component.setBlockCount(mod);

                mod = component.getMcuRows() % component.getRestartInterval();
                if (mod == 0) {
                    mod = component.getRestartInterval();
                }

                component.setBlockWidth(mod);
                // Appends the component index blockHeight times to the scan's coefficient list, so
                // frame pos ends as the total blocks per MCU. Example: components with 4, 1 and 1
                // blocks give [0,0,0,0,1,2] and pos 6.
                for (int m = component.getBlockHeight() - 1; m >= 0; m--) {
                    int pos = frame.getPos();
                    frame.setPos(pos + 1);
                    scanHeader.getCoefficients()[pos] = scanHeader.componentIds[k];
                }
            }
        }

        resampler = new ComponentFilters(frame.getCurrentValue().componentIds, frame.getHeader());

        // In mode 0, frames that need computed tables count this strip's frequencies for the
        // current scan.
        if (is12Bit && operationMode == 0) {
            blockState.huffmanTables = encodeStripeTables();
        }

        if (operationMode == 1) {

            // In mode 1, collected tables replace dictionary entries with the same table info. Any
            // table not yet marked written then goes to this scan's writer sink, ahead of the scan
            // header encodeBlocks writes next.
            if (is12Bit && blockState.huffmanTables != null) {
                for (HuffmanTable table : blockState.huffmanTables) {
                    frame.getNodes().put(table.getTableInfo(), table);
                }
            }

            Iterator<HuffmanTable> tableIterator = frame.getNodes().values().iterator();
            try {
                while (tableIterator.hasNext()) {
                    HuffmanTable table = tableIterator.next();
                    if (!table.isWritten()) {
                        HuffmanTable.writeHuffmanTables(writers.get_Item(frame.current).getSink(), new HuffmanTable[]{table});
                    }
                }
            } finally {
                // The iterator is disposed in finally, so this happens even when writing a table
                // throws.
                if (TypeHelper.isInstance(tableIterator, DisposableIterator.class)) {
                    ((DisposableIterator) tableIterator).dispose();
                }
            }
        }
    }

    private short[] copyBlock(int component, int x, int y) {
        // Builds a fresh 64-value block, line by line, from the component's strip buffer. Example:
        // with count 13 and stripWidth 2, after the first strip coefficientsConsumed is 1664, so
        // y=16 reads 16*104 + x - 1664 = x, the start of the buffer.
        short[] block = new short[64];

        for (int j = 0, ypos = y; j < 8; ypos++, j++) {
            for (int i = 0, xpos = x; xpos < x + 8; xpos++, i++) {
                block[i + j * 8] = getCoefficients()[component][ypos * frame.getCount() * 8 + xpos - coefficientsConsumed];
            }
        }

        return block;
    }

    private void createStreams(int count) {
        // Appends to the lists, so each initialize call must be matched by exactly one call here.
        for (int i = 0; i < count; i++) {
            ManagedStream fileStream = StreamCache.allocate(0L);
            fileStreams.addItem(fileStream);
            JpegWriter memoryStream = new JpegWriter(fileStream.getStream());
            memoryStreams.addItem(memoryStream);
            BitWriter bitWriter = new BitWriter(memoryStream);
            writers.addItem(bitWriter);
        }
    }

    private void configureRgbTables() {
        // Fresh quantization and Huffman dictionaries; the Huffman one stays empty until counted
        // tables arrive.
        final JpegScanContext header = frame;
        header.setBuffer(new ByteDictionary<>());
        header.setNodes(new ByteDictionary<HuffmanTable>());

        ByteDictionary<QuantizationTable> quantizationTables = header.getBuffer();
        quantizationTables.put((byte) 0,
                QuantizationTable.createScaled((byte) 0, JpegStandardTables.LUMINANCE_TABLE,
                        options.getQuantScale(), true));
    }

    private void configureBaselineTables() {
        ByteDictionary<HuffmanTable> huffmanTables1 = frame.getNodes();
        // Each key is the first argument plus 16 times the second: (0,0)→0, (1,0)→1, (0,1)→16,
        // (1,1)→17. This relies on the dictionary configureDefaultTables has just created.
        huffmanTables1.put((byte) 0,
                new HuffmanTable((byte) 0, (byte) 0, JpegStandardTables.LUMA_DC_BITS, JpegStandardTables.LUMA_DC_VALUES));

        huffmanTables1.put((byte) 1, new HuffmanTable((byte) 1, (byte) 0, JpegStandardTables.LUMA_AC_BITS, JpegStandardTables.LUMA_AC_VALUES));
        huffmanTables1.put((byte) 16,
                new HuffmanTable((byte) 0, (byte) 1, JpegStandardTables.CHROMA_DC_BITS, JpegStandardTables.CHROMA_DC_VALUES));

        huffmanTables1.put((byte) 17,
                new HuffmanTable((byte) 1, (byte) 1, JpegStandardTables.CHROMA_AC_BITS, JpegStandardTables.CHROMA_AC_VALUES));
    }

    private static ItemList<JpegScanHeader> createYCbCrSingleScan() {
        ItemList<JpegScanHeader> scans = new ItemList<JpegScanHeader>();
        final JpegScanHeader singleCompressionScanHeader = new JpegScanHeader();
        singleCompressionScanHeader.componentIds = new int[]{0, 1, 2};
        scans.addItem(singleCompressionScanHeader);
        return scans;
    }

    private void configureCmykTables() {
        // Quantization tables 0 and 1 are built from JpegTables.getCodeLengths and getCodeValues,
        // both scaled by the option's quant scale.
        final JpegScanContext header = frame;
        ByteDictionary<QuantizationTable> quantizationTables = new ByteDictionary<>();
        header.setBuffer(quantizationTables);
        header.setNodes(new ByteDictionary<HuffmanTable>());

        quantizationTables.put((byte) 0, QuantizationTable.createScaled((byte) 0, JpegTables.getCodeLengths(), options.getQuantScale(), true));
        quantizationTables.put((byte) 1, QuantizationTable.createScaled((byte) 1, JpegTables.getCodeValues(), options.getQuantScale(), true));
    }

    private void configureYcckTables() {
        // Quantization tables 0 and 1 use the YCCK luminance and chrominance tables, and the
        // Huffman dictionary starts empty.
        final JpegScanContext header = frame;
        ByteDictionary<QuantizationTable> quantizationTables = new ByteDictionary<>();
        header.setBuffer(quantizationTables);
        header.setNodes(new ByteDictionary<HuffmanTable>());

        quantizationTables.put((byte) 0, QuantizationTable.createScaled((byte) 0, JpegYcckTables.LUMINANCE_TABLE, options.getQuantScale(), true));
        quantizationTables.put((byte) 1, QuantizationTable.createScaled((byte) 1, JpegYcckTables.CHROMINANCE_TABLE, options.getQuantScale(), true));
    }

    private static ItemList<JpegScanHeader> createGrayscaleScan() {
        ItemList<JpegScanHeader> scans = new ItemList<JpegScanHeader>();
        final JpegScanHeader singleCompressionScanHeader = new JpegScanHeader();
        singleCompressionScanHeader.componentIds = new int[]{0};
        scans.addItem(singleCompressionScanHeader);
        return scans;
    }

    private static ItemList<JpegScanHeader> createGrayscaleProgressiveScans() {
        // Six scans for the single component, using the same argument sets as the color
        // progressive lists.
        ItemList<JpegScanHeader> scans = new ItemList<JpegScanHeader>();
        scans.addItem(new JpegScanHeader((byte) 0, (byte) 0, 0, 1, new int[]{0}));
        scans.addItem(new JpegScanHeader((byte) 1, (byte) 5, 0, 2, new int[]{0}));
        scans.addItem(new JpegScanHeader((byte) 6, (byte) 63, 0, 2, new int[]{0}));
        scans.addItem(new JpegScanHeader((byte) 1, (byte) 63, 2, 1, new int[]{0}));
        scans.addItem(new JpegScanHeader((byte) 0, (byte) 0, 1, 0, new int[]{0}));
        scans.addItem(new JpegScanHeader((byte) 1, (byte) 63, 1, 0, new int[]{0}));
        return scans;
    }

    private void configureDefaultTables(boolean withHuffman) {
        // The withHuffman flag is passed as the last createScaled argument for both tables: true
        // on the option-0 paths, false on progressive grayscale and YCbCr.
        final JpegScanContext header = frame;
        ByteDictionary<QuantizationTable> quantizationTables = new ByteDictionary<>();
        header.setBuffer(quantizationTables);
        header.setNodes(new ByteDictionary<HuffmanTable>());

        quantizationTables.put((byte) 0,
                QuantizationTable.createScaled((byte) 0, JpegStandardTables.LUMINANCE_TABLE,
                        options.getQuantScale(), withHuffman));

        quantizationTables.put((byte) 1,
                QuantizationTable.createScaled((byte) 1, JpegStandardTables.CHROMINANCE_TABLE,
                        options.getQuantScale(), withHuffman));
    }

    private static ItemList<JpegScanHeader> createYCbCrSpectralScans() {
        // Ten scans. The first and seventh interleave all three components; of the eight
        // single-component scans, component 0 appears in four and components 1 and 2 in two each.
        ItemList<JpegScanHeader> scans = new ItemList<JpegScanHeader>(10);
        scans.addItem(new JpegScanHeader((byte) 0, (byte) 0, 0, 1, new int[]{0, 1, 2}));
        scans.addItem(new JpegScanHeader((byte) 1, (byte) 5, 0, 2, new int[]{0}));
        scans.addItem(new JpegScanHeader((byte) 1, (byte) 63, 0, 1, new int[]{2}));
        scans.addItem(new JpegScanHeader((byte) 1, (byte) 63, 0, 1, new int[]{1}));
        scans.addItem(new JpegScanHeader((byte) 6, (byte) 63, 0, 2, new int[]{0}));
        scans.addItem(new JpegScanHeader((byte) 1, (byte) 63, 2, 1, new int[]{0}));
        scans.addItem(new JpegScanHeader((byte) 0, (byte) 0, 1, 0, new int[]{0, 1, 2}));
        scans.addItem(new JpegScanHeader((byte) 1, (byte) 63, 1, 0, new int[]{2}));
        scans.addItem(new JpegScanHeader((byte) 1, (byte) 63, 1, 0, new int[]{1}));
        scans.addItem(new JpegScanHeader((byte) 1, (byte) 63, 1, 0, new int[]{0}));
        return scans;
    }

    /**
     * Saves encoder state used to encode dct blocks.
     */
    public static class ScanState {
        /**
         * Positions start at zero; the tables are null unless initialize received one entry per
         * scan, or until mode 0 finishes the scan.
         */
        ScanState(HuffmanTable[] tables) {this.huffmanTables = tables;}

        /**
         * Stores the offset in the coefficient buffers.
         */
        int offset;

        /**
         * Stores the number of processed block rows.
         */
        int blockX;

        /**
         * Stores the number of processed MCU rows.
         */
        int blockY;

        /**
         * Stores the huffman tables of the scan.
         */
        HuffmanTable[] huffmanTables;
    }
}
