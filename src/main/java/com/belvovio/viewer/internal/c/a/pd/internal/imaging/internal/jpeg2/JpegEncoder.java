/*
 * Encodes an image as JPEG in bounded memory by reading the per-channel sample rows exposed
 * through getCoefficients one chunk of block rows at a time, with encodeBlocks (or optimizeBlocks
 * for the quantization-table search) called once per chunk. initialize picks the frame marker,
 * components, scan list and table setup from the color and compression type, and builds one
 * temporary stream, bit writer, entropy coder, quantizer and ScanProgress cursor per scan, all
 * indexed by frameInfo.currentScan. In phase 0, prepareScan sends each scan through
 * collectRowTables to gather Huffman tables, which collectQuantTables copies out for a later
 * encoder. In phase 1, each scan writes its tables and entropy-coded blocks into its own stream.
 * Once scan 0 has consumed every block row, rewindStreams appends all scan streams in order to the
 * output writer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.ElementArray;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blockorder.BlockMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blockorder.BlockReorderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.BufferLimits;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.TempStreamCache;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.SampleConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dct.JpegDctQuantizer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.functions.CalculatorFunctions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.BitWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.JpegFrameHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.JpegScanContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.PathOperation2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.RowWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.ScanOrder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpegcommon.ByteKeyedMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeghuffman.HuffmanEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeghuffman.JpegHuffmanScanEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeghuffman.ScanCoder;
import com.belvovio.viewer.internal.imaging.internal.jpeg.ByteTables;
import com.belvovio.viewer.internal.imaging.internal.jpeg.IntMath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpegtables.StandardChromaTables;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpegtables.StandardHuffmanTables;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.quantization.QuantizationBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.quantization.QuantizationTables;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.NotInitializedException;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.JpegOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.pd.internal.cancellation.CancellationToken2;

import java.util.Iterator;

/**
 * The per-scan lists (streams, rawStreams, streamWriters, scanCoders, blockStates, scanStates) are
 * filled by initialize with one entry per ScanOrder in frameInfo.getComponents(), and every access
 * indexes them by frameInfo.currentScan, so adding or removing a scan means keeping all six in
 * step.
 */
public class JpegEncoder extends DisposableObject2 {
    /**
     * Memory manager that limits the size of the buffered rows.
     */
    private final MemoryManager bufferPolicy;
    /**
     * Buffered rows for each channel.
     */
    private short[][] coefficients;
    /**
     * Bounds of the source image.
     */
    private final Rectangle2 sourceHeader = new Rectangle2();
    /**
     * DCT quantizers for each scan.
     */
    private final ItemList<JpegDctQuantizer> blockStates = new ItemList<>();
    /**
     * Block reorderers for the components of the current scan.
     */
    private BlockMapper scanWriter;
    /**
     * Entropy coders for each scan.
     */
    private ItemList<ScanCoder> scanCoders = new ItemList<>();
    /**
     * Flag that indicates whether Huffman tables are optimized from collected statistics.
     */
    private boolean highPrecision;
    /**
     * Current encoding options (quality, color space)
     */
    private JpegOptions2 options;
    /**
     * Frame and scan state of the encoded image.
     */
    private JpegScanContext frameInfo;
    /**
     * Number of MCU rows in the image.
     */
    private int mcuRows;
    /**
     * Number of block rows processed in one pass, minimal is 1.
     */
    private int mcuColumnsPerPass = 1;
    /**
     * Number of MCU rows processed in one pass, minimal is 1.
     */
    private int mcuRowsPerPass = 1;
    /**
     * Encoding phase: 0 collects Huffman statistics, 1 writes the scan data.
     */
    private final int scanPhase;
    /**
     * Resulting streams containing scan data for each scan.
     */
    private ItemList<RowWriter> streams = new ItemList<>();
    /**
     * Temporary streams backing the scan data of each scan.
     */
    private ItemList<OffsetStream> rawStreams = new ItemList<>();
    /**
     * Bit writers for each scan.
     */
    private ItemList<BitWriter> streamWriters = new ItemList<>();
    /**
     * Scan state data for each scan.
     */
    private ItemList<ScanProgress> scanStates = new ItemList<>();
    /**
     * RDOpt related optimizer class.
     */
    private QuantizationBuilder rdoOptimizer;
    /**
     * Offset of the first buffered value in the channel rows.
     */
    private int rowOffset = 0;
    /**
     * Count of rows processed.
     */
    private int rowsProcessed = 0;
    /**
     * Flag to indicate scan pass was finished.
     */
    private boolean passDone = false;

    /**
     * Initializes new instance of the {@link JpegEncoder} class.
     *
     * @param sourceHeader  The source header information.
     * @param options       The options.
     * @param writer        The stream to write to.
     * @param pixelFormat   The pixel format.
     * @param scanPhase     The encoding phase.
     * @param tables        The huffman tables that contain histogram statistics.
     * @param memoryManager The memory policy to control memory usage.
     */
    public JpegEncoder(
            Rectangle2 sourceHeader,
            JpegOptions2 options,
            RowWriter writer,
            PixelFormat2 pixelFormat,
            int scanPhase, ItemList<HuffmanTable[]> tables,
            MemoryManager memoryManager) {
        // The writer becomes the frame's final output: scan data is first written into the
        // per-scan streams built by createStreams, and rewindStreams later copies those streams
        // into this writer through frameInfo.getBitReader().
        this(sourceHeader, options, pixelFormat, scanPhase, tables, memoryManager);
        this.frameInfo.setBitReader(new BitWriter(writer));
    }

    /**
     * Initializes new instance of the {@link JpegEncoder} class.
     *
     * @param sourceHeader The source header information.
     * @param options   The options.
     * @param pixelFormat The pixel format.
     * @param scanPhase The encoding phase: 0 collects Huffman statistics, 1 writes the scan data.
     * @param storedTables The stored tables collection that contain huffman histogram statistics.
     * @param memoryManager The memory policy to control memory usage.
     */
    public JpegEncoder(
            Rectangle2 sourceHeader,
            JpegOptions2 options,
            PixelFormat2 pixelFormat,
            int scanPhase, ItemList<HuffmanTable[]> storedTables,
            MemoryManager memoryManager) {
        // Copied before initialize runs, because initialize takes the frame's width and height
        // from sourceHeader.
        sourceHeader.CloneTo(this.sourceHeader);
        this.scanPhase = scanPhase;
        this.initialize(options, storedTables);
        // One buffer slot per pixel-format channel; the arrays themselves are allocated in the
        // loop below once the pass size is known.
        this.coefficients = new short[pixelFormat.getChannelsCount()][];
        // Without a caller-supplied manager the shared default manager both sets the budget and is
        // the one releaseManagedResources unregisters from.
        this.bufferPolicy = (memoryManager != null) ? memoryManager : MemoryManager.MemoryManager;
        // Half of the memory the manager reports for this encoder is the budget, capped at
        // Integer.MAX_VALUE so the cast to int cannot wrap.
        int bufferLimit = (int) Math.min(this.bufferPolicy.getAvailableMemory(this) / 2, Integer.MAX_VALUE);
        // Bytes for one MCU row of one channel: the largest vertical sampling factor gives the
        // block rows per MCU row, frameInfo.getLineCount() the blocks in each, then 64 samples per
        // block and 2 bytes per short. With factor 2 and 10 blocks per row this is 2*10*64*2 =
        // 2560.
        final int blocksInRow = this.frameInfo.getFrameHeader().getSuccessiveHigh() * this.frameInfo.getLineCount() * 64 * 2;
        // Lower bound for the budget when it is halved after an allocation failure: one MCU row
        // for every channel.
        final int minimalRequired = blocksInRow * pixelFormat.getChannelsCount();
        boolean success = false;
        long requestedSize = blocksInRow;
        // Retries with a halved budget after each OutOfMemoryError until the channel arrays fit or
        // the pass is already at its smallest size.
        while (!success) {
            try {
                requestedSize = ((long) this.frameInfo.getScanIndex() * this.frameInfo.getLineCount() * 64) * 2;
                // requestedSize is the whole image per channel in bytes, and computeLimit weighs
                // it against the budget. When the result is 1 or less, mcuRowsPerPass takes the
                // MCU row count, so one pass covers the image.
                long containedBlocks = BufferLimits.computeLimit(requestedSize * pixelFormat.getChannelsCount() * 2L, bufferLimit);
                if (containedBlocks > 1) {
                    // Splits the frame's block rows over containedBlocks parts: 100 block rows,
                    // vertical factor 2 and containedBlocks 4 give 100/(4*2) = 12 MCU rows per
                    // pass. The division rounds down, and max keeps at least one MCU row when
                    // containedBlocks times the factor exceeds the block rows.
                    this.mcuRowsPerPass = MathHelper.max(
                            1,
                            this.frameInfo.getScanIndex() / ((int) containedBlocks * this.frameInfo.getFrameHeader().getSuccessiveHigh()));
                } else {
                    this.mcuRowsPerPass = this.mcuRows;
                }

                // Converts MCU rows to block rows, the unit in which encodeBlocks,
                // collectRowTables and optimizeBlocks step through the buffer: 12 MCU rows at
                // vertical factor 2 give 24 block rows per pass.
                this.mcuColumnsPerPass = this.frameInfo.getFrameHeader().getSuccessiveHigh() * this.mcuRowsPerPass;
                // From here requestedSize counts shorts, not bytes: block rows per pass times
                // blocks per row times 64. With 24 block rows and 10 blocks per row each channel
                // array holds 15360 samples.
                requestedSize = (long) this.mcuColumnsPerPass * this.frameInfo.getLineCount() * 64;
                // getCoefficients returns the array assigned above, so filling its slots fills
                // this encoder's buffer.
                short[][] channels = this.getCoefficients();
                for (int channel = 0; channel < pixelFormat.getChannelsCount(); channel++) {
                    channels[channel] = new short[(int) requestedSize];
                }

                // Reached only when every channel array was allocated; an OutOfMemoryError on any
                // channel leaves success false and goes to the retry branch.
                success = true;
            } catch (OutOfMemoryError e) {
                // Gives up when the pass is already one MCU row or requestedSize equals
                // blocksInRow, because a smaller pass is not possible.
                if (this.mcuRowsPerPass == 1 || requestedSize == blocksInRow) {
                    throw new NotInitializedException(
                            "Not enough memory to process jpeg file.",
                            e);
                }

                // Halves the budget for the next attempt but never below minimalRequired:
                // 1,000,000 becomes 500,000, and a budget already at the floor stays there.
                bufferLimit = MathHelper.max(bufferLimit >> 1, minimalRequired);
            }
        }
    }

    /**
     * Initializes new instance of the {@link JpegEncoder} class.
     *
     * @param parent The parent encoder.
     * @param options The options.
     * @param writer  The writer.
     * @param storedTables The stored tables.
     * @param scanPhase The scan phase.
     */
    public JpegEncoder(
            JpegEncoder parent,
            JpegOptions2 options,
            RowWriter writer,
            ItemList<HuffmanTable[]> storedTables,
            int scanPhase) {

        // Builds its own frame, scans, streams and coders from the parent's source bounds, so this
        // encoder can run its own scanPhase and tables over the rows the parent buffers.
        parent.sourceHeader.CloneTo(this.sourceHeader);
        this.scanPhase = scanPhase;
        this.initialize(options, storedTables);
        // the buffered rows are shared with the parent encoder
        short[][] channels = parent.getCoefficients();
        this.coefficients = new short[channels.length][];
        // Only the outer array is copied: both encoders point to the same channel row arrays, so
        // samples written through either getCoefficients are seen by both, while nulling slots
        // here leaves the parent's slots untouched.
        System.arraycopy(channels, 0, this.coefficients, 0, channels.length);
        this.bufferPolicy = parent.bufferPolicy;
        // Pass sizes come from the parent instead of the memory loop, so both encoders step
        // through the shared buffer in the same chunks; mcuRows is already set by initialize.
        this.mcuRowsPerPass = parent.mcuRowsPerPass;
        this.mcuColumnsPerPass = parent.mcuColumnsPerPass;
        this.frameInfo.setBitReader(new BitWriter(writer));
    }


    /**
     * Per-scan cursor that lets a scan resume where the previous chunk stopped, plus the Huffman
     * tables chosen for that scan.
     */
    public static class ScanProgress {
        /**
         * Sample index, in the full-frame row layout, of the first value held by the current
         * chunk; readBlockGroup subtracts it to turn frame positions into buffer indexes. It grows
         * by block rows times frameInfo.getLineCount() times 64 per chunk.
         */
        int offset;
        /**
         * Block rows consumed so far; a scan is complete when this equals the ceiling of the image
         * height over 8.
         */
        int row;
        /**
         * MCU rows consumed so far; it is the starting index when a scan iterates MCU rows instead
         * of block rows.
         */
        int column;
        /**
         * Stored tables handed to initialize, or the result of collectRowTables in phase 0; in
         * phase 1 prepareScan registers them in the frame's table map.
         */
        HuffmanTable[] tables;

        ScanProgress(HuffmanTable[] storedTables) {
            this.tables = storedTables;
        }

        /**
         * Clears the cursor and drops the tables, so the scan would start again from the first
         * block row with no tables of its own.
         */
        public final void reset() {
            this.offset = 0;
            this.row = 0;
            this.column = 0;
            this.tables = null;
        }
    }

    /**
     * Collects the resulting huffman tables for each scan.
     *
     * @return The resulting huffman tables.
     */
    public final ItemList<HuffmanTable[]> collectQuantTables() {
        ItemList<HuffmanTable[]> result = new ItemList<>();
        // getComponents() holds the ScanOrder list, so this is the scan count, not the count of
        // frame components.
        int scanIndex = this.frameInfo.getComponents().size();
        for (int scan = 0; scan < scanIndex; scan++) {
            HuffmanTable[] sourceTables = this.scanStates.get_Item(scan).tables;
            // Scans whose tables are still null are skipped, so the list can be shorter than the
            // scan count; initialize takes stored tables only when the list length equals the scan
            // count, so one skipped scan makes a later encoder ignore all of them.
            if (sourceTables != null) {
                HuffmanTable[] rowQuantTables = new HuffmanTable[sourceTables.length];
                int rowQuantTable = 0;
                for (int rowQuantCount = sourceTables.length; rowQuantTable < rowQuantCount; rowQuantTable++) {
                    // Each table goes through copy() instead of being placed in the new array by
                    // reference.
                    rowQuantTables[rowQuantTable] = sourceTables[rowQuantTable].copy();
                }

                result.addItem(rowQuantTables);
            }
        }

        return result;
    }

    /**
     * Gets the number of block rows processed in one pass.
     */
    public final int getMcuColumns() {
        return this.mcuColumnsPerPass;
    }

    /**
     * Gets the scan information.
     */
    public final JpegScanContext getFrameInfo() {
        return this.frameInfo;
    }

    /**
     * Sets the scan information.
     */
    public final void setFrameInfo(JpegScanContext value) {
        this.frameInfo = value;
    }

    /**
     * Gets the buffered rows of each channel.
     */
    public final short[][] getCoefficients() {
        return this.coefficients;
    }

    /**
     * Gets the source header.
     */
    public final Rectangle2 getSourceHeader() {
        return this.sourceHeader;
    }

    /**
     * Sets the source header.
     */
    public final void setSourceHeader(Rectangle2 value) {
        value.CloneTo(this.sourceHeader);
    }

    /**
     * Gets  the options that are used for the encoding.
     */
    public final JpegOptions2 getOptions() {
        return this.options;
    }

    /**
     * Encodes the buffered rows into each scan.
     */
    public final void encodeBlocks() {
        // getSampleCount holds the image height, as set in initialize, so numCols is the frame's
        // block-row count (height 50 gives 7). A scan is finished when its ScanProgress.row
        // reaches this value.
        final int numCols = IntMath.ceilDivide(this.frameInfo.getFrameHeader().getSampleCount() & 0xFFFF, 8);
        // The creator builds 64-element blocks; readBlockGroup takes its per-MCU block array from
        // this factory and its sample window from result.
        ElementArray rawData = ArrayFactory.create(short[].class, 0, new CalculatorFunctions.Creator<short[]>() {
            public short[] create() {
                return new short[64];
            }

            @Override
            public Object createBoxed()
            {
                return this.create();
            }

        });
        ElementArray result = ArrayFactory.create(short.class, 1);
        // currentScan is shared state: prepareScan, readBlockGroup and collectRowTables all read
        // it, so it must point at the scan being handled before any of them runs.
        this.frameInfo.currentScan = 0;
        while (this.frameInfo.currentScan < this.frameInfo.getComponents().size())
        {
            // prepareScan runs in both phases, and in phase 0 it does this chunk's statistics work
            // through collectRowTables, so the write block below runs only in phase 1.
            this.prepareScan();
            if (this.scanPhase == 1) {
                ScanOrder scan = (ScanOrder) this.frameInfo.getComponents().get_Item(this.frameInfo.currentScan);
                JpegDctQuantizer dct = this.blockStates.get_Item(this.frameInfo.currentScan);
                ScanCoder scanCoder = this.scanCoders.get_Item(this.frameInfo.currentScan);
                // Only on the first call is passDone false, so the quantizer and coder are reset
                // and ScanOrder.initialize is given the scan's stream once; later chunks continue
                // the same coded data.
                if (!this.passDone) {
                    dct.initialize();
                    scanCoder.reset();
                    ScanOrder.initialize(
                            this.streams.get_Item(this.frameInfo.currentScan),
                            this.frameInfo.getFrameHeader(),
                            (ScanOrder) this.frameInfo.getComponents().get_Item(this.frameInfo.currentScan));
                }
                ScanProgress state = this.scanStates.get_Item(this.frameInfo.currentScan);
                // Both counts are clamped to what remains: with 4 MCU rows, 3 per pass and 3 done,
                // numRows is 1; maxColumns does the same for block rows against numCols.
                int numRows = state.column + this.mcuRowsPerPass > this.mcuRows ? this.mcuRows - state.column : this.mcuRowsPerPass;
                int maxColumns = state.row + this.mcuColumnsPerPass > numCols ? numCols - state.row : this.mcuColumnsPerPass;
                // Interleaved scans iterate MCU rows. Single-component scans iterate block rows
                // unless the frame is progressive and getScanIndex() divided by the component's
                // MCU height exceeds 1. prepareScan has just set that MCU height to 1, so this
                // holds whenever the frame has more than one block row.
                boolean isPar = scan.componentIndices.length > 1;
                if (!isPar && this.frameInfo.getFrameHeader().isProgressive()) {
                    ComponentInfo firstComp = this.frameInfo.getFrameHeader().getComponents()[scan.componentIndices[0]];
                    if (this.frameInfo.getScanIndex() / firstComp.getMcuHeight() > 1) {
                        isPar = true;
                    }
                }

                int min = isPar ? state.column : state.row;
                int max = isPar ? min + numRows : min + maxColumns;
                final CancellationToken token = CancellationToken2.getCurrent();
                for (int i = min; i < max; i++) {
                    // Cancellation is checked only when the row index is a multiple of 100 (0,
                    // 100, 200, ...), which keeps the token lookup out of most iterations.
                    if ((i % 100) == 0 && token.isCancelled()) {
                        throw new OperationInterruptedException("The operation has been interrupted.");
                    }

                    int imax = this.frameInfo.getFrameHeader().getMcusPerLine();
                    for (int j = 0; j < imax; j++) {
                        // For each MCU, readBlockGroup cuts its blocks from the buffer, the
                        // quantizer turns them into one coefficient array, and the coder writes
                        // that array to this scan's bit writer.
                        short[] block = dct.quantize(this.readBlockGroup(j, i, rawData, result));
                        scanCoder.write(block);
                    }
                }

                // The cursor advances by this chunk's block rows whatever the iteration unit was.
                // offset grows by their sample count, so the next chunk's rows are expected from
                // buffer index 0, which readBlockGroup reaches by subtracting it.
                state.offset += maxColumns * this.frameInfo.getLineCount() * 64;
                state.column += numRows;
                state.row += maxColumns;
                // The last chunk of a scan lets the coder complete its output before rewindStreams
                // copies the stream.
                if (state.row == numCols) {
                    scanCoder.finish();
                }
            }
            this.frameInfo.currentScan++;
        }

        // Set after the first call so later chunks skip the reset above; nothing clears it again,
        // so one encoder runs through a single image.
        this.passDone = true;
        // Rewind streams after all rows passed
        if (this.scanStates.get_Item(0).row == numCols) {
            this.rewindStreams();
        }
    }

    /**
     * Performs of Rate-Distortion Optimization step. It detects the best quantization table to feed to the image.
     *
     * @return Resulting quantization table that is the most suitable for the image, or null until the last row was processed.
     */
    public final QuantizationTables optimizeBlocks() {
        // The number of buffered channels, not the pixel format, sets the component count for the
        // rate-distortion settings; the builder is created once and accumulates samples across
        // calls.
        int components = this.getCoefficients().length;
        this.frameInfo.getColorProfile().getRdOptSettings().setComponentCount(components);
        if (this.rdoOptimizer == null) {
            this.rdoOptimizer = new QuantizationBuilder(this.frameInfo.getColorProfile().getRdOptSettings());
        }

        // Block rows in this chunk, clamped to the frame's total block rows from getScanIndex():
        // 20 in total, 8 per pass and 16 done give 4.
        final int rowsCount = this.rowsProcessed + this.mcuColumnsPerPass > this.frameInfo.getScanIndex() ?
                this.frameInfo.getScanIndex() - this.rowsProcessed : this.mcuColumnsPerPass;
        final int rowsLimit = this.rowsProcessed + rowsCount;
        int startRow = this.rowsProcessed;
        final int numPasses = this.frameInfo.getColorProfile().getRdOptSettings().getPassCount();
        final int numCols = this.frameInfo.getLineCount();
        // The pass index is also the channel index handed to readBlock, so each builder pass sees
        // the blocks of one channel; j*8 and i*8 turn block coordinates into sample positions.
        for (int pass = 0; pass < numPasses; pass++) {
            for (int i = startRow; i < rowsLimit; i++) {
                final int row = i * 8;
                for (int j = 0; j < numCols; j++) {
                    final double[] dct = SampleConverter.convert(this.readBlock(pass, j * 8, row));
                    this.rdoOptimizer.addSamples(pass, dct);
                }
            }
        }
        // Keeps readBlock indexes relative to the chunk: 8 block rows of 10 blocks advance
        // rowOffset by 8*10*64 = 5120.
        this.rowOffset += rowsCount * this.frameInfo.getLineCount() * 64;
        this.rowsProcessed += rowsCount;
        // build final quant tables when last row was processed.
        if (this.rowsProcessed == this.frameInfo.getScanIndex()) {
            // Block and coefficient counts of the whole frame: 10 blocks per row and 20 block rows
            // give 200 blocks and 12800 coefficients. Earlier calls return null, so the caller
            // keeps feeding chunks until this point.
            int coefficientsCount = numCols * this.frameInfo.getScanIndex();
            return this.rdoOptimizer.buildTables(coefficientsCount, coefficientsCount * 64);
        }

        return null;
    }

    /**
     * Starts fresh maps on frameInfo: the operation map gets two quantization entries, key 0 from
     * the luminance table and key 1 from the chrominance table, both at the options' scaled
     * quality, and the Huffman map starts empty. duplicateLuma goes straight to
     * PathOperation2.create; sequential modes pass true and progressive modes pass false.
     */
    private void setupQuantTables(boolean duplicateLuma) {
        JpegScanContext info = this.frameInfo;
        ByteKeyedMap<PathOperation2> operationTable = new ByteKeyedMap<PathOperation2>();
        info.setMcuBlocks(operationTable);
        info.setHeaders(new ByteKeyedMap<HuffmanTable>());
        operationTable.set((byte) 0, PathOperation2.create(
                (byte) 0,
                StandardHuffmanTables.LUMINANCE_QUANTIZATION,
                this.options.getScaledQuality(),
                duplicateLuma));
        operationTable.set((byte) 1, PathOperation2.create(
                (byte) 1,
                StandardHuffmanTables.CHROMINANCE_QUANTIZATION,
                this.options.getScaledQuality(),
                duplicateLuma));
    }

    /**
     * Initializes color or grey scaled image encoder.
     *
     * @param options The options.
     * @param storedTables The stored tables that contain histogram statistics.
     */
    public final void initialize(JpegOptions2 options, ItemList<HuffmanTable[]> storedTables) {
        // Each call creates a new JpegScanContext and appends one set of per-scan entries to the
        // lists; the constructors call it once, before any buffer or pass size is set.
        this.options = options;
        this.frameInfo = new JpegScanContext();
        // When the options object is itself a RenderSettings, it becomes the color profile
        // directly, so releaseManagedResources closes that same options object; otherwise a new
        // RenderSettings wraps the options.
        this.frameInfo.setColorProfile(TypeHelper.as(this.options, RenderSettings.class) != null
                ? TypeHelper.as(this.options, RenderSettings.class)
                : new RenderSettings(this.options));
        // Color type 4 with JFIF data is encoded exactly like type 1; needsHighPrecision applies
        // the same mapping.
        int colorType = (options.getColorType() == 4 && options.getJfif() != null) ? 1 : options.getColorType();
        // frame markers: -64 (0xC0) baseline, -63 (0xC1) extended sequential, -62 (0xC2) progressive
        switch (colorType) {
            case 0:
                switch (this.options.getCompressionType()) {
                    case 0:
                        setupQuantTables(true);
                        // An 8-bit sequential frame uses the baseline marker with the standard
                        // Huffman tables and no statistics pass. At 12 bits the extended marker is
                        // used and highPrecision is true, so the tables come from the statistics
                        // pass, because the standard ones are not registered.
                        if ((options.getBitsPerChannel() & 0xFF) == 8) {
                            this.frameInfo.setFrameHeader(new JpegFrameHeader((byte) -64, createGrayComponents()));
                            this.initStandardQuant();

                            this.highPrecision = false;
                        } else if ((options.getBitsPerChannel() & 0xFF) == 12) {
                            this.frameInfo.setFrameHeader(new JpegFrameHeader((byte) -63, createGrayComponents()));
                            this.highPrecision = true;
                        } else {
                            throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }

                        this.frameInfo.getFrameHeader().setPrecision(options.getBitsPerChannel());
                        JpegScanContext info2 = this.frameInfo;
                        // One scan over component 0, so exactly one stream and one HuffmanEncoder
                        // are built.
                        ItemList<ScanOrder> scans = createSingleScan();
                        info2.setComponents(scans);
                        int scanCount = scans.size();
                        this.createStreams(scanCount);
                        for (int i = 0; i < scanCount; i++) {
                            BitWriter writer = this.streamWriters.get_Item(i);
                            this.scanCoders.addItem(new HuffmanEncoder(this.frameInfo, writer));
                        }

                        break;
                    case 1:
                        this.setupQuantTables(false);
                        // Progressive grey uses the six scans of createSequentialScans, each over
                        // component 0, with a JpegHuffmanScanEncoder per scan.
                        this.frameInfo.setFrameHeader(new JpegFrameHeader((byte) -62, createGrayComponents()));
                        this.frameInfo.getFrameHeader().setPrecision(options.getBitsPerChannel());
                        this.frameInfo.setComponents(createSequentialScans());
                        this.highPrecision = true;
                        this.createStreams(this.frameInfo.getComponents().size());
                        for (int i = 0; i < this.frameInfo.getComponents().size(); i++) {
                            BitWriter writer = this.streamWriters.get_Item(i);
                            this.scanCoders.addItem(new JpegHuffmanScanEncoder(this.frameInfo, writer));
                        }
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }

                break;
            case 1:
                switch (this.options.getCompressionType()) {
                    case 0:
                        this.setupQuantTables(true);
                        if ((options.getBitsPerChannel() & 0xFF) == 8) {
                            // Same 8 and 12 bit split as the grey case, with the three 4:2:0
                            // components coded in one interleaved scan.
                            this.frameInfo.setFrameHeader(new JpegFrameHeader((byte) -64, createYcc420Components()));
                            this.initStandardQuant();

                            this.highPrecision = false;
                        } else if ((options.getBitsPerChannel() & 0xFF) == 12) {
                            this.frameInfo.setFrameHeader(new JpegFrameHeader((byte) -63, createYcc420Components()));
                            this.highPrecision = true;
                        } else {
                            throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }

                        this.frameInfo.getFrameHeader().setPrecision(options.getBitsPerChannel());
                        this.frameInfo.setComponents(createYccScan());
                        this.createStreams(this.frameInfo.getComponents().size());
                        int count = this.frameInfo.getComponents().size();
                        for (int i = 0; i < count; i++) {
                            BitWriter writer = this.streamWriters.get_Item(i);
                            this.scanCoders.addItem(new HuffmanEncoder(this.frameInfo, writer));
                        }

                        break;
                    case 1:
                        this.setupQuantTables(false);
                        this.frameInfo.setFrameHeader(new JpegFrameHeader((byte) -62, createYcc420Components()));
                        this.frameInfo.getFrameHeader().setPrecision(options.getBitsPerChannel());
                        // Ten scans, some interleaved and some over a single component, each with
                        // its own stream and coder.
                        this.frameInfo.setComponents(createProgressiveYccScans());
                        this.highPrecision = true;
                        this.createStreams(this.frameInfo.getComponents().size());
                        int newScanCount = this.frameInfo.getComponents().size();
                        for (int i = 0; i < newScanCount; i++) {
                            BitWriter writer = this.streamWriters.get_Item(i);
                            this.scanCoders.addItem(new JpegHuffmanScanEncoder(this.frameInfo, writer));
                        }

                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }

                break;
            case 2:
                this.initGrayQuantTables();
                // For color types 2, 3 and 4 highPrecision is true at every bit depth, so even an
                // 8-bit sequential frame gets its Huffman tables from the statistics pass;
                // initStandardQuant is not called and the header map starts empty.
                this.highPrecision = true;
                switch (this.options.getCompressionType()) {
                    case 0:
                        if ((options.getBitsPerChannel() & 0xFF) == 8) {
                            this.frameInfo.setFrameHeader(new JpegFrameHeader((byte) -64, createCmykComponents()));
                        } else if ((options.getBitsPerChannel() & 0xFF) == 12) {
                            this.frameInfo.setFrameHeader(new JpegFrameHeader((byte) -63, createCmykComponents()));
                        } else {
                            throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }

                        this.frameInfo.getFrameHeader().setPrecision(options.getBitsPerChannel());
                        this.frameInfo.setComponents(createAllComponentsScan());
                        int scansCount = this.frameInfo.getComponents().size();
                        this.createStreams(scansCount);
                        int colorCount = this.frameInfo.getComponents().size();
                        for (int i = 0; i < colorCount; i++) {
                            BitWriter writer = this.streamWriters.get_Item(i);
                            this.scanCoders.addItem(new HuffmanEncoder(this.frameInfo, writer));
                        }

                        break;
                    case 1:
                        this.frameInfo.setFrameHeader(new JpegFrameHeader((byte) -62, createCmykComponents()));
                        this.frameInfo.getFrameHeader().setPrecision(options.getBitsPerChannel());
                        this.frameInfo.setComponents(createProgressiveScans4());
                        int newScansCount = this.frameInfo.getComponents().size();
                        this.createStreams(newScansCount);
                        for (int i = 0; i < newScansCount; i++) {
                            BitWriter writer = this.streamWriters.get_Item(i);
                            this.scanCoders.addItem(new JpegHuffmanScanEncoder(this.frameInfo, writer));
                        }

                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }

                break;
            case 3:
                // Both ICC profiles are checked before any table or header is set, so a missing
                // profile fails without leaving partial setup.
                if (this.options.getRgbColorProfile() == null || this.options.getCmykColorProfile() == null) {
                    throw new ArgumentException("Icc profiles needed to perform saving in CMYK format.");
                }

                this.initCmykQuantTables();
                this.highPrecision = true;
                switch (this.options.getCompressionType()) {
                    case 0:
                        if ((options.getBitsPerChannel() & 0xFF) == 8) {
                            this.frameInfo.setFrameHeader(new JpegFrameHeader((byte) -64, createCmykComponents()));
                        } else if ((options.getBitsPerChannel() & 0xFF) == 12) {
                            this.frameInfo.setFrameHeader(new JpegFrameHeader((byte) -63, createCmykComponents()));
                        } else {
                            throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }

                        this.frameInfo.getFrameHeader().setPrecision(options.getBitsPerChannel());
                        this.frameInfo.setComponents(createAllComponentsScan());
                        this.createStreams(this.frameInfo.getComponents().size());
                        int i = 0;
                        int n = this.frameInfo.getComponents().size();
                        while (i < n) {
                            BitWriter writer = this.streamWriters.get_Item(i);
                            this.scanCoders.addItem(new HuffmanEncoder(this.frameInfo, writer));
                            i++;
                        }

                        break;
                    case 1:
                        this.frameInfo.setFrameHeader(new JpegFrameHeader((byte) -62, createCmykComponents()));
                        this.frameInfo.getFrameHeader().setPrecision(options.getBitsPerChannel());
                        this.frameInfo.setComponents(createProgressiveScans4());
                        this.createStreams(this.frameInfo.getComponents().size());
                        int j = 0;
                        int l = this.frameInfo.getComponents().size();
                        while (j < l) {
                            BitWriter writer = this.streamWriters.get_Item(j);
                            this.scanCoders.addItem(new JpegHuffmanScanEncoder(this.frameInfo, writer));
                            j++;
                        }

                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }

                break;
            case 4:
                // RGB registers a single quantization entry at key 0 for all three components.
                this.initQuantTables();
                this.highPrecision = true;
                switch (this.options.getCompressionType()) {
                    case 0:
                        if ((options.getBitsPerChannel() & 0xFF) == 8) {
                            this.frameInfo.setFrameHeader(new JpegFrameHeader((byte) -64, createRgbComponents()));
                        } else if ((options.getBitsPerChannel() & 0xFF) == 12) {
                            this.frameInfo.setFrameHeader(new JpegFrameHeader((byte) -63, createRgbComponents()));
                        } else {
                            throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }

                        this.frameInfo.getFrameHeader().setPrecision(options.getBitsPerChannel());
                        this.frameInfo.setComponents(createThreeComponentScan());
                        this.createStreams(this.frameInfo.getComponents().size());
                        for (int i = 0; i < this.frameInfo.getComponents().size(); i++) {
                            BitWriter writer = this.streamWriters.get_Item(i);
                            this.scanCoders.addItem(new HuffmanEncoder(this.frameInfo, writer));
                        }

                        break;
                    case 1:
                        this.frameInfo.setFrameHeader(new JpegFrameHeader((byte) -62, createRgbComponents()));
                        this.frameInfo.getFrameHeader().setPrecision(options.getBitsPerChannel());
                        this.frameInfo.setComponents(createProgressiveScans3());
                        this.createStreams(this.frameInfo.getComponents().size());
                        for (int i = 0; i < this.frameInfo.getComponents().size(); i++) {
                            BitWriter writer = this.streamWriters.get_Item(i);
                            this.scanCoders.addItem(new JpegHuffmanScanEncoder(this.frameInfo, writer));
                        }

                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;
            default:
                throw new ArgumentOutOfRangeException("ColorType");
        }

        // The header stores the width through setLineCount and the height through setSampleCount;
        // every later size calculation reads them back in that sense.
        JpegFrameHeader header = this.frameInfo.getFrameHeader();
        header.setLineCount(this.sourceHeader.getWidth() & 0xFFFF);
        header.setSampleCount(this.sourceHeader.getHeight() & 0xFFFF);
        // The first loop finds the largest horizontal factor (kept through setSpectralStart) and
        // the largest vertical factor (setSuccessiveHigh); the second loop needs both maxima, so
        // the two loops cannot be merged.
        for (ComponentInfo comp : header.getComponents()) {
            header.setSpectralStart(MathHelper.max(header.getSpectralStart(), comp.getHorizontalFactor() & 0xff));
            header.setSuccessiveHigh(MathHelper.max(header.getSuccessiveHigh(), comp.getVerticalFactor() & 0xFF));
        }

        for (ComponentInfo comp : header.getComponents()) {
            // Blocks per component, rounded up: at 100 by 50 pixels with 4:2:0, luma gets
            // ceil(200/16) = 13 columns and ceil(100/16) = 7 rows, chroma ceil(100/16) = 7 and
            // ceil(50/16) = 4.
            comp.horizontalSamples = IntMath.ceilDivide(
                    (header.getLineCount() & 0xFFFF) * (comp.getHorizontalFactor() & 0xFF),
                    (header.getSpectralStart() * 8));
            comp.setVerticalSamples(IntMath.ceilDivide(
                    (header.getSampleCount() & 0xFFFF) * (comp.getVerticalFactor() & 0xFF),
                    (header.getSuccessiveHigh() * 8)));
        }

        // MCU rows, each the largest vertical factor times 8 pixels tall: a height of 50 at factor
        // 2 gives ceil(50/16) = 4.
        this.mcuRows = IntMath.ceilDivide((header.getSampleCount() & 0xFFFF), (header.getSuccessiveHigh() * 8));

        // width holds the height padded to whole MCU rows (50 to 64) and height the width padded
        // to whole MCU columns (100 to 112), so scanIndex becomes 8 block rows and subsampling 14
        // block columns.
        int width = IntMath.roundUpToMultiple(header.getSampleCount() & 0xFFFF, header.getSuccessiveHigh() * 8);
        int height = IntMath.roundUpToMultiple(header.getLineCount() & 0xFFFF, header.getSpectralStart() * 8);
        this.frameInfo.setScanIndex(width / 8);
        this.frameInfo.setSubsampling(height / 8);
        // One quantizer and one cursor per scan, matching the streams and coders built in the
        // switch. Stored tables are matched to scans by position and used only when their count
        // equals the scan count.
        for (int i = 0; i < this.frameInfo.getComponents().size(); i++) {
            JpegDctQuantizer dct = new JpegDctQuantizer(this.frameInfo);
            this.blockStates.addItem(dct);
            HuffmanTable[] quantTables = null;
            if (storedTables != null && storedTables.size() == this.frameInfo.getComponents().size()) {
                quantTables = storedTables.get_Item(i);
            }

            this.scanStates.addItem(new ScanProgress(quantTables));
        }
    }

    /**
     * Gets a value indicating whether jpeg tables should hold high precision.
     *
     * @param options The options for encoding.
     * @return <c>true</c> if [needs high precision]; otherwise, <c>false</c>.
     */
    public static boolean needsHighPrecision(JpegOptions2 options) {
        // Mirrors the highPrecision choice of initialize, including the JFIF remapping. Unlike
        // initialize, an unknown color or compression type returns false instead of throwing.
        int colorMode = options.getColorType() == 4 && options.getJfif() != null ? 1 : (options.getColorType());
        switch (colorMode) {
            case 0:
            case 1:
                switch (options.getCompressionType()) {
                    case 0:
                        if ((options.getBitsPerChannel() & 0xFF) == 8) {
                            return false;
                        } else if ((options.getBitsPerChannel() & 0xFF) == 12) {
                            return true;
                        } else {
                            throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }
                    case 1:
                        return true;
                }

                break;
            case 2:
            case 3:
            case 4:
                return true;
        }

        return false;
    }

    /**
     * Closes the scan streams and releases the buffers.
     */
    @Override
    protected void releaseManagedResources() {
        // The null and disposed checks skip scan streams that are already closed.
        int scanCount = this.frameInfo.getComponents().size();
        for (int i = 0; i < scanCount; i++) {
            RowWriter writer = this.streams.get_Item(i);
            if (writer != null && !writer.getDisposed()) {
                writer.close();
            }

            OffsetStream rawStream = this.rawStreams.get_Item(i);
            if (rawStream != null && !rawStream.getDisposed()) {
                rawStream.close();
            }
        }

        // Clears only this encoder's outer slots; an encoder built from a parent has its own outer
        // array, so the parent's slots and the row data they reference stay intact.
        short[][] rows = this.getCoefficients();
        for (int i = 0, count = rows.length; i < count; i++) {
            rows[i] = null;
        }

        // The profile may be the options object itself (see initialize), and it is closed here
        // either way.
        RenderSettings profile = this.frameInfo.getColorProfile();
        if (profile != null) {
            profile.close();
            this.frameInfo.setColorProfile(null);
        }

        this.streamWriters.clear();
        this.streams.clear();
        this.rawStreams.clear();
        this.scanStates.clear();
        this.scanCoders.clear();
        this.streamWriters = null;
        this.rawStreams = null;
        this.streams = null;
        this.coefficients = null;
        this.frameInfo = null;
        this.scanStates = null;
        this.scanCoders = null;
        this.scanWriter = null;
        // Releases the registration with the memory manager whose budget sized the buffers in the
        // constructor.
        if (this.bufferPolicy != null) {
            this.bufferPolicy.unregister(this);
        }

        super.releaseManagedResources();
    }

    /**
     * Four components with ids 1 to 4, all with 1 and 1 as their second and third values. The
     * middle two end in 0, 1, 1 like the chroma entries of createYcc420Components, and the outer
     * two end in zeros.
     */
    private static ComponentInfo[] createCmykComponents() {
        ComponentInfo[] components = new ComponentInfo[4];
        components[0] = new ComponentInfo((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        components[1] = new ComponentInfo((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1);
        components[2] = new ComponentInfo((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1);
        components[3] = new ComponentInfo((byte) 4, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);

        return components;
    }

    /**
     * Ids start at 0 here, unlike the other layouts, and every trailing value is zero.
     */
    private static ComponentInfo[] createRgbComponents() {
        ComponentInfo[] scans = new ComponentInfo[3];
        scans[0] = new ComponentInfo((byte) 0x00, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        scans[1] = new ComponentInfo((byte) 0x01, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        scans[2] = new ComponentInfo((byte) 0x02, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);

        return scans;
    }

    /**
     * The first component differs from the other two in its second and third values (2 and 2
     * against 1 and 1) and in its trailing zeros.
     */
    private static ComponentInfo[] createYcc420Components() {
        ComponentInfo[] scans = new ComponentInfo[3];
        scans[0] = new ComponentInfo((byte) 0x01, (byte) 2, (byte) 2, (byte) 0x00, (byte) 0x00, (byte) 0x00);
        scans[1] = new ComponentInfo((byte) 0x02, (byte) 1, (byte) 1, (byte) 0x01, (byte) 0x01, (byte) 1);
        scans[2] = new ComponentInfo((byte) 0x03, (byte) 1, (byte) 1, (byte) 0x01, (byte) 0x01, (byte) 1);

        return scans;
    }

    /**
     * A single component with id 1 and zeros in its last three values.
     */
    private static ComponentInfo[] createGrayComponents() {
        ComponentInfo[] scans = new ComponentInfo[1];
        scans[0] = new ComponentInfo((byte) 0x01, (byte) 1, (byte) 1, (byte) 0x00, (byte) 0x00, (byte) 0x00);

        return scans;
    }

    /**
     * Reads the blocks of one MCU of the current scan from the buffered rows.
     *
     * @param component The MCU column index.
     * @param from      The MCU row index.
     * @param data      The source of the block arrays
     * @param copyInto1 The source of the intermediate sample arrays
     * @return Block container of short elements.
     */
    private short[][] readBlockGroup(
            int component,
            int from,
            ElementArray<short[]> data,
            ElementArray<Short> copyInto1) {

        // x is the MCU index along the line and y the row index chosen by the caller, which is an
        // MCU row or a block row depending on the scan. The result holds mcuBlockCount blocks in
        // the order prepareScan recorded.
        int x = component;
        int y = from;
        ScanOrder scan = (ScanOrder) this.frameInfo.getComponents().get_Item(this.frameInfo.currentScan);
        int numCols = scan.getWidth();
        int numRows = scan.getHeight();
        int offset = this.scanStates.get_Item(this.frameInfo.currentScan).offset;
        int cp = 0;
        boolean notSingle = scan.componentIndices.length != 1;
        // Length of one buffered sample row: frameInfo.getLineCount() blocks of 8 samples, the
        // same stride readBlock uses.
        int rlen = this.frameInfo.getLineCount() * 8;
        // One 64-sample array per block of the MCU. cp fills them component by component, so the
        // blocks cut here must add up to the mcuBlockCount set by prepareScan.
        short[][] currentFrame = (short[][]) data.newArray(this.frameInfo.getMcuBlockCount());
        for (int i = 0; i < scan.componentIndices.length; i++) {
            int index = 0;
            int componentIndex = scan.componentIndices[i];
            ComponentInfo componentInfo = this.frameInfo.getFrameHeader().getComponents()[componentIndex];
            // BlockMapper was built in prepareScan from this scan's component indices, so get(i)
            // is the reorderer for the scan's i-th component.
            BlockReorderer scanBuffer = this.scanWriter.get(i);
            // For a single-component scan the window size comes from the frame instead of the
            // scan: columns are frameInfo.getLineCount() divided by the component's horizontal
            // block count, rows are getScanIndex() divided by its MCU height.
            if (!notSingle) {
                numCols = this.frameInfo.getLineCount() / componentInfo.horizontalSamples;
                numRows = this.frameInfo.getScanIndex() / componentInfo.getMcuHeight();
            }
            int dstRowLen = 8 * numRows;
            int dstColLen = 8 * numCols;
            // Skips y windows of dstRowLen sample rows and x windows of dstColLen samples, then
            // rebases by the chunk offset: with rlen 80, a 2 by 2 block window, y = 1, x = 3 and
            // offset 0 this gives 16*80 + 48 = 1328.
            int srcOff = y * dstRowLen * rlen + x * dstColLen - offset;
            int scanSize = numCols * numRows * 64;
            short[] scan2 = (short[]) copyInto1.newArray(scanSize);
            // Copies the window row by row into a contiguous buffer of width dstColLen, stepping
            // srcOff by rlen to the next buffered row.
            for (int row = 0; row < dstRowLen; row++) {
                System.arraycopy(this.coefficients[componentIndex], srcOff, scan2, index, dstColLen);
                index += dstColLen;
                srcOff += rlen;
            }
            // A one-block window is already a block, so it is copied straight into the next MCU
            // slot without reordering.
            if (numCols == 1 && numRows == 1) {
                System.arraycopy(scan2, 0, currentFrame[cp++], 0, 64);
            } else {
                int scanWidth = numCols * 8;
                // The reorderer works on scan2 over scanSize samples with row width scanWidth, and
                // scan2 is read afterward as the source of the blocks.
                scanBuffer.reorder(scan2, 0, scanSize, scanWidth);
                int blockRowLen = componentInfo.getBlocksTall() * 8;
                int blockColLen = componentInfo.getBlocksWide() * 8;
                // Cuts getBlocksTall() by getBlocksWide() blocks in row-major order, each as 8
                // rows of 8 samples with rowOff stepping by scanWidth. With scanWidth 16, the
                // block at row 8 and column 8 starts at 16*8 + 8 = 136.
                for (int row = 0; row < blockRowLen; row += 8) {
                    for (int blockCols = 0; blockCols < blockColLen; blockCols += 8) {
                        short[] blockData = currentFrame[cp++];
                        int rowOff = scanWidth * row + blockCols;
                        int offB = 0;
                        for (int j = 0; j < 8; j++) {
                            System.arraycopy(scan2, rowOff, blockData, offB, 8);
                            rowOff += scanWidth;
                            offB += 8;
                        }
                    }
                }
            }
        }

        return currentFrame;
    }

    private void rewindStreams() {
        // Only the write phase has output to join. Each scan stream is rewound to 0 and copied
        // whole into the output stream, in scan order.
        if (this.scanPhase == 1) {
            RowWriter baseStream = this.frameInfo.getBitReader().getStream();
            for (int i = 0, len = this.frameInfo.getComponents().size(); i < len; i++) {
                Stream2 rowStreamAtScan = this.streams.get_Item(i).getStream();
                rowStreamAtScan.setPosition(0L);
                StreamUtils.copyStreamBytes(rowStreamAtScan, baseStream);
            }
        }
    }

    private HuffmanTable[] collectRowTables() {
        // Phase-0 counterpart of the write loop in encodeBlocks: same clamping and iteration, but
        // blocks go to addBlock for statistics. The quantizer and coder are set up on demand
        // instead of behind passDone.
        JpegDctQuantizer dct = this.blockStates.get_Item(this.frameInfo.currentScan);
        ScanCoder scanCoder = this.scanCoders.get_Item(this.frameInfo.currentScan);
        if (!dct.isInitialized()) {
            dct.initialize();
        }

        if (!scanCoder.isPrepared()) {
            scanCoder.prepare();
        }

        ScanOrder scan = this.frameInfo.getScanOrder();
        ScanProgress state = this.scanStates.get_Item(this.frameInfo.currentScan);
        int numCols = IntMath.ceilDivide(this.frameInfo.getFrameHeader().getSampleCount() & 0xFFFF, 8);
        int numRows = state.column + this.mcuRowsPerPass > this.mcuRows ? this.mcuRows - state.column : this.mcuRowsPerPass;
        int maxColumns = state.row + this.mcuColumnsPerPass > numCols ? numCols - state.row : this.mcuColumnsPerPass;
        boolean isPar = scan.componentIndices.length > 1;
        if (!isPar && this.frameInfo.getFrameHeader().isProgressive()) {
            ComponentInfo comp = this.frameInfo.getFrameHeader().getComponents()[scan.componentIndices[0]];
            if (this.frameInfo.getScanIndex() / comp.getMcuHeight() > 1) {
                isPar = true;
            }
        }

        int min = isPar ? state.column : state.row;
        int max = isPar ? min + numRows : min + maxColumns;
        final CancellationToken token = CancellationToken2.getCurrent();
        ElementArray caBuffer = ArrayFactory.create(short[].class, 0, new CalculatorFunctions.Creator<short[]>() {
            public short[] create() {
                return new short[64];
            }

            @Override
            public Object createBoxed()
            {
                return this.create();
            }
        });

        // New block and window factories per call, built as in encodeBlocks.
        ElementArray caBufferI = ArrayFactory.create(short.class, 1);
        for (int i = min; i < max; i++) {
            if ((i % 100) == 0 && token.isCancelled()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            for (int j = 0; j < this.frameInfo.getFrameHeader().getMcusPerLine(); j++) {
                short[] output = dct.quantize(this.readBlockGroup(j, i, caBuffer, caBufferI));
                scanCoder.addBlock(output);
            }
        }

        // The same cursor update as encodeBlocks; in phase 0 encodeBlocks skips its own update, so
        // each chunk advances a scan's cursor only once.
        state.offset += (maxColumns * this.frameInfo.getLineCount() * 64);
        state.column += numRows;
        state.row += maxColumns;
        // Tables are returned only once the scan has consumed every block row. prepareScan stores
        // the return value on every chunk, so ScanProgress.tables is null after earlier chunks,
        // and stored tables handed to a phase-0 encoder are replaced.
        if (state.row == numCols) {
            return scanCoder.getResult();
        }

        return null;
    }

    /**
     * One interleaved scan over components 0 to 3, so each MCU carries blocks from all four.
     */
    private static ItemList<ScanOrder> createAllComponentsScan() {
        ItemList<ScanOrder> scans = new ItemList<>();
        ScanOrder single = new ScanOrder();
        single.componentIndices = new int[] { 0, 1, 2, 3 };
        scans.addItem(single);

        return scans;
    }

    /**
     * One interleaved scan over the three RGB components; it has the same shape as createYccScan.
     */
    private static ItemList<ScanOrder> createThreeComponentScan() {
        ItemList<ScanOrder> scans = new ItemList<>();
        ScanOrder single = new ScanOrder();
        single.componentIndices = new int[] { 0, 1, 2 };
        scans.addItem(single);

        return scans;
    }

    /**
     * Six stages, each repeated for every component before the next stage starts, giving 24
     * single-component scans that each get their own stream, coder, quantizer and cursor. The
     * per-stage ScanOrder arguments are the ones createProgressiveScans3 uses.
     */
    private static ItemList<ScanOrder> createProgressiveScans4() {
        ItemList<ScanOrder> progressives = new ItemList<>();
        for (int i = 0; i < 4; i++) {
            ScanOrder scan = new ScanOrder((byte) 0, (byte) 0, 0, 1, 1);
            scan.componentIndices = new int[] { i };
            progressives.addItem(scan);
        }

        for (int i = 0; i < 4; i++) {
            ScanOrder scan = new ScanOrder((byte) 1, (byte) 5, 0, 2, 1);
            scan.componentIndices = new int[] { i };
            progressives.addItem(scan);
        }

        for (int i = 0; i < 4; i++) {
            ScanOrder scan = new ScanOrder((byte) 6, (byte) 63, 0, 2, 1);
            scan.componentIndices = new int[] { i };
            progressives.addItem(scan);
        }

        for (int i = 0; i < 4; i++) {
            ScanOrder scan = new ScanOrder((byte) 1, (byte) 63, 2, 1, 1);
            scan.componentIndices = new int[] { i };
            progressives.addItem(scan);
        }

        for (int i = 0; i < 4; i++) {
            ScanOrder scan = new ScanOrder((byte) 0, (byte) 0, 1, 0, 1);
            scan.componentIndices = new int[] { i };
            progressives.addItem(scan);
        }

        for (int i = 0; i < 4; i++) {
            ScanOrder scan = new ScanOrder((byte) 1, (byte) 63, 1, 0, 1);
            scan.componentIndices = new int[] { i };
            progressives.addItem(scan);
        }

        return progressives;
    }

    /**
     * The same six stages as createProgressiveScans4 for three components, giving 18 scans.
     */
    private static ItemList<ScanOrder> createProgressiveScans3() {
        ItemList<ScanOrder> progressives = new ItemList<>();
        for (int i = 0; i < 3; i++) {
            ScanOrder scan = new ScanOrder((byte) 0, (byte) 0, 0, 1, 1);
            scan.componentIndices = new int[] { i };
            progressives.addItem(scan);
        }

        for (int i = 0; i < 3; i++) {
            ScanOrder scan = new ScanOrder((byte) 1, (byte) 5, 0, 2, 1);
            scan.componentIndices = new int[] { i };
            progressives.addItem(scan);
        }

        for (int i = 0; i < 3; i++) {
            ScanOrder scan = new ScanOrder((byte) 6, (byte) 63, 0, 2, 1);
            scan.componentIndices = new int[] { i };
            progressives.addItem(scan);
        }

        for (int i = 0; i < 3; i++) {
            ScanOrder scan = new ScanOrder((byte) 1, (byte) 63, 2, 1, 1);
            scan.componentIndices = new int[] { i };
            progressives.addItem(scan);
        }

        for (int i = 0; i < 3; i++) {
            ScanOrder scan = new ScanOrder((byte) 0, (byte) 0, 1, 0, 1);
            scan.componentIndices = new int[] { i };
            progressives.addItem(scan);
        }

        for (int i = 0; i < 3; i++) {
            ScanOrder scan = new ScanOrder((byte) 1, (byte) 63, 1, 0, 1);
            scan.componentIndices = new int[] { i };
            progressives.addItem(scan);
        }

        return progressives;
    }

    /**
     * Only key 0 is registered, and the Huffman map starts empty for the statistics pass to fill.
     */
    private void initQuantTables() {
        JpegScanContext info = this.frameInfo;
        info.setMcuBlocks(new ByteKeyedMap<PathOperation2>());
        info.setHeaders(new ByteKeyedMap<HuffmanTable>());
        info.getMcuBlocks().set((byte) 0, PathOperation2.create(
                (byte) 0,
                StandardHuffmanTables.LUMINANCE_QUANTIZATION,
                this.options.getScaledQuality(),
                true));
    }

    /**
     * Registers the standard DC and AC Huffman tables for luminance and chrominance.
     */
    private void initStandardQuant() {
        // Keys are 16 times the second constructor byte plus the first (0, 1, 16, 17). prepareScan
        // later overlays collected tables into this same map by getKey().
        ByteKeyedMap tables = this.frameInfo.getHeaders();
        tables.set((byte) 0, new HuffmanTable(
                (byte) 0,
                (byte) 0,
                StandardHuffmanTables.DC_LUMINANCE_BITS,
                StandardHuffmanTables.DC_LUMINANCE_VALUES));
        tables.set((byte) 1, new HuffmanTable(
                (byte) 1,
                (byte) 0,
                StandardHuffmanTables.DC_CHROMINANCE_BITS,
                StandardHuffmanTables.DC_CHROMINANCE_VALUES));
        tables.set((byte) 16, new HuffmanTable(
                (byte) 0,
                (byte) 1,
                StandardHuffmanTables.AC_LUMINANCE_BITS,
                StandardHuffmanTables.AC_LUMINANCE_VALUES));
        tables.set((byte) 17, new HuffmanTable(
                (byte) 1,
                (byte) 1,
                StandardHuffmanTables.AC_CHROMINANCE_BITS,
                StandardHuffmanTables.AC_CHROMINANCE_VALUES));
    }

    /**
     * One interleaved scan over components 0, 1 and 2, used by sequential 4:2:0.
     */
    private static ItemList<ScanOrder> createYccScan() {
        ItemList<ScanOrder> scans = new ItemList<>();
        ScanOrder single = new ScanOrder();
        single.componentIndices = new int[] { 0, 1, 2 };
        scans.addItem(single);

        return scans;
    }

    /**
     * Both quantization entries come from StandardChromaTables and pass true to
     * PathOperation2.create; the Huffman map starts empty.
     */
    private void initCmykQuantTables() {
        JpegScanContext info = this.frameInfo;
        ByteKeyedMap<PathOperation2> operationTable = new ByteKeyedMap<PathOperation2>();
        info.setMcuBlocks(operationTable);
        info.setHeaders(new ByteKeyedMap<HuffmanTable>());
        operationTable.set((byte) 0, PathOperation2.create(
                (byte) 0,
                StandardChromaTables.LUMINANCE,
                this.options.getScaledQuality(),
                true));
        operationTable.set((byte) 1, PathOperation2.create(
                (byte) 1,
                StandardChromaTables.CHROMINANCE,
                this.options.getScaledQuality(),
                true));
    }

    /**
     * Both quantization entries come from the ByteTables default arrays at the options' scaled
     * quality, with an empty Huffman map.
     */
    private void initGrayQuantTables() {
        JpegScanContext info = this.frameInfo;
        ByteKeyedMap<PathOperation2> operationTable = new ByteKeyedMap<PathOperation2>();
        info.setMcuBlocks(operationTable);
        info.setHeaders(new ByteKeyedMap<HuffmanTable>());
        operationTable.set((byte) 0, PathOperation2.create(
                (byte) 0,
                ByteTables.createDefaultBitLengths(),
                this.options.getScaledQuality(),
                true));
        operationTable.set((byte) 1, PathOperation2.create(
                (byte) 1,
                ByteTables.createDefaultCodeLengths(),
                this.options.getScaledQuality(),
                true));
    }

    /**
     * Creates list of scan orders for a single scan verison of image encoding. Multiple scans are not permitted with this format.
     *
     * @return Single scan order list.
     */
    private static ItemList<ScanOrder> createSingleScan() {
        ItemList<ScanOrder> scans = new ItemList<>();
        ScanOrder order = new ScanOrder();
        order.componentIndices = new int[]{ 0 };
        scans.addItem(order);

        return scans;
    }

    /**
     * The six stages of the progressive scripts, all over component 0, used for progressive grey
     * frames.
     */
    private static ItemList<ScanOrder> createSequentialScans() {
        ItemList<ScanOrder> scans = new ItemList<>();
        scans.addItem(new ScanOrder((byte) 0, (byte) 0, 0, 1, new int[] { 0 }));
        scans.addItem(new ScanOrder((byte) 1, (byte) 5, 0, 2, new int[] { 0 }));
        scans.addItem(new ScanOrder((byte) 6, (byte) 63, 0, 2, new int[] { 0 }));
        scans.addItem(new ScanOrder((byte) 1, (byte) 63, 2, 1, new int[] { 0 }));
        scans.addItem(new ScanOrder((byte) 0, (byte) 0, 1, 0, new int[] { 0 }));
        scans.addItem(new ScanOrder((byte) 1, (byte) 63, 1, 0, new int[] { 0 }));

        return scans;
    }

    private static ItemList<ScanOrder> createProgressiveYccScans() {
        // The capacity of 10 matches the scans added. The first and seventh scans interleave all
        // three components; every other scan covers a single component.
        ItemList<ScanOrder> scans = new ItemList<>(10);
        scans.addItem(new ScanOrder((byte) 0, (byte) 0, 0, 1, new int[] { 0, 1, 2 }));
        scans.addItem(new ScanOrder((byte) 1, (byte) 5, 0, 2, new int[] { 0 }));
        scans.addItem(new ScanOrder((byte) 1, (byte) 63, 0, 1, new int[] { 2 }));
        scans.addItem(new ScanOrder((byte) 1, (byte) 63, 0, 1, new int[] { 1 }));
        scans.addItem(new ScanOrder((byte) 6, (byte) 63, 0, 2, new int[] { 0 }));
        scans.addItem(new ScanOrder((byte) 1, (byte) 63, 2, 1, new int[] { 0 }));
        scans.addItem(new ScanOrder((byte) 0, (byte) 0, 1, 0, new int[] { 0, 1, 2 }));
        scans.addItem(new ScanOrder((byte) 1, (byte) 63, 1, 0, new int[] { 2 }));
        scans.addItem(new ScanOrder((byte) 1, (byte) 63, 1, 0, new int[] { 1 }));
        scans.addItem(new ScanOrder((byte) 1, (byte) 63, 1, 0, new int[] { 0 }));

        return scans;
    }

    /**
     * Prepares the scan. Calculates scan order, scan size and encoding options.
     */
    private void prepareScan() {
        // Mutates the frame header's ComponentInfo objects in place, so the factors and sizes a
        // scan reads depend on the scans prepared before it.
        ScanOrder scan = (ScanOrder) this.frameInfo.getComponents().get_Item(this.frameInfo.currentScan);
        ScanProgress state = this.scanStates.get_Item(this.frameInfo.currentScan);
        ComponentInfo[] components = this.frameInfo.getFrameHeader().getComponents();
        if (scan.componentIndices.length == 1) {
            int i = scan.componentIndices[0];
            ComponentInfo component = components[i];

            // a non-interleaved scan codes one block per MCU
            this.frameInfo.getFrameHeader().setMcusPerLine(component.horizontalSamples);
            // The MCU height and horizontal block count are read before the lines below set the
            // component's layout to a 1 by 1 MCU.
            this.frameInfo.setRestartMarker(component.getMcuHeight());
            components[i].setHorizontalFactor(1);
            components[i].setVerticalFactor(1);
            components[i].setTotalBlocks(1);
            components[i].setSampleSize(component.getVerticalFactor() & 0xFF);
            components[i].setMcuWidth(1);
            components[i].setMcuHeight(1);
            scan.setComponentIndices(new int[] { i });
            this.frameInfo.setMcuBlockCount(1);
            // A 1 by 1 scan size makes readBlockGroup take its window size from the frame instead
            // of from the scan.
            scan.setWidth(1);
            scan.setHeight(1);
        } else {
            // interleaved scan: each MCU collects the blocks of all its components
            this.frameInfo.getFrameHeader().setMcusPerLine(IntMath.ceilDivide(this.frameInfo.getFrameHeader().getLineCount() & 0xFFFF, this.frameInfo.getFrameHeader().getSpectralStart() * 8));
            // The restart value is the frame's MCU-row count, ceil(height / (largest vertical
            // factor * 8)).
            this.frameInfo.setRestartMarker(IntMath.ceilDivide(this.frameInfo.getFrameHeader().getSampleCount() & 0xFFFF, this.frameInfo.getFrameHeader().getSuccessiveHigh() * 8));
            this.frameInfo.setMcuBlockCount(0);
            scan.setWidth(0);
            scan.setHeight(0);
            for (int j = 0; j < scan.componentIndices.length; j++) {
                ComponentInfo component = components[scan.componentIndices[j]];
                component.setHorizontalFactor(component.getHorizontalFactor() & 0xFF);
                component.setVerticalFactor(component.getVerticalFactor() & 0xFF);
                scan.setWidth(MathHelper.max(scan.getWidth(), component.getHorizontalFactor() & 0xFF));
                scan.setHeight(MathHelper.max(scan.getHeight(), component.getVerticalFactor() & 0xFF));
                component.setTotalBlocks(component.getBlocksTall() * component.getBlocksWide());
                component.horizontalSamples = IntMath.ceilDivide(
                        (this.frameInfo.getFrameHeader().getLineCount() & 0xFFFF) * (component.getHorizontalFactor() & 0xFF),
                        (this.frameInfo.getFrameHeader().getSpectralStart() * 8));
                int verticalSamples = IntMath.ceilDivide(
                        (this.frameInfo.getFrameHeader().getSampleCount() & 0xFFFF) * (component.getVerticalFactor() & 0xFF),
                        (this.frameInfo.getFrameHeader().getSuccessiveHigh() * 8));
                component.setVerticalSamples(verticalSamples);

                // The last MCU column may be partial: 13 horizontal blocks with 2 blocks per MCU
                // leave 1, while 14 leave 0, which is replaced by the full 2.
                int columns = component.horizontalSamples % component.getBlocksWide();
                if (columns == 0) {
                    columns = component.getBlocksWide();
                }

                component.setMcuWidth(columns);
                int rows = verticalSamples % component.getBlocksTall();
                if (rows == 0) {
                    rows = component.getBlocksTall();
                }

                component.setMcuHeight(rows);
                int total = component.getBlockCount();
                // Appends the component's index once per block: if luma reports 4 blocks and each
                // chroma 1, the order becomes 0,0,0,0,1,2 and mcuBlockCount ends at 6.
                while ((total--) > 0) {
                    int k = this.frameInfo.getMcuBlockCount();
                    this.frameInfo.setMcuBlockCount(k + 1);
                    scan.getOrder()[k] = scan.componentIndices[j];
                }
            }
        }

        // Rebuilt for every scan from the current scan's component indices; readBlockGroup indexes
        // it by a component's position within the scan.
        this.scanWriter = new BlockMapper(this.frameInfo.getScanOrder().componentIndices, this.frameInfo.getFrameHeader());
        // statistics pass: collect optimized huffman tables
        if (this.highPrecision && this.scanPhase == 0) {
            state.tables = this.collectRowTables();
        }
        // write pass: register tables and emit the ones not yet written
        if (this.scanPhase == 1) {
            // Collected tables go into the shared header map under their own keys, replacing
            // entries with the same key from standard tables or earlier scans.
            if (this.highPrecision && state.tables != null) {
                for (HuffmanTable table : state.tables) {
                    this.frameInfo.getHeaders().set(table.getKey(), table);
                }
            }

            Iterator iterator = this.frameInfo.getHeaders().values().iterator();
            try {
                while (iterator.hasNext()) {
                    HuffmanTable table = (HuffmanTable) iterator.next();
                    // Tables whose isPopulated() is false are emitted into the current scan's own
                    // stream ahead of its coded data, so they precede that scan once rewindStreams
                    // joins the streams.
                    if (!table.isPopulated()) {
                        HuffmanTable.assignTables(this.streamWriters.get_Item(this.frameInfo.currentScan).getStream(), new HuffmanTable[] { table });
                    }
                }
            } finally {
                // The iterator is disposed only when it implements Disposable.
                if (TypeHelper.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Reads an 8x8 block from the buffered rows of a channel.
     *
     * @param component The channel array index.
     * @param from The horizontal pixel offset of the block.
     * @param numRows The first pixel row of the block.
     * @return Block containing 8x8 short matrix.
     */
    private short[] readBlock(int component, int from, int numRows) {
        // Reads 8 rows of 8 samples starting at pixel column from and pixel row numRows.
        final short[] block = new short[64];
        for (int row = 0, colOffset = numRows; row < 8; row++, colOffset++) {
            for (int col = from, byteOffset = 0; col < from + 8; col++, byteOffset++) {
                // The index is relative to the chunk: with 10 blocks per row (stride 80), from 16
                // and numRows 8, the first sample sits at 8*80 + 16 - rowOffset = 656 - rowOffset.
                block[row * 8 + byteOffset] = this.getCoefficients()[component][(colOffset * this.frameInfo.getLineCount() * 8 + col) - this.rowOffset];
            }
        }

        return block;
    }

    /**
     * Creates the output resources for storing intermediate data.
     *
     * @param itemCount Number of scan resources to reset the resources for.
     */
    private void createStreams(int itemCount) {
        for (int i = 0; i < itemCount; i++) {
            // Each scan gets a temporary stream, a RowWriter over its base stream and a BitWriter
            // over that writer, appended at the same index of three parallel lists.
            OffsetStream rawStream = TempStreamCache.allocate(0L);
            this.rawStreams.addItem(rawStream);
            RowWriter writer = new RowWriter(rawStream.getBaseStream());
            this.streams.addItem(writer);
            BitWriter bitStream = new BitWriter(writer);
            this.streamWriters.addItem(bitStream);
        }
    }
}
