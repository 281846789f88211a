/*
 * Holds the working state for writing a JPEG image from per-channel 16-bit sample buffers that are
 * filled and consumed one pass of block rows at a time. initialize chooses, from the source
 * header, the frame header, quantization and Huffman tables and the scan list. For each scan it
 * also creates its own output stream, decode context, bit writer, DCT and entropy encoder, all
 * kept in parallel lists indexed by frame.flags. encodeBlocks walks every scan once per call:
 * prepareScan sets up the scan's MCU layout, mode 0 with coefficientsRequired only gathers Huffman
 * statistics, and mode 1 writes headers and encodes blocks. In mode 1, once the first scan reaches
 * the last block row, the per-scan streams are appended in scan order to the frame context's base
 * stream. optimizeBlocks instead feeds the same buffers, one pass at a time, to an RdOptimizer.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fx;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.c.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.i.c.ProcessingException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.StreamFactory;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArrayUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.StreamCopier;
import com.belvovio.viewer.internal.jpeg5.ResamplerSet;
import com.belvovio.viewer.internal.jpeg5.InPlaceShortResampler;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.BitWriter2;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.ScanHeader;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.DecodeContext;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.QuantizationTable;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.ConditionalOperand;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.FrameHeader;
import com.belvovio.viewer.internal.c.a.i.internal.huffman.EntropyEncoderBase;
import com.belvovio.viewer.internal.c.a.i.internal.huffman.HuffmanEncoder;
import com.belvovio.viewer.internal.c.a.i.internal.huffman.ProgressiveHuffmanEncoder;
import com.belvovio.viewer.internal.drawing3.internal.dct.JpegDctDecoder;
import com.belvovio.viewer.internal.core.api.imaging.internal.statistics.RdOptimizer;
import com.belvovio.viewer.internal.core.api.imaging.internal.statistics.RdOptResult;
import com.belvovio.viewer.internal.core.api.imaging.internal.dct.BlockConverter;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg2.ByteTables;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg2.IntMath;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg2.StandardTables;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg2.CmykTables;
import com.belvovio.viewer.internal.c.a.i.internal.tiffstate.TiffDirectoryState;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.collections.hashing.ByteKeyDictionary;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.F.TypedBuffer;
import com.belvovio.viewer.internal.c.a.i.internal.F.TypedBufferFactory;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Func0;
import com.belvovio.viewer.internal.core.api.imaging.options.PairOperandsB;
import com.belvovio.viewer.internal.c.a.i.o.CancellationToken;
import com.belvovio.viewer.internal.c.a.i.o.CancellationTokens;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.drawing3.DisposableObject2;

import java.util.Iterator;

/**
 * Encoder state.
 */
public class JpegEncoderState extends DisposableObject2 {

    /**
     * Argument name reported by initialize when the source compression type is neither 0 nor 1.
     */
    private static final String PARAM_COMPRESSION_TYPE = "CompressionType";
    private static final String UNSUPPORTED_PRECISION_MESSAGE = "Jpeg DCT supports only 8 or 12 bits per sample.";
    /**
     * Filled from the source bounds; initialize copies its width into the frame's samples per line
     * and its height into the frame's block size.
     */
    private final Rectangle2 bounds = new Rectangle2();
    private final MemoryManager memoryManager;
    /**
     * One DCT per scan, in the same order as frame.getStream(), looked up by frame.flags.
     */
    private final ObjectList<JpegDctDecoder> dctDecoders = new ObjectList<JpegDctDecoder>();
    /**
     * Selects the work done per scan: 0 runs the statistics pass through encodeCurrentScan, and 1
     * writes headers and entropy-coded blocks.
     */
    private final int mode;
    /**
     * One buffer per pixel channel, each holding blockRowsPerPass block rows of samples; readers
     * subtract the samples already consumed (ScanProgress.offset or coefficientsDone) to index
     * into it.
     */
    private short[][] blocks;
    /**
     * Rebuilt by prepareScan for the current scan's components; gatherBlocks takes resampler i for
     * the i-th component of that scan.
     */
    private ResamplerSet resamplers;
    /**
     * One encoder per scan, each bound to the bit writer at the same index in bitWriters.
     */
    private ObjectList<EntropyEncoderBase> entropyEncoders = new ObjectList<EntropyEncoderBase>();
    /**
     * False only for 8-bit sequential gray or YCbCr output, which use the fixed Huffman tables
     * from setupHuffmanTables; when true, mode 0 builds tables from statistics and mode 1 installs
     * them.
     */
    private boolean coefficientsRequired;
    private PairOperandsB sourceInfo;
    private ConditionalOperand frame;
    /**
     * Number of block rows that fit in one pass of the channel buffers; the memory loop in the
     * constructor sets it to lines times blockColumnsPerPass.
     */
    private int blockRowsPerPass = 1;
    private int blockColumnsPerPass = 1;
    /**
     * Computed in initialize as the block height divided by the largest vertical factor times 8,
     * rounded up; both passes use it as the limit for ScanProgress.blockColumn.
     */
    private int blockColumns;
    /**
     * Per-scan lists created together by addComponentEntries, so index i in decodeContexts,
     * streams and bitWriters always belongs to the same scan.
     */
    private ObjectList<DecodeContext> decodeContexts = new ObjectList<DecodeContext>();
    private ObjectList<OffsetStream> streams = new ObjectList<OffsetStream>();
    private ObjectList<BitWriter2> bitWriters = new ObjectList<BitWriter2>();
    /**
     * One progress record per scan, added in initialize after the scan list is built.
     */
    private ObjectList<ScanProgress> scanProgress = new ObjectList<ScanProgress>();
    private RdOptimizer rdOptimizer;
    /**
     * Samples of each channel buffer already consumed by optimizeBlocks; extractBlock subtracts it
     * to turn an absolute sample index into an index into the current pass.
     */
    private int coefficientsDone = 0;
    private int rowsDone = 0;
    /**
     * Becomes true at the end of the first encodeBlocks call, so DCT table setup, encoder reset
     * and scan header writing happen only on that first call.
     */
    private boolean scanInitialized = false;

    /**
     * After the normal setup, replaces the frame's context with a bit writer over the given decode
     * context, the target of writeCoefficientBuffers.
     */
    public JpegEncoderState(Rectangle2 sourceBounds, PairOperandsB sourceInfo, DecodeContext context,
                            PixelFormat2 pixelFormat, int mode, ObjectList<HuffmanTable[]> huffmanTables, MemoryManager memoryManager) {
        this(sourceBounds, sourceInfo, pixelFormat, mode, huffmanTables, memoryManager);
        frame.setContext(new BitWriter2(context));
    }

    /**
     * Builds the frame through initialize, then sizes the channel buffers to the memory manager's
     * budget, falling back to the global manager when none is given.
     */
    public JpegEncoderState(Rectangle2 sourceBounds, PairOperandsB sourceInfo, PixelFormat2 pixelFormat,
                            int mode, ObjectList<HuffmanTable[]> huffmanTables, MemoryManager memoryManager) {
        sourceBounds.copyTo(bounds);
        this.mode = mode;
        initialize(sourceInfo, huffmanTables);
        blocks = new short[pixelFormat.getChannelsCount()][];
        this.memoryManager = memoryManager != null ? memoryManager : MemoryManager.globalLock;

        // Half of the processor cost reported for this state, capped to int range, is the byte
        // budget for all channel buffers.
        int memorySize = (int) Math.min(this.memoryManager.getProcessorCost(this) / 2, Integer.MAX_VALUE);
        // Bytes one row of MCUs takes in one channel: lines of blocks times block columns times 64
        // samples times 2 bytes.
        int blocksSize = frame.getFrame().getLines() * frame.getSequence() * 64 * Short.BYTES;
        // Bytes one MCU row takes across all channels; the budget is never halved below this.
        int memoryNeeded = blocksSize * pixelFormat.getChannelsCount();
        long blocksToEncode = blocksSize;
        boolean completed = false;
        // Halve the memory budget on out-of-memory until the buffers fit
        while (!completed) {
            try {
                // Bytes all block rows of one channel would take if encoded in a single pass.
                blocksToEncode = (long) frame.getBitCount() * frame.getSequence() * 64L * Short.BYTES;
                // Number of passes the image must be split into to fit the budget; for example 100
                // block rows, 50 block columns and 3 channels give 640000 bytes per channel,
                // 3840000 after scaling, and 4 groups with a budget of 1000000.
                long groups = ArrayUtils.ceilDivide(blocksToEncode * pixelFormat.getChannelsCount() * 2, memorySize);
                if (groups > 1) {
                    // Splits the block rows evenly over the groups, never below one; in the
                    // example above with lines equal to 1, 100 / (4 * 1) gives 25.
                    blockColumnsPerPass = MathHelper.Max(1, frame.getBitCount() / ((int) groups * frame.getFrame().getLines()));
                } else {
                    // Everything fits, so one pass covers all blockColumns.
                    blockColumnsPerPass = blockColumns;
                }
                blockRowsPerPass = frame.getFrame().getLines() * blockColumnsPerPass;
                // Now counted in samples rather than bytes: 25 rows times 50 columns times 64
                // gives 80000 shorts per channel in the example.
                blocksToEncode = (long) blockRowsPerPass * frame.getSequence() * 64L;
                short[][] buffers = getBlocks();
                for (int p = 0; p < pixelFormat.getChannelsCount(); p++) {
                    buffers[p] = new short[(int) blocksToEncode];
                }
                // Reached only when every channel buffer was allocated.
                completed = true;
            } catch (OutOfMemoryError e) {
                // Gives up when a pass is already a single step or when the requested size equals
                // blocksSize, since halving the budget again could not shrink the buffers.
                if (blockColumnsPerPass == 1 || blocksToEncode == blocksSize) {
                    throw new ProcessingException("Not enough memory to process jpeg file.", e);
                }
                // Halves the budget, but never below memoryNeeded, and retries the whole sizing.
                memorySize = MathHelper.Max(memorySize >> 1, memoryNeeded);
            }
        }
    }

    /**
     * Builds a new frame and scans for the given header and tables but reuses the other state's
     * bounds, memory manager, pass sizes and channel buffers. The outer array is new while the
     * per-channel arrays are the same objects, so samples written for one state are seen by the
     * other.
     */
    public JpegEncoderState(JpegEncoderState other, PairOperandsB sourceInfo, DecodeContext context, ObjectList<HuffmanTable[]> huffmanTables, int mode) {
        other.bounds.copyTo(bounds);
        this.mode = mode;
        initialize(sourceInfo, huffmanTables);
        short[][] buffers = other.getBlocks();
        blocks = new short[buffers.length][];
        System.arraycopy(buffers, 0, blocks, 0, buffers.length);
        memoryManager = other.memoryManager;
        blockColumnsPerPass = other.blockColumnsPerPass;
        blockRowsPerPass = other.blockRowsPerPass;
        // Scan output of this state ends up in the given context through writeCoefficientBuffers.
        frame.setContext(new BitWriter2(context));
    }

    /**
     * Deep-clones the Huffman tables each scan received from its statistics pass, skipping scans
     * with none. The list is shorter than the scan count when any scan lacks tables, and
     * initialize ignores a list whose size differs from the scan count, so a partial result leaves
     * every scan without supplied tables.
     */
    public final ObjectList<HuffmanTable[]> copyHuffmanTables() {
        ObjectList<HuffmanTable[]> result = new ObjectList<HuffmanTable[]>();
        int streamLength = frame.getStream().size();
        for (int i = 0; i < streamLength; i++) {
            HuffmanTable[] tables = scanProgress.get_Item(i).huffmanTables;
            if (tables != null) {
                final HuffmanTable[] copy = new HuffmanTable[tables.length];
                for (int j = 0, length = tables.length; j < length; j++) {
                    copy[j] = (HuffmanTable) tables[j].deepClone();
                }
                result.addItem(copy);
            }
        }
        return result;
    }

    public final int getBlockRowsPerPass() {
        return blockRowsPerPass;
    }

    public final ConditionalOperand getFrame() {
        return frame;
    }

    public final void setFrame(ConditionalOperand value) {
        frame = value;
    }

    public final short[][] getBlocks() {
        return blocks;
    }

    public final Rectangle2 getBounds() {
        return bounds;
    }

    /**
     * Copies the given rectangle's values into this state's bounds, the same direction as the
     * copyTo calls in the constructors.
     */
    public final void copyBoundsTo(Rectangle2 target) {
        target.copyTo(bounds);
    }

    public final PairOperandsB getSourceInfo() {
        return sourceInfo;
    }

    /**
     * Runs one pass of block rows through every scan, in scan order, with frame.flags as the
     * shared current-scan index that prepareScan and gatherBlocks read.
     */
    public final void encodeBlocks() {
        // Block rows of 8 lines needed to cover the image height, rounded up; for example a height
        // of 50 gives 7.
        int blockRows = IntMath.divideRoundUp(frame.getFrame().getBlockSize() & 0xffff, 8);
        // Pool of 64-sample blocks for gatherBlocks; its size is set per call from
        // frame.getBitPosition, the data unit count of the current MCU.
        TypedBuffer<short[]> shortArrays = TypedBufferFactory.create(short[].class, 0, new Func0<short[]>() {
            public short[] invoke() {
                return new short[64];
            }

            @Override
            public Object call() {
                return invoke();
            }
        });
        TypedBuffer<Short> shorts = TypedBufferFactory.create(short.class, 1);
        frame.flags = 0;
        // Each scan gets its layout set up by prepareScan even in mode 0, where that call runs the
        // whole statistics pass for the scan.
        while (frame.flags < frame.getStream().size()) {
            prepareScan();
            if (mode == 1) {
                final ScanHeader header = frame.getStream().get_Item(frame.flags);
                final JpegDctDecoder dctDecoder = dctDecoders.get_Item(frame.flags);
                final EntropyEncoderBase encoder = entropyEncoders.get_Item(frame.flags);
                // Only the first call writes the scan header into the scan's own decode context
                // and prepares its DCT and encoder.
                if (!scanInitialized) {
                    dctDecoder.initTables();
                    encoder.reset();
                    ScanHeader.writeScanHeader(decodeContexts.get_Item(frame.flags), frame.getFrame(), frame.getStream().get_Item(frame.flags));
                }
                ScanProgress progress = scanProgress.get_Item(frame.flags);
                // Clips the last pass to what is left; for example with blockColumns 4,
                // blockColumnsPerPass 3 and blockColumn 3, columns is 1.
                int columns = progress.blockColumn + blockColumnsPerPass > blockColumns ? blockColumns - progress.blockColumn : blockColumnsPerPass;
                int rows = progress.blockRow + blockRowsPerPass > blockRows ? blockRows - progress.blockRow : blockRowsPerPass;
                // Interleaved scans, and baseline single-component scans where getBitCount() /
                // getWidth() exceeds 1, walk the blockColumn range; the others walk the blockRow
                // range.
                boolean passDirection = header.componentIds.length > 1;
                if (!passDirection && frame.getFrame().isBaseline()) {
                    final ComponentInfo info = frame.getFrame().getComponents()[header.componentIds[0]];
                    if (frame.getBitCount() / info.getWidth() > 1) {
                        passDirection = true;
                    }
                }
                int startRow = passDirection ? progress.blockColumn : progress.blockRow;
                int endRow = passDirection ? startRow + columns : startRow + rows;
                final CancellationToken token = CancellationTokens.current();
                for (int row = startRow; row < endRow; row++) {
                    // Cancellation is checked only on rows that are multiples of 100, which keeps
                    // the token lookup off most rows.
                    if (row % 100 == 0) {
                        if (token.isCancellationRequested()) {
                            throw new OperationInterruptedException("The operation has been interrupted.");
                        }
                    }
                    for (int component = 0, components = frame.getFrame().getComponentCount(); component < components; component++) {
                        // Each frame component index is passed as a horizontal block offset to
                        // gatherBlocks, and the gathered blocks go through the forward DCT into
                        // the scan's encoder.
                        encoder.encodeBlock(dctDecoder.forwardDct(gatherBlocks(component, row, shortArrays, shorts)));
                    }
                }
                // Advances by the samples one pass removes from the buffer, so gatherBlocks can
                // subtract it; 25 rows times 50 columns times 64 gives 80000, the buffer length in
                // the constructor example.
                progress.offset += rows * frame.getSequence() * 64;
                progress.blockColumn += columns;
                progress.blockRow += rows;
                // The scan's encoder is finished once its last block row has been encoded.
                if (progress.blockRow == blockRows) {
                    encoder.finish();
                }
            }
            frame.flags++;
        }
        scanInitialized = true;
        // Only the first scan's progress is checked before the per-scan streams are concatenated.
        if (scanProgress.get_Item(0).blockRow == blockRows) {
            writeCoefficientBuffers();
        }
    }

    /**
     * Feeds one pass of block rows from every channel to the rate-distortion optimizer and returns
     * its result after the last row, or null before that.
     */
    public final RdOptResult optimizeBlocks() {
        int length = getBlocks().length;
        // The optimizer settings learn how many channel buffers there are before the optimizer is
        // first created from them.
        frame.getTiffState().getRdOptSettings().setComponentCount(length);
        if (rdOptimizer == null) {
            rdOptimizer = new RdOptimizer(frame.getTiffState().getRdOptSettings());
        }
        // Clips the pass to the block rows left; with 100 rows, 25 per pass and 75 done, rows is
        // 25 and the next call would get 0.
        int rows = rowsDone + blockRowsPerPass > frame.getBitCount() ? frame.getBitCount() - rowsDone : blockRowsPerPass;
        int endRow;
        int startRow;
        startRow = rowsDone;
        endRow = rowsDone + rows;
        final int passes = frame.getTiffState().getRdOptSettings().getPassCount();
        final int blockColumnsCount = frame.getSequence();
        // The pass index is also the channel index used by extractBlock, so the configured pass
        // count must not exceed the number of channel buffers.
        for (int pass = 0; pass < passes; pass++) {
            for (int row = startRow; row < endRow; row++) {
                int offsetRow = row * 8;
                for (int column = 0; column < blockColumnsCount; column++) {
                    // extractBlock takes the x offset in its row argument and the first line in
                    // its column argument, so column * 8 and row * 8 are passed in that order.
                    final double[] values = BlockConverter.toDoubles(extractBlock(pass, column * 8, offsetRow));
                    rdOptimizer.addBlockRow(pass, values);
                }
            }
        }
        // Keeps extractBlock's absolute indices aligned with a buffer that now holds the next
        // pass.
        coefficientsDone += rows * frame.getSequence() * 64;
        rowsDone += rows;
        if (rowsDone == frame.getBitCount()) {
            // Total blocks per channel; 50 block columns and 100 block rows give 5000 blocks and
            // 320000 coefficients for finish.
            int total = blockColumnsCount * frame.getBitCount();
            return rdOptimizer.finish(total, total * 64);
        }
        return null;
    }

    /**
     * Resets the frame for the given header and builds, by color type and compression type, the
     * quantization and Huffman tables, frame header, scan list and one stream, writer and encoder
     * per scan. It then derives block geometry from the bounds and adds a DCT and progress record
     * per scan. Sequential output (compression 0) uses HuffmanEncoder and frame type byte 192 for
     * 8 bits or 193 for 12 bits; progressive output (compression 1) uses ProgressiveHuffmanEncoder
     * and type byte 194. Any other precision in the sequential branches throws
     * NotSupportedException.
     */
    public final void initialize(PairOperandsB header, ObjectList<HuffmanTable[]> huffmanTables) {
        sourceInfo = header;
        frame = new ConditionalOperand();
        // Reuses the header as the TIFF state when it already is one, so closing the state in
        // releaseManagedResources closes that same object.
        frame.setTiffState(TypeHelper.asType(sourceInfo, TiffDirectoryState.class) != null ? TypeHelper.asType(sourceInfo, TiffDirectoryState.class) : new TiffDirectoryState(sourceInfo));
        // Color type 4 with JFIF data takes the YCbCr branch (case 1) instead of the RGB one.
        switch (header.getColorType() == 4 && header.getJfif() != null ? 1 : header.getColorType()) {
            case 0: {
                switch (sourceInfo.getCompressionType()) {
                    case 0: {
                        setupStandardTables(true);
                        if ((header.getBitsPerChannel() & 0xff) == 8) {
                            frame.setFrame(new FrameHeader((byte) 192, createGrayComponents()));
                            // Must follow setupStandardTables, which creates the Huffman
                            // dictionary that setupHuffmanTables fills.
                            setupHuffmanTables();
                            coefficientsRequired = false;
                        } else if ((header.getBitsPerChannel() & 0xff) == 12) {
                            frame.setFrame(new FrameHeader((byte) 193, createGrayComponents()));
                            coefficientsRequired = true;
                        } else {
                            throw new NotSupportedException(UNSUPPORTED_PRECISION_MESSAGE);
                        }
                        frame.getFrame().setPrecision(header.getBitsPerChannel());
                        final ObjectList<ScanHeader> scans = grayInterleavedScans();
                        frame.setStream(scans);
                        // Each scan needs its stream, context and writer before its encoder is
                        // created with that writer.
                        int size = scans.size();
                        addComponentEntries(size);
                        for (int i = 0; i < size; i++) {
                            BitWriter2 writer = bitWriters.get_Item(i);
                            entropyEncoders.addItem(new HuffmanEncoder(frame, writer));
                        }

                        break;
                    }
                    case 1: {
                        // The progressive gray branch still uses the six single-component scans of
                        // ycbcrSpectralScans on component 0.
                        setupStandardTables(false);
                        frame.setFrame(new FrameHeader((byte) 194, createGrayComponents()));
                        frame.getFrame().setPrecision(header.getBitsPerChannel());
                        frame.setStream(ycbcrSpectralScans());
                        coefficientsRequired = true;
                        addComponentEntries(frame.getStream().size());
                        for (int i = 0; i < frame.getStream().size(); i++) {
                            BitWriter2 writer = bitWriters.get_Item(i);
                            entropyEncoders.addItem(new ProgressiveHuffmanEncoder(frame, writer));
                        }

                        break;
                    }
                    default:
                        throw new ArgumentOutOfRangeException(PARAM_COMPRESSION_TYPE);
                }

                break;
            }
            case 1: {
                switch (sourceInfo.getCompressionType()) {
                    case 0: {
                        setupStandardTables(true);
                        if ((header.getBitsPerChannel() & 0xff) == 8) {
                            frame.setFrame(new FrameHeader((byte) 192, createYcbcrComponents()));
                            setupHuffmanTables();
                            coefficientsRequired = false;
                        } else if ((header.getBitsPerChannel() & 0xff) == 12) {
                            frame.setFrame(new FrameHeader((byte) 193, createYcbcrComponents()));
                            coefficientsRequired = true;
                        } else {
                            throw new NotSupportedException(UNSUPPORTED_PRECISION_MESSAGE);
                        }
                        frame.getFrame().setPrecision(header.getBitsPerChannel());
                        frame.setStream(ycbcrInterleavedScans());
                        addComponentEntries(frame.getStream().size());
                        int size = frame.getStream().size();
                        for (int i = 0; i < size; i++) {
                            BitWriter2 writer = bitWriters.get_Item(i);
                            entropyEncoders.addItem(new HuffmanEncoder(frame, writer));
                        }

                        break;
                    }
                    case 1: {
                        setupStandardTables(false);
                        frame.setFrame(new FrameHeader((byte) 194, createYcbcrComponents()));
                        frame.getFrame().setPrecision(header.getBitsPerChannel());
                        frame.setStream(ycbcrSuccessiveScans());
                        coefficientsRequired = true;
                        addComponentEntries(frame.getStream().size());
                        int size = frame.getStream().size();
                        for (int i = 0; i < size; i++) {
                            BitWriter2 writer = bitWriters.get_Item(i);
                            entropyEncoders.addItem(new ProgressiveHuffmanEncoder(frame, writer));
                        }

                        break;
                    }
                    default:
                        throw new ArgumentOutOfRangeException(PARAM_COMPRESSION_TYPE);
                }

                break;
            }
            case 2: {
                // Two quantization tables from ByteTables and an empty Huffman dictionary; both
                // precisions and both compression types need coefficient data.
                setupQuantTablesA();
                coefficientsRequired = true;
                switch (sourceInfo.getCompressionType()) {
                    case 0: {
                        if ((header.getBitsPerChannel() & 0xff) == 8) {
                            frame.setFrame(new FrameHeader((byte) 192, createCmykComponents()));
                        } else if ((header.getBitsPerChannel() & 0xff) == 12) {
                            frame.setFrame(new FrameHeader((byte) 193, createCmykComponents()));
                        } else {
                            throw new NotSupportedException(UNSUPPORTED_PRECISION_MESSAGE);
                        }
                        frame.getFrame().setPrecision(header.getBitsPerChannel());
                        frame.setStream(cmykInterleavedScans());
                        addComponentEntries(frame.getStream().size());
                        int size = frame.getStream().size();
                        for (int i = 0; i < size; i++) {
                            BitWriter2 writer = bitWriters.get_Item(i);
                            entropyEncoders.addItem(new HuffmanEncoder(frame, writer));
                        }

                        break;
                    }
                    case 1: {
                        frame.setFrame(new FrameHeader((byte) 194, createCmykComponents()));
                        frame.getFrame().setPrecision(header.getBitsPerChannel());
                        frame.setStream(cmykProgressiveScans());
                        addComponentEntries(frame.getStream().size());
                        int size = frame.getStream().size();
                        for (int i = 0; i < size; i++) {
                            BitWriter2 writer = bitWriters.get_Item(i);
                            entropyEncoders.addItem(new ProgressiveHuffmanEncoder(frame, writer));
                        }

                        break;
                    }
                    default:
                        throw new ArgumentOutOfRangeException(PARAM_COMPRESSION_TYPE);
                }

                break;
            }
            case 3: {
                // Both an RGB and a CMYK color profile must be present on the source header;
                // otherwise ArgumentException is thrown before any table is built.
                if (sourceInfo.getRgbColorProfile() != null && sourceInfo.getCmykColorProfile() != null) {
                    setupCmykQuantTables();
                    coefficientsRequired = true;
                    switch (sourceInfo.getCompressionType()) {
                        case 0: {
                            if ((header.getBitsPerChannel() & 0xff) == 8) {
                                frame.setFrame(new FrameHeader((byte) 192, createCmykComponents()));
                            } else if ((header.getBitsPerChannel() & 0xff) == 12) {
                                frame.setFrame(new FrameHeader((byte) 193, createCmykComponents()));
                            } else {
                                throw new NotSupportedException(UNSUPPORTED_PRECISION_MESSAGE);
                            }
                            frame.getFrame().setPrecision(header.getBitsPerChannel());
                            frame.setStream(cmykInterleavedScans());
                            addComponentEntries(frame.getStream().size());
                            int size = frame.getStream().size();
                            for (int i = 0; i < size; i++) {
                                BitWriter2 writer = bitWriters.get_Item(i);
                                entropyEncoders.addItem(new HuffmanEncoder(frame, writer));
                            }

                            break;
                        }
                        case 1: {
                            frame.setFrame(new FrameHeader((byte) 194, createCmykComponents()));
                            frame.getFrame().setPrecision(header.getBitsPerChannel());
                            frame.setStream(cmykProgressiveScans());
                            addComponentEntries(frame.getStream().size());
                            int size = frame.getStream().size();
                            for (int i = 0; i < size; i++) {
                                BitWriter2 writer = bitWriters.get_Item(i);
                                entropyEncoders.addItem(new ProgressiveHuffmanEncoder(frame, writer));
                            }

                            break;
                        }
                        default:
                            throw new ArgumentOutOfRangeException(PARAM_COMPRESSION_TYPE);
                    }
                } else {
                    throw new ArgumentException("Icc profiles needed to perform saving in CMYK format.");
                }

                break;
            }
            case 4: {
                // Only quantization table 0 is created for this three-component layout, and the
                // Huffman dictionary starts empty.
                setupArithmeticTables();
                coefficientsRequired = true;
                switch (sourceInfo.getCompressionType()) {
                    case 0: {
                        if ((header.getBitsPerChannel() & 0xff) == 8) {
                            frame.setFrame(new FrameHeader((byte) 192, createRgbComponents()));
                        } else if ((header.getBitsPerChannel() & 0xff) == 12) {
                            frame.setFrame(new FrameHeader((byte) 193, createRgbComponents()));
                        } else {
                            throw new NotSupportedException(UNSUPPORTED_PRECISION_MESSAGE);
                        }
                        frame.getFrame().setPrecision(header.getBitsPerChannel());
                        frame.setStream(rgbInterleavedScans());
                        addComponentEntries(frame.getStream().size());
                        for (int i = 0; i < frame.getStream().size(); i++) {
                            BitWriter2 writer = bitWriters.get_Item(i);
                            entropyEncoders.addItem(new HuffmanEncoder(frame, writer));
                        }

                        break;
                    }
                    case 1: {
                        frame.setFrame(new FrameHeader((byte) 194, createRgbComponents()));
                        frame.getFrame().setPrecision(header.getBitsPerChannel());
                        frame.setStream(rgbProgressiveScans());
                        addComponentEntries(frame.getStream().size());
                        for (int i = 0; i < frame.getStream().size(); i++) {
                            BitWriter2 writer = bitWriters.get_Item(i);
                            entropyEncoders.addItem(new ProgressiveHuffmanEncoder(frame, writer));
                        }

                        break;
                    }
                    default:
                        throw new ArgumentOutOfRangeException(PARAM_COMPRESSION_TYPE);
                }

                break;
            }
            default:
                throw new ArgumentOutOfRangeException("ColorType");
        }
        final FrameHeader frameHeader = frame.getFrame();
        // Width and height are masked to 16 bits, so larger bounds wrap.
        frameHeader.setSamplesPerLine(bounds.getWidth() & 0xffff);
        frameHeader.setBlockSize(bounds.getHeight() & 0xffff);
        for (ComponentInfo info : frameHeader.getComponents()) {
            // Largest horizontal and vertical factors over all components, used below as the MCU
            // size divisors.
            frameHeader.setSampleStart(MathHelper.Max(frameHeader.getSampleStart(), info.getComponentSampling() & 0xff));
            frameHeader.setLines(MathHelper.Max(frameHeader.getLines(), info.getLowSampling() & 0xff));
        }
        for (ComponentInfo info : frameHeader.getComponents()) {
            // Per-component block counts across and down, rounded up; with a largest factor of 2
            // on both axes, a 100 by 50 image and a component factor of 2, this gives ceil(200 /
            // 16) = 13 and ceil(100 / 16) = 7.
            info.index = IntMath.divideRoundUp((frameHeader.getSamplesPerLine() & 0xffff) * (info.getComponentSampling() & 0xff), frameHeader.getSampleStart() * 8);
            info.setSamplingVertical(IntMath.divideRoundUp((frameHeader.getBlockSize() & 0xffff) * (info.getLowSampling() & 0xff), frameHeader.getLines() * 8));
        }
        // In the same example, ceil(50 / 16) gives 4.
        blockColumns = IntMath.divideRoundUp(frameHeader.getBlockSize() & 0xffff, frameHeader.getLines() * 8);
        // The height and width are padded up to whole MCUs, so 50 and 100 become 64 and 112,
        // giving 8 block rows (bitCount) and 14 block columns (sequence).
        int blockRowsCount = IntMath.alignUp(frameHeader.getBlockSize() & 0xffff, frameHeader.getLines() * 8);
        int blockColumnsCount = IntMath.alignUp(frameHeader.getSamplesPerLine() & 0xffff, frameHeader.getSampleStart() * 8);
        frame.setBitCount(blockRowsCount / 8);
        frame.setSequence(blockColumnsCount / 8);
        final ObjectList<ScanHeader> scans = frame.getStream();
        for (int i = 0; i < scans.size(); i++) {
            dctDecoders.addItem(new JpegDctDecoder(frame));
            HuffmanTable[] tables = null;
            // Supplied tables are used only when there is exactly one entry per scan; otherwise
            // each scan starts with null and relies on the statistics pass.
            if (huffmanTables != null && huffmanTables.size() == scans.size()) {
                tables = huffmanTables.get_Item(i);
            }
            scanProgress.addItem(new ScanProgress(tables));
        }
    }

    /**
     * Tells whether initialize would set coefficientsRequired for this header: false only for
     * sequential 8-bit gray or YCbCr. Unlike initialize, unknown color or compression types return
     * false instead of throwing, and the ICC profile check for color type 3 is not made.
     */
    public static boolean usesDctCompression(PairOperandsB header) {
        boolean result = false;
        switch (header.getColorType() == 4 && header.getJfif() != null ? 1 : header.getColorType()) {
            case 0:
            case 1: {
                switch (header.getCompressionType()) {
                    case 0: {
                        if ((header.getBitsPerChannel() & 0xff) == 8) {
                            result = false;
                        } else if ((header.getBitsPerChannel() & 0xff) == 12) {
                            result = true;
                        } else {
                            throw new NotSupportedException(UNSUPPORTED_PRECISION_MESSAGE);
                        }

                        break;
                    }
                    case 1: {
                        result = true;
                        break;
                    }
                }

                break;
            }
            case 2:
            case 3:
            case 4: {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Closes each scan's context and stream if not yet disposed, drops the channel buffers and
     * per-scan lists, closes the TIFF state and returns the processor to the memory manager. It
     * dereferences frame, so it relies on initialize having run.
     */
    @Override
    protected void releaseManagedResources() {
        final int size = frame.getStream().size();
        for (int i = 0; i < size; i++) {
            DecodeContext context = decodeContexts.get_Item(i);
            if (context != null && !context.getDisposed()) {
                context.close();
            }
            OffsetStream stream = streams.get_Item(i);
            if (stream != null && !stream.getDisposed()) {
                stream.close();
            }
        }
        final short[][] buffers = getBlocks();
        for (int i = 0, length = buffers.length; i < length; i++) {
            // Only this state's outer array is cleared; a state built by the copy constructor
            // keeps its own references to the same per-channel arrays.
            buffers[i] = null;
        }
        final TiffDirectoryState state = frame.getTiffState();
        if (state != null) {
            state.close();
            frame.setTiffState(null);
        }
        bitWriters.clear();
        decodeContexts.clear();
        streams.clear();
        scanProgress.clear();
        entropyEncoders.clear();
        bitWriters = null;
        streams = null;
        decodeContexts = null;
        blocks = null;
        frame = null;
        scanProgress = null;
        entropyEncoders = null;
        resamplers = null;
        if (memoryManager != null) {
            memoryManager.releaseProcessor(this);
        }
        super.releaseManagedResources();
    }

    ///#region Component information helpers

    /**
     * Supply component setup routines.
     *
     * @return Returns CMYK component setup
     */
    private static ComponentInfo[] createCmykComponents() {
        // Four components; the first and fourth share their last three arguments, and the second
        // and third share theirs.
        ComponentInfo[] components = new ComponentInfo[4];
        components[0X00] = new ComponentInfo((byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x00);
        components[0X01] = new ComponentInfo((byte) 0x02, (byte) 0x01, (byte) 0x01, (byte) 0x00, (byte) 0x01, (byte) 0x01);
        components[0X02] = new ComponentInfo((byte) 0x03, (byte) 0x01, (byte) 0x01, (byte) 0x00, (byte) 0x01, (byte) 0x01);
        components[0X03] = new ComponentInfo((byte) 0x04, (byte) 0x01, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x00);
        return components;
    }

    /**
     * Three components that differ only in their first argument.
     */
    private static ComponentInfo[] createRgbComponents() {
        ComponentInfo[] components = new ComponentInfo[3];
        components[0X00] = new ComponentInfo((byte) 0x00, (byte) 0x01, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x00);
        components[0X01] = new ComponentInfo((byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x00);
        components[0X02] = new ComponentInfo((byte) 0x02, (byte) 0x01, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x00);
        return components;
    }

    /**
     * Supply component setup routines
     *
     * @return Returns YC,Cb,Cr component setup
     */
    private static ComponentInfo[] createYcbcrComponents() {
        // The first component has 2 in its second and third arguments where the other two have 1,
        // so initialize takes 2 as the largest factor on both axes for this layout.
        ComponentInfo[] components = new ComponentInfo[3];
        components[0X00] = new ComponentInfo((byte) 0x01, (byte) 0x02, (byte) 0x02, (byte) 0x00, (byte) 0x00, (byte) 0x00);
        components[0X01] = new ComponentInfo((byte) 0x02, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01);
        components[0X02] = new ComponentInfo((byte) 0x03, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01);
        return components;
    }

    /**
     * Supply component setup routines.
     *
     * @return Returns Grayscale component setup.
     */
    private static ComponentInfo[] createGrayComponents() {
        // Single component used for both the sequential and the progressive gray branches.
        ComponentInfo[] components = new ComponentInfo[1];
        components[0X00] = new ComponentInfo((byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x00);
        return components;
    }

    ///#endregion

    private short[][] gatherBlocks(int component, int row, TypedBuffer<short[]> shortArrays, TypedBuffer<Short> shorts) {
        int htable;
        int vtable;
        final ScanHeader header = frame.getStream().get_Item(frame.flags);
        // For interleaved scans these hold the largest horizontal and vertical factors that
        // prepareScan stored in the scan header; single-component scans replace them below.
        htable = header.getRestartCount();
        vtable = header.getEobRun();
        // Samples already consumed from the channel buffers, subtracted so absolute positions
        // index into the current pass.
        int passSize = scanProgress.get_Item(frame.flags).offset;
        int blockIndex = 0;
        final boolean isSingleScan = header.componentIds.length == 1;
        final int rowStride = frame.getSequence() * 8;
        final short[][] result = (short[][]) shortArrays.allocate(frame.getBitPosition());
        for (int i = 0; i < header.componentIds.length; i++) {
            int offset = 0;
            final int componentIndex = header.componentIds[i];
            final ComponentInfo info = frame.getFrame().getComponents()[componentIndex];
            final InPlaceShortResampler resampler = resamplers.getResampler(i);
            if (isSingleScan) {
                // Ratio of frame blocks to this component's blocks on each axis; for example 14
                // frame columns over 7 component columns gives 2.
                htable = frame.getSequence() / info.index;
                vtable = frame.getBitCount() / info.getWidth();
            }
            int blockHeight = 8 * vtable;
            int blockWidth = 8 * htable;
            // First sample of the region; with row 3, blockHeight 16, rowStride 112, component 1,
            // blockWidth 16 and nothing consumed, start is 3 * 16 * 112 + 16 = 5392.
            int start = row * blockHeight * rowStride + component * blockWidth - passSize;
            int size = htable * vtable * 64;
            short[] temp = (short[]) shorts.allocate(size);
            for (int y = 0; y < blockHeight; y++) {
                // Each line of the region is copied into temp packed at blockWidth samples per
                // line, so the next line starts blockWidth later while the source moves one full
                // rowStride.
                System.arraycopy(blocks[componentIndex], start, temp, offset, blockWidth);
                offset += blockWidth;
                start += rowStride;
            }

            // A 1 by 1 region is already one block and skips resampling.
            if (htable == 1 && vtable == 1) {
                System.arraycopy(temp, 0, result[blockIndex++], 0, 64);
            } else {
                int stride = htable * 8;
                // Resampled in place with the region's line stride, then cut into getMcuHeight()
                // by getLineSize() blocks taken from the top-left of temp.
                resampler.resample(temp, 0, size, stride);
                int rowsCount = info.getMcuHeight() * 8;
                int colsCount = info.getLineSize() * 8;
                for (int by = 0; by < rowsCount; by += 8) {
                    for (int bx = 0; bx < colsCount; bx += 8) {
                        final short[] target = result[blockIndex++];
                        // Block origin in temp; the inner loop copies 8 lines of 8 samples,
                        // stepping stride in the source and 8 in the block.
                        int src = stride * by + bx;
                        int dst = 0;
                        for (int k = 0; k < 8; k++) {
                            System.arraycopy(temp, src, target, dst, 8);
                            src += stride;
                            dst += 8;
                        }

                    }

                }

            }

        }

        return result;
    }

    /**
     * Appends each scan's stream, rewound to its start, to the frame context's base stream in scan
     * order; mode 0 writes nothing.
     */
    private void writeCoefficientBuffers() {
        if (mode == 1) {
            final DecodeContext context = frame.getContext().getBaseStream();
            int size = frame.getStream().size();
            for (int i = 0; i < size; i++) {
                final Stream2 stream = decodeContexts.get_Item(i).getStream();
                stream.setPosition(0L);
                StreamCopier.copy(stream, context);
            }
        }
    }

    /**
     * Runs one pass of a scan through the forward DCT into the encoder's statistics instead of its
     * output, using the same row range rules as encodeBlocks. The DCT tables and encoder are
     * prepared only on the first pass of each scan.
     */
    private HuffmanTable[] encodeCurrentScan() {
        final JpegDctDecoder dctDecoder = dctDecoders.get_Item(frame.flags);
        final EntropyEncoderBase encoder = entropyEncoders.get_Item(frame.flags);
        if (!dctDecoder.isReady()) {
            dctDecoder.initTables();
        }
        if (!encoder.isDone()) {
            encoder.begin();
        }
        final ScanHeader header = frame.getCurrentItem();
        final ScanProgress progress = scanProgress.get_Item(frame.flags);
        final int blockRows = IntMath.divideRoundUp(frame.getFrame().getBlockSize() & 0xffff, 8);
        final int columns = progress.blockColumn + blockColumnsPerPass > blockColumns ? blockColumns - progress.blockColumn : blockColumnsPerPass;
        // Clips to the remaining block rows exactly as encodeBlocks does, so both passes split the
        // image the same way.
        final int rows = progress.blockRow + blockRowsPerPass > blockRows ? blockRows - progress.blockRow : blockRowsPerPass;
        boolean passDirection = header.componentIds.length > 1;
        if (!passDirection && frame.getFrame().isBaseline()) {
            final ComponentInfo info = frame.getFrame().getComponents()[header.componentIds[0]];
            if (frame.getBitCount() / info.getWidth() > 1) {
                passDirection = true;
            }
        }
        int startRow = passDirection ? progress.blockColumn : progress.blockRow;
        int endRow = passDirection ? startRow + columns : startRow + rows;
        final CancellationToken token = CancellationTokens.current();
        TypedBuffer<short[]> shortArrays = TypedBufferFactory.create(short[].class, 0, new Func0<short[]>() {
            public short[] invoke() {
                return new short[64];
            }

            @Override
            public Object call() {
                return invoke();
            }
        });
        TypedBuffer<Short> shorts = TypedBufferFactory.create(short.class, 1);
        int components = frame.getFrame().getComponentCount();
        for (int row = startRow; row < endRow; row++) {
            if (row % 100 == 0) {
                if (token.isCancellationRequested()) {
                    throw new OperationInterruptedException("The operation has been interrupted.");
                }
            }
            for (int component = 0; component < components; component++) {
                encoder.gatherStatistics(dctDecoder.forwardDct(gatherBlocks(component, row, shortArrays, shorts)));
            }
        }
        // Advances the same progress record that encodeBlocks uses for this scan.
        progress.offset += rows * frame.getSequence() * 64;
        progress.blockColumn += columns;
        progress.blockRow += rows;
        if (progress.blockRow == blockRows) {
            // Tables come back only after the last pass; prepareScan stores the null from earlier
            // passes over the previous value. These final tables are what copyHuffmanTables
            // clones.
            return encoder.getHuffmanTables();
        }
        return null;
    }

    //#region Scan factories

    /**
     * Creates CMYK interleaved scan.
     */
    private static ObjectList<ScanHeader> cmykInterleavedScans() {
        // One scan that interleaves all four components.
        ObjectList<ScanHeader> scans = new ObjectList<ScanHeader>();
        ScanHeader header = new ScanHeader();
        header.componentIds = new int[]{0, 1, 2, 3};
        scans.addItem(header);
        return scans;
    }

    private static ObjectList<ScanHeader> rgbInterleavedScans() {
        ObjectList<ScanHeader> scans = new ObjectList<ScanHeader>();
        ScanHeader header = new ScanHeader();
        header.componentIds = new int[]{0X00, 0X01, 0X02};
        scans.addItem(header);
        return scans;
    }

    /**
     * Six groups of four single-component scans, one per component in each group, 24 scans in all;
     * every scan in a group shares the same constructor arguments.
     */
    private static ObjectList<ScanHeader> cmykProgressiveScans() {
        ObjectList<ScanHeader> scans = new ObjectList<ScanHeader>();
        for (int i = 0; i < 4; i++) {
            ScanHeader header = new ScanHeader((byte) 0, (byte) 0, 0X00, 0X01, 0X01);
            header.componentIds = new int[]{i};
            scans.addItem(header);
        }
        for (int i = 0; i < 4; i++) {
            ScanHeader header = new ScanHeader((byte) 1, (byte) 5, 0X00, 0X02, 0X01);
            header.componentIds = new int[]{i};
            scans.addItem(header);
        }
        for (int i = 0; i < 4; i++) {
            ScanHeader header = new ScanHeader((byte) 6, (byte) 63, 0X00, 0X02, 0X01);
            header.componentIds = new int[]{i};
            scans.addItem(header);
        }
        for (int i = 0; i < 4; i++) {
            ScanHeader header = new ScanHeader((byte) 1, (byte) 63, 0X02, 0X01, 0X01);
            header.componentIds = new int[]{i};
            scans.addItem(header);
        }
        for (int i = 0; i < 4; i++) {
            ScanHeader header = new ScanHeader((byte) 0, (byte) 0, 0X01, 0X00, 0X01);
            header.componentIds = new int[]{i};
            scans.addItem(header);
        }
        for (int i = 0; i < 4; i++) {
            ScanHeader header = new ScanHeader((byte) 1, (byte) 63, 0X01, 0X00, 0X01);
            header.componentIds = new int[]{i};
            scans.addItem(header);
        }
        return scans;
    }

    /**
     * Creates RGB progressive scan.
     */
    private static ObjectList<ScanHeader> rgbProgressiveScans() {
        // Same six-group argument order as cmykProgressiveScans, with three components per group,
        // 18 scans in all.
        ObjectList<ScanHeader> scans = new ObjectList<ScanHeader>();
        for (int i = 0; i < 3; i++) {
            ScanHeader header = new ScanHeader((byte) 0, (byte) 0, 0X00, 0X01, 0X01);
            header.componentIds = new int[]{i};
            scans.addItem(header);
        }
        for (int i = 0; i < 3; i++) {
            ScanHeader header = new ScanHeader((byte) 1, (byte) 5, 0X00, 0X02, 0X01);
            header.componentIds = new int[]{i};
            scans.addItem(header);
        }
        for (int i = 0; i < 3; i++) {
            ScanHeader header = new ScanHeader((byte) 6, (byte) 63, 0X00, 0X02, 0X01);
            header.componentIds = new int[]{i};
            scans.addItem(header);
        }
        for (int i = 0; i < 3; i++) {
            ScanHeader header = new ScanHeader((byte) 1, (byte) 63, 0X02, 0X01, 0X01);
            header.componentIds = new int[]{i};
            scans.addItem(header);
        }
        for (int i = 0; i < 3; i++) {
            ScanHeader header = new ScanHeader((byte) 0, (byte) 0, 0X01, 0X00, 0X01);
            header.componentIds = new int[]{i};
            scans.addItem(header);
        }
        for (int i = 0; i < 3; i++) {
            ScanHeader header = new ScanHeader((byte) 1, (byte) 63, 0X01, 0X00, 0X01);
            header.componentIds = new int[]{i};
            scans.addItem(header);
        }
        return scans;
    }

    //#endregion

    //#region Huffman and quantization table factories

    /**
     * Creates the luminance quantization table for quality setting.
     */
    private void setupArithmeticTables() {
        // Builds only quantization table 0 from the standard luma table, and an empty Huffman
        // dictionary.
        ConditionalOperand state;
        state = frame;
        state.setTables(new ByteKeyDictionary<QuantizationTable>());
        state.setDataBuffer(new ByteKeyDictionary<HuffmanTable>());
        state.getTables().put((byte) 0, QuantizationTable.createScaledTable((byte) 0,
                StandardTables.quantLuma, sourceInfo.getScaledQuality(), true));
    }

    /// <summary>
    /// Creates the standard Huffman coding tables.
    /// </summary>
    private void setupHuffmanTables() {
        // Table keys are the first argument plus 16 times the second, giving 0, 1, 16 and 17 for
        // the four tables.
        final ByteKeyDictionary<HuffmanTable> tables = frame.getDataBuffer();
        tables.put((byte) 0, new HuffmanTable((byte) 0,
                (byte) 0, StandardTables.dcLumaBits, StandardTables.dcLumaValues));
        tables.put((byte) 1, new HuffmanTable((byte) 1,
                (byte) 0, StandardTables.dcChromaBits, StandardTables.dcChromaValues));
        tables.put((byte) 16, new HuffmanTable((byte) 0,
                (byte) 1, StandardTables.acLumaBits, StandardTables.acLumaValues));
        tables.put((byte) 17, new HuffmanTable((byte) 1,
                (byte) 1, StandardTables.acChromaBits, StandardTables.acChromaValues));
    }

    private static ObjectList<ScanHeader> ycbcrInterleavedScans() {
        // One scan that interleaves the three components.
        final ObjectList<ScanHeader> scans = new ObjectList<ScanHeader>();
        ScanHeader header = new ScanHeader();
        header.componentIds = new int[]{0X00, 0X01, 0X02};
        scans.addItem(header);
        return scans;
    }

    /**
     * Quantization tables 0 and 1 come from ByteTables, scaled by the source quality with the
     * baseline flag set.
     */
    private void setupQuantTablesA() {
        ConditionalOperand state;
        state = frame;
        final ByteKeyDictionary<QuantizationTable> tables = new ByteKeyDictionary<QuantizationTable>();
        state.setTables(tables);
        state.setDataBuffer(new ByteKeyDictionary<HuffmanTable>());
        tables.put((byte) 0, QuantizationTable.createScaledTable((byte) 0,
                ByteTables.getSizeTable(), sourceInfo.getScaledQuality(), true));
        tables.put((byte) 1, QuantizationTable.createScaledTable((byte) 1,
                ByteTables.getDepthTable(), sourceInfo.getScaledQuality(), true));
    }

    /**
     * Quantization tables 0 and 1 come from CmykTables, scaled by the source quality with the
     * baseline flag set.
     */
    private void setupCmykQuantTables() {
        ConditionalOperand state;
        state = frame;
        final ByteKeyDictionary<QuantizationTable> tables = new ByteKeyDictionary<QuantizationTable>();
        state.setTables(tables);
        state.setDataBuffer(new ByteKeyDictionary<HuffmanTable>());
        tables.put((byte) 0, QuantizationTable.createScaledTable((byte) 0,
                CmykTables.quantTable0, sourceInfo.getScaledQuality(), true));
        tables.put((byte) 1, QuantizationTable.createScaledTable((byte) 1,
                CmykTables.quantTable1, sourceInfo.getScaledQuality(), true));
    }

    //#endregion

    //#region Scan factories

    /**
     * Supply gray scan setup
     */
    private static ObjectList<ScanHeader> grayInterleavedScans() {
        ObjectList<ScanHeader> scans = new ObjectList<ScanHeader>();
        ScanHeader header = new ScanHeader();
        // One scan over the single gray component.
        header.componentIds = new int[]{0X00};
        scans.addItem(header);
        return scans;
    }

    /**
     * Supply gray scan setup
     */
    private static ObjectList<ScanHeader> ycbcrSpectralScans() {
        // Six scans, all on component 0, with the same argument order as each group in the CMYK
        // and RGB progressive lists.
        ObjectList<ScanHeader> scans = new ObjectList<ScanHeader>();
        scans.addItem(new ScanHeader((byte) 0, (byte) 0, 0X00, 0X01, new int[]{0X00}));
        scans.addItem(new ScanHeader((byte) 1, (byte) 5, 0X00, 0X02, new int[]{0X00}));
        scans.addItem(new ScanHeader((byte) 6, (byte) 63, 0X00, 0X02, new int[]{0X00}));
        scans.addItem(new ScanHeader((byte) 1, (byte) 63, 0X02, 0X01, new int[]{0X00}));
        scans.addItem(new ScanHeader((byte) 0, (byte) 0, 0X01, 0X00, new int[]{0X00}));
        scans.addItem(new ScanHeader((byte) 1, (byte) 63, 0X01, 0X00, new int[]{0X00}));
        return scans;
    }

    /// <summary>
    /// Creates quantization tables for quality setting.
    /// </summary>
    /// <param name="baseline">If baseline is selected</param>
    private void setupStandardTables(boolean baseline) {
        // The baseline flag is passed through to both scaled tables: true for the sequential
        // branches and false for the progressive ones.
        ConditionalOperand state;
        state = frame;
        final ByteKeyDictionary<QuantizationTable> tables = new ByteKeyDictionary<QuantizationTable>();
        state.setTables(tables);
        state.setDataBuffer(new ByteKeyDictionary<HuffmanTable>());
        tables.put((byte) 0, QuantizationTable.createScaledTable((byte) 0,
                StandardTables.quantLuma, sourceInfo.getScaledQuality(), baseline));
        tables.put((byte) 1, QuantizationTable.createScaledTable((byte) 1,
                StandardTables.quantChroma, sourceInfo.getScaledQuality(), baseline));
    }

    /**
     * Creates YCbCr progressive scan.
     */
    private static ObjectList<ScanHeader> ycbcrSuccessiveScans() {
        // Ten scans; the first and seventh interleave all three components and the rest each cover
        // one component.
        final ObjectList<ScanHeader> scans = new ObjectList<ScanHeader>(10);
        scans.addItem(new ScanHeader((byte) 0, (byte) 0, 0X00, 0X01, new int[]{0X00, 0X01, 0X02}));
        scans.addItem(new ScanHeader((byte) 1, (byte) 5, 0X00, 0X02, new int[]{0X00}));
        scans.addItem(new ScanHeader((byte) 1, (byte) 63, 0X00, 0X01, new int[]{0X02}));
        scans.addItem(new ScanHeader((byte) 1, (byte) 63, 0X00, 0X01, new int[]{0X01}));
        scans.addItem(new ScanHeader((byte) 6, (byte) 63, 0X00, 0X02, new int[]{0X00}));
        scans.addItem(new ScanHeader((byte) 1, (byte) 63, 0X02, 0X01, new int[]{0X00}));
        scans.addItem(new ScanHeader((byte) 0, (byte) 0, 0X01, 0X00, new int[]{0X00, 0X01, 0X02}));
        scans.addItem(new ScanHeader((byte) 1, (byte) 63, 0X01, 0X00, new int[]{0X02}));
        scans.addItem(new ScanHeader((byte) 1, (byte) 63, 0X01, 0X00, new int[]{0X01}));
        scans.addItem(new ScanHeader((byte) 1, (byte) 63, 0X01, 0X00, new int[]{0X00}));
        return scans;
    }

    //#endregion

    private void prepareScan() {
        // Sets the frame and component layout for scan frame.flags, rebuilds the resamplers, and
        // then runs the mode-dependent step. Mode 0 with coefficients runs the statistics pass;
        // mode 1 installs and writes this scan's Huffman tables.
        final ScanHeader header = frame.getStream().get_Item(frame.flags);
        final ScanProgress progress = scanProgress.get_Item(frame.flags);
        final ComponentInfo[] components = frame.getFrame().getComponents();
        if (header.componentIds.length == 1) {
            final int componentIndex = header.componentIds[0];
            final ComponentInfo info = components[componentIndex];
            // A single-component scan spans that component's own block counts, and each MCU is one
            // block.
            frame.getFrame().setSampleEnd(info.index);
            frame.setMcuRows(info.getWidth());
            components[componentIndex].setLineSize(0X01);
            components[componentIndex].setMcuHeight(0X01);
            components[componentIndex].setMcuWidth(0X01);
            components[componentIndex].setPixelCount(info.getLowSampling() & 0xff);
            components[componentIndex].setBlockWidth(0X01);
            components[componentIndex].setBlockHeight(0X01);            //data unit dimensions are always 1x1 for non-interleaved scans
            header.setDataUnits(new int[]{componentIndex});
            // One data unit per MCU; restart count and EOB run are reused by gatherBlocks as 1 by
            // 1 region factors.
            frame.setBitPosition(0X01);
            header.setRestartCount(0X01);
            header.setEobRun(0X01);
        } else {
            // Interleaved scans are counted in whole MCUs; for example a width of 100 with a
            // largest factor of 2 gives ceil(100 / 16) = 7.
            frame.getFrame().setSampleEnd(IntMath.divideRoundUp(frame.getFrame().getSamplesPerLine() & 0xffff,
                    frame.getFrame().getSampleStart() * 8));
            frame.setMcuRows(IntMath.divideRoundUp(frame.getFrame().getBlockSize() & 0xffff,
                    frame.getFrame().getLines() * 8));
            // Reset to zero here because it serves below as the fill counter for the data unit
            // list, ending as the MCU's data unit count.
            frame.setBitPosition(0X00);
            header.setRestartCount(0X00);
            header.setEobRun(0X00);
            for (int i = 0; i < header.componentIds.length; i++) {
                ComponentInfo info = components[header.componentIds[i]];
                info.setLineSize(info.getComponentSampling() & 0xff);
                info.setMcuHeight(info.getLowSampling() & 0xff);
                header.setRestartCount(MathHelper.Max(header.getRestartCount(), info.getComponentSampling() & 0xff));
                header.setEobRun(MathHelper.Max(header.getEobRun(), info.getLowSampling() & 0xff));
                info.setMcuWidth(info.getMcuHeight() * info.getLineSize());

                info.index = IntMath.divideRoundUp((frame.getFrame().getSamplesPerLine() & 0xffff)
                        * (info.getComponentSampling() & 0xff), frame.getFrame().getSampleStart() * 8);
                info.setSamplingVertical(IntMath.divideRoundUp((frame.getFrame().getBlockSize() & 0xffff)
                        * (info.getLowSampling() & 0xff), frame.getFrame().getLines() * 8));
                // Blocks in the last, possibly partial, MCU column; a block count of 13 with line
                // size 2 leaves 1, while 14 leaves 0 and falls back to the full 2.
                int blocksWide = info.index % info.getLineSize();
                if (blocksWide == 0) {
                    blocksWide = info.getLineSize();
                }
                info.setBlockWidth(blocksWide);
                int blocksHigh = info.getWidth() % info.getMcuHeight();
                if (blocksHigh == 0) {
                    blocksHigh = info.getMcuHeight();
                }
                info.setBlockHeight(blocksHigh);
                // Record the component of each data unit in the MCU
                int count = info.getMcuWidth();
                while (count-- > 0) {
                    int position = frame.getBitPosition();
                    frame.setBitPosition(position + 1);
                    header.getDataUnits()[position] = header.componentIds[i];
                }
            }
        }
        // Built for the scan being set up, and used by gatherBlocks for each of its components.
        resamplers = new ResamplerSet(frame.getCurrentItem().componentIds, frame.getFrame());
        if (coefficientsRequired && mode == 0) {
            // Overwrites this scan's stored tables with the pass result, which is null until the
            // scan's last pass.
            progress.huffmanTables = encodeCurrentScan();
        }
        if (mode == 1) {
            // Tables from the statistics pass replace the dictionary entries with the same table
            // id.
            if (coefficientsRequired && progress.huffmanTables != null) {
                for (HuffmanTable table : progress.huffmanTables) {
                    frame.getDataBuffer().put(table.getTableId(), table);
                }
            }

            // Writes each table not marked optimized to the current scan's stream; the iterator is
            // disposed in finally when it supports it.
            Iterator iterator = frame.getDataBuffer().getValues().iterator();
            try {
                while (iterator.hasNext()) {
                    HuffmanTable table = (HuffmanTable) iterator.next();
                    if (!table.isOptimized()) {
                        HuffmanTable.writeTables(bitWriters.get_Item(frame.flags).getBaseStream(), new HuffmanTable[]{table});
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Copies an 8 by 8 block from one channel buffer: row is the first x and column the first
     * line. With 50 block columns, row 16 and column 24 read from index 24 * 400 + 16 minus
     * coefficientsDone.
     */
    private short[] extractBlock(int pass, int row, int column) {
        final short[] block = new short[64];
        int blockRow = column;
        for (int y = 0; y < 8; y++) {
            int index = 0;
            for (int x = row; x < row + 8; x++, index++) {
                block[index + y * 8] = getBlocks()[pass][blockRow
                        * frame.getSequence() * 8 + x - coefficientsDone];
            }
            blockRow++;
        }
        return block;
    }

    /**
     * Adds count scans' worth of output objects, each stream wrapped by a decode context and that
     * context by a bit writer, keeping the three lists aligned by index.
     */
    private void addComponentEntries(int count) {
        for (int i = 0; i < count; i++) {
            final OffsetStream output = StreamFactory.create(0L);
            streams.addItem(output);
            final DecodeContext context = new DecodeContext(output.getStream());
            decodeContexts.addItem(context);
            BitWriter2 writer = new BitWriter2(context);
            bitWriters.addItem(writer);
        }
    }

    /**
     * Per-scan position in the image, shared by the statistics and encoding passes.
     */
    public static class ScanProgress {

        /**
         * Samples of the channel buffers already consumed by this scan's passes, subtracted by
         * gatherBlocks.
         */
        int offset;
        int blockRow;
        int blockColumn;
        /**
         * Huffman tables supplied for this scan or produced by its statistics pass; null until the
         * last pass.
         */
        HuffmanTable[] huffmanTables;

        ScanProgress(HuffmanTable[] tables) {
            huffmanTables = tables;
        }

        /**
         * Returns the scan to its start and clears any tables it held.
         */
        public final void reset() {
            offset = 0;
            blockRow = 0;
            blockColumn = 0;
            huffmanTables = null;
        }
    }

}
