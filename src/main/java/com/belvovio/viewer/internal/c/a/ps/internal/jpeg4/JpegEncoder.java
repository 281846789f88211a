package com.belvovio.viewer.internal.c.a.ps.internal.jpeg4;

import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.ImageSource;
import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.errors.ImageException2;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.imageoptions.JpegOptions;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultFunctions;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ArrayUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.StreamUtil2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.SwapStreamManager;
import com.belvovio.viewer.internal.c.a.ps.internal.dct.JpegDctEncoder;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.ImageFormatInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.huffman2.HuffmanEncoder;
import com.belvovio.viewer.internal.c.a.ps.internal.huffman2.HuffmanEncoderBase;
import com.belvovio.viewer.internal.c.a.ps.internal.huffman2.ProgressiveScanEncoder;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.BitWriter2;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.FrameComponent;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.FrameCursor;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.FrameHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.HuffmanTable;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.MarkerWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.QuantizationTable;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.ScanHeader;
import com.belvovio.viewer.internal.jpeg7.ComponentRowFilters;
import com.belvovio.viewer.internal.jpeg7.RowFilter;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.pooling.ObjectPool;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.pooling.Pools;
import com.belvovio.viewer.internal.codec.quantization.EncodedBlockSet;
import com.belvovio.viewer.internal.codec.quantization.QuantizationTableBuilder;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.tables.CmykTables;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.jpeg.IntMath;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.jpeg.JpegTables;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.tables.StandardTables;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffdirectory.TiffTagSet;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.transform.DctUtils;
import com.belvovio.viewer.internal.c.a.ps.cancellation.CancellationSource;
import com.belvovio.viewer.internal.c.a.ps.cancellation.CancellationToken;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.system.io.Stream;

import java.util.Iterator;

/**
 * releaseManagedResources undoes what the constructors and initialize set up: per-scan streams,
 * stripe arrays, the codec and the registration with the memory scope. encodeBlocks and
 * optimizeStripe each consume one stripe per call and report completion only once their counters
 * reach the last block row.
 */
public class JpegEncoder extends DisposableResource {

    /**
     * One sample array per channel, holding a single stripe of stripeHeight block rows by
     * getLevel() blocks of 64 samples. The getter returns this live array, and extractBlocks and
     * extractBlock read it at positions shifted back by ScanState.offset or processedCount so that
     * absolute rows land inside the stripe.
     */
    private short[][] channelBuffers;
    /**
     * The constructors and setDimensions copy into this instance instead of keeping the caller's
     * rectangle. initialize reads its width and height into the frame header, so it has to hold
     * the size before initialize runs.
     */
    private final Rectangle2 dimensions = new Rectangle2();
    /**
     * One DCT and quantization state per scan, added by initialize in scan-list order and picked
     * with frame.index.
     */
    private final EntryIterable<JpegDctEncoder> dctStates = new EntryIterable();

    /**
     * Row filters for the components of the scan being processed; prepareScan rebuilds it per scan
     * and extractBlocks asks it for the filter of the j-th component of that scan.
     */
    private ComponentRowFilters scanEncoder;
    /**
     * One entropy encoder per scan, index-aligned with the scan list: HuffmanEncoder for
     * sequential scripts, ProgressiveScanEncoder for progressive ones, each bound to the segment
     * writer of the same index.
     */
    private EntryIterable<HuffmanEncoderBase> entropyStates = new EntryIterable();
    /**
     * Set by initialize when Huffman tables come from a statistics pass instead of the fixed
     * tables of setupHuffmanTables; only the 8-bit sequential gray and three-component setups set
     * it false. With mode 0 it makes prepareScan run encodeStripe; with mode 1 it makes
     * prepareScan load the tables stored in ScanState.
     */
    private boolean needsSecondPass;

    private JpegOptions options;
    private FrameCursor frame;
    /**
     * Block rows per stripe, equal to the header's getTileWidth() times stripeBlocks; the initial
     * 1 holds only until a constructor computes it.
     */
    private int stripeHeight = 1;
    /**
     * Block-row groups, each getTileWidth() block rows tall, per stripe; state.column advances by
     * at most this much per call.
     */
    private int stripeBlocks = 1;
    /**
     * Number of block-row groups of getTileWidth()*8 pixel rows covering the image height,
     * computed in initialize; it clips state.column and becomes stripeBlocks when one stripe fits
     * the budget.
     */
    private int blockHeight;

    /**
     * Sizes the stripe buffers through bytesForProcessor and receives releaseProcessor(this) on
     * release; the copying constructor shares the source encoder's scope.
     */
    private final MemoryScope root;
    /**
     * encodeBlocks writes scan headers, prepareScan writes Huffman tables and flushOutput copies
     * scans out only when this is 1; with 0 and needsSecondPass the encoder runs the statistics
     * pass through encodeStripe.
     */
    private final int mode;

    /**
     * Per-scan output stacks built by initStreams in scan order: the ImageSource holds the bytes,
     * a MarkerWriter writes onto its inner stream and a BitWriter2 wraps that MarkerWriter for the
     * entropy coder; index i in these three lists belongs to scan i.
     */
    private EntryIterable<MarkerWriter> outputStreams = new EntryIterable();
    private EntryIterable<ImageSource> dataStreams = new EntryIterable();
    private EntryIterable<BitWriter2> segmentWriters = new EntryIterable();
    /**
     * Per-scan progress through the image and that scan's Huffman tables.
     */
    private EntryIterable<ScanState> scanStates = new EntryIterable();

    /**
     * Created on the first optimizeStripe call from the codec's RD settings and kept for later
     * stripes so its statistics accumulate over the whole image.
     */
    private QuantizationTableBuilder rdOptimizer;
    /**
     * Samples per channel consumed by earlier optimizeStripe calls; extractBlock subtracts it to
     * turn an absolute row into a stripe-buffer index.
     */
    private int processedCount = 0;
    /**
     * Block rows consumed by optimizeStripe; reaching getStride() triggers computeTables.
     */
    private int blocksProcessed = 0;
    /**
     * Set at the end of the first encodeBlocks call; from then on encodeBlocks skips DCT and
     * entropy initialization and the scan headers, which belong to the first stripe only.
     */
    private boolean finished = false;

    /**
     * Builds an encoder on another encoder's geometry and buffers, with its own options, mode,
     * output stream and optional per-scan Huffman tables such as a list from getTables. It
     * initializes from the copied dimensions first, then takes over the source's channel arrays
     * and stripe sizes without computing a memory budget, so the source's stripe layout has to
     * suit this encoder's frame.
     */
    public JpegEncoder(JpegEncoder imageTarget, JpegOptions ops, MarkerWriter stream, EntryIterable<HuffmanTable[]> tables, int mode) {
        imageTarget.dimensions.copyTo(this.dimensions);
        this.mode = mode;
        initialize(ops, tables);

        short[][] buffers = imageTarget.getChannelBuffers();
        channelBuffers = new short[buffers.length][];
        // Copies only the inner array references, so both encoders read the same stripe arrays;
        // the outer array is new, and releasing this encoder nulls its own slots without touching
        // the source's.
        System.arraycopy(buffers, 0, channelBuffers, 0, buffers.length);
        root = imageTarget.root;

        // Stripe sizes are taken as they are so this encoder walks the shared buffers in the same
        // steps; blockHeight is still recomputed by initialize from the dimensions.
        stripeBlocks = imageTarget.stripeBlocks;
        stripeHeight = imageTarget.stripeHeight;

        // flushOutput in mode 1 reads its destination from this frame output, so a writing encoder
        // needs one of the constructors that receive a stream.
        frame.setOutput(new BitWriter2(stream));
    }

    /**
     * Sizes the per-channel stripe buffers from the memory scope's budget; initialize runs first
     * because the sizing reads the frame's getStride(), getLevel() and getTileWidth().
     */
    public JpegEncoder(Rectangle2 size, JpegOptions ops, PixelFormat2 pixelfmt, int mode, EntryIterable<HuffmanTable[]> tables, MemoryScope scope) {
        size.copyTo(this.dimensions);
        this.mode = mode;
        initialize(ops, tables);
        channelBuffers = new short[pixelfmt.getChannelsCount()][];
        root = scope != null ? scope : MemoryScope.root;

        // Half of the scope's budget for this encoder, capped at Integer.MAX_VALUE before the cast
        // so a large long budget cannot wrap into a negative int.
        int bytes = (int) Math.min(root.bytesForProcessor(this) / 2, Integer.MAX_VALUE);

        // Bytes of one group of getTileWidth() block rows for one channel, at 64 samples per block
        // and 2 bytes per short; times the channel count it is the lowest budget the retry loop
        // halves down to.
        int minLiftDivs = frame.getHeader().getTileWidth() * frame.getLevel() * 64 * 2;
        int minBytes = minLiftDivs * pixelfmt.getChannelsCount();
        boolean buffersCreated = false;
        long stripeSize = minLiftDivs;
        // Halve the memory budget on allocation failure until the stripe buffers fit
        do {
            try {
                // Bytes one channel needs for the whole padded image.
                stripeSize = ((long) frame.getStride()) * frame.getLevel() * 64L * 2L;
                // Number of stripes needed so that all channels, counted at a further factor of 2,
                // fit in bytes. Example: getStride() 7, getLevel() 13, one channel, getTileWidth()
                // 1 give stripeSize 7*13*64*2 = 11648 and a dividend of 23296; with bytes 8000 and
                // ceilDivide returning 3, the branch below sets stripeBlocks to 7 / (3*1) = 2.
                long liftDivs = ArrayUtils.ceilDivide(stripeSize * pixelfmt.getChannelsCount() * 2L, bytes);
                if (liftDivs > 1) {
                    this.stripeBlocks = MathUtils.max(1, frame.getStride() / ((int) liftDivs * frame.getHeader().getTileWidth()));
                } else {
                    // One stripe is enough, so stripeBlocks takes every block-row group of the
                    // image.
                    this.stripeBlocks = blockHeight;
                }

                // stripeHeight is in block rows and stripeSize is now in samples per channel, not
                // bytes: with stripeBlocks 2, getTileWidth() 1 and getLevel() 13 it is 2*13*64 =
                // 1664 shorts.
                stripeHeight = frame.getHeader().getTileWidth() * this.stripeBlocks;
                stripeSize = (long) stripeHeight * frame.getLevel() * 64L;

                for (int j = 0; j < pixelfmt.getChannelsCount(); j++) {
                    // An OutOfMemoryError from any of these allocations lands in the catch below
                    // and the loop tries again with a smaller budget; arrays from a failed attempt
                    // are replaced on the next pass.
                    this.getChannelBuffers()[j] = new short[(int) stripeSize];
                }
                buffersCreated = true;
            } catch (OutOfMemoryError e) {
                // Gives up once the stripe is a single block-row group or the attempted size
                // equals minLiftDivs; the ImageException2 keeps the OutOfMemoryError as its cause.
                if (this.stripeBlocks == 1 || stripeSize == minLiftDivs) {
                    throw new ImageException2("Not enough memory to process jpeg file.", e);
                }

                // Halves the budget but not below minBytes, so the next pass gets a larger
                // liftDivs and fewer block-row groups per stripe unless the budget is already at
                // minBytes.
                bytes = MathUtils.max(bytes >> 1, minBytes);
            }
        }
        while (!buffersCreated);
    }

    /**
     * Same sizing as the constructor without a stream, plus a frame output over stream so
     * flushOutput has a destination.
     */
    public JpegEncoder(Rectangle2 size, JpegOptions ops, MarkerWriter stream, PixelFormat2 pixelfmt, int mode, EntryIterable<HuffmanTable[]> tables, MemoryScope scope) {
        this(size, ops, pixelfmt, mode, tables, scope);
        frame.setOutput(new BitWriter2(stream));
    }

    /**
     * Copies, in scan order, every table of each ScanState's table set with copyTable. Scans whose
     * tables are null are skipped, so the list is shorter than the scan count whenever some scan
     * has none, and initialize in another encoder ignores a list whose size differs from its own
     * scan count.
     */
    public final EntryIterable<HuffmanTable[]> getTables() {
        EntryIterable<HuffmanTable[]> tables = new EntryIterable<HuffmanTable[]>();
        int tilesCount = frame.getTileList().size();

        for (int i = 0; i < tilesCount; i++) {
            HuffmanTable[] tableset = this.scanStates.get_Item(i).tables;

            if (tableset != null) {
                HuffmanTable[] copy = new HuffmanTable[tableset.length];
                int length = tableset.length;

                for (int index = 0; index < length; ++index) {
                    copy[index] = tableset[index].copyTable();
                }

                tables.addItem(copy);
            }
        }

        return tables;
    }

    /**
     * Counted in block rows of 8 pixel rows each, so a value of 2 means 16 pixel rows per stripe.
     */
    public final int getStripeHeight() {
        return stripeHeight;
    }

    public final FrameCursor getFrame() {
        return this.frame;
    }

    /**
     * The per-scan lists built in initialize are indexed through this frame's tile list and index,
     * so a replacement frame needs the same scans in the same order.
     */
    public final void setFrame(FrameCursor frame) {
        this.frame = frame;
    }

    /**
     * Returns the live array; the contents of its inner arrays are what encodeBlocks and
     * optimizeStripe read.
     */
    public final short[][] getChannelBuffers() {
        return channelBuffers;
    }

    public final Rectangle2 getDimensions() {
        return dimensions;
    }

    /**
     * Copies into the existing rectangle; the header geometry, stride and level that initialize
     * derived from the old size are not recomputed.
     */
    public final void setDimensions(Rectangle2 rect) {
        rect.copyTo(dimensions);
    }

    public final JpegOptions getOptions() {
        return options;
    }

    /**
     * Consumes one stripe of the channel buffers for every scan in the tile list, with frame.index
     * as the shared scan cursor that prepareScan, extractBlocks and the per-scan lists read. In
     * mode 1 each scan's blocks are quantized and entropy-coded into that scan's own stream; in
     * mode 0 the loop runs only prepareScan, which does the statistics pass when needsSecondPass
     * is set.
     */
    public final void encodeBlocks() {
        // Block rows in the image height, which initialize stored in the header's restart interval
        // field.
        int height = IntMath.divideRoundUp(frame.getHeader().getRestartInterval() & 0xffff, 8);
        // Pools for the 64-sample blocks and for the per-component sample rectangles, created once
        // per call and shared by every row and scan that extractBlocks handles in this call.
        final ObjectPool<short[]> blockPool = Pools.allocate(short[].class, 0, new ResultFunctions.Func0<short[]>() {
            @Override
            public Object execute() {
                return this.createBlock();
            }

            public short[] createBlock() {
                return new short[64];
            }
        });

        final ObjectPool<Short> shortPool = Pools.allocate(short.class, 1);

        // The loop variable is frame.index itself, so the helpers called inside read the current
        // scan from the frame; it is left equal to the scan count afterwards.
        for (frame.index = 0; frame.index < frame.getTileList().size(); frame.index++) {
            this.prepareScan();

            if (mode == 1) {
                ScanHeader tile = frame.getTileList().get_Item(frame.index);
                JpegDctEncoder dctState = this.dctStates.get_Item(frame.index);
                HuffmanEncoderBase entropyEncoder = this.entropyStates.get_Item(frame.index);

                // Only on the first call: prepares the DCT and entropy states and writes the scan
                // header into this scan's stream, after prepareScan has had its turn to write the
                // scan's Huffman tables.
                if (!this.finished) {
                    dctState.initialize();
                    entropyEncoder.finish();
                    ScanHeader.writeScanHeader(this.outputStreams.get_Item(frame.index), frame.getHeader(), frame.getTileList().get_Item(frame.index));
                }

                ScanState state = scanStates.get_Item(frame.index);
                // Clips the step to what is left: with blockHeight 7, stripeBlocks 2 and column 6,
                // colCount is 1; rowCount clips against height the same way.
                int colCount = state.column + stripeBlocks > blockHeight ? blockHeight - state.column : stripeBlocks;
                int rowCount = state.row + stripeHeight > height ? height - state.row : stripeHeight;

                // Interleaved scans advance in block-row groups through column; single-component
                // scans advance in block rows unless the check below finds the component coarser
                // than the frame grid.
                int mode = tile.componentIds.length > 1 ? 1 : 0;

                if (mode == 0 && frame.getHeader().isProgressive()) {
                    FrameComponent comp = frame.getHeader().getComponents()[tile.componentIds[0]];
                    // Frame block rows per component block row: with getStride() 8 and
                    // getHorizontalBlocks() 4 this is 2, so the scan steps in groups like an
                    // interleaved one.
                    int colPerBlock = frame.getStride() / comp.getHorizontalBlocks();

                    if (colPerBlock > 1) {
                        mode = 1;
                    }
                }

                // start and count cover either the group range from column to column plus colCount
                // or the block-row range from row to row plus rowCount.
                int start = mode != 0 ? state.column : state.row;
                int count = mode != 0 ? start + colCount : start + rowCount;

                CancellationToken token = CancellationSource.getCurrent();
                for (int i = start; i < count; i++) {
                    // The cancellation token is checked only when i is a multiple of 100, not on
                    // every row.
                    if (i % 100 == 0 && token.isInterrupted()) {
                        throw new OperationInterruptedException("The operation has been interrupted.");
                    }

                    // prepareScan set getHeight() to the number of blocks (single-component scan)
                    // or block groups (interleaved scan) across the image, so the inner variable
                    // is the horizontal position passed to extractBlocks as its column.
                    int componentCount = frame.getHeader().getHeight();
                    for (int component = 0; component < componentCount; component++) {
                        short[][] blocks = this.extractBlocks(component, i, blockPool, shortPool);
                        entropyEncoder.encodeBlocks(dctState.quantize(blocks));
                    }
                }

                // offset accumulates the samples of the rows just consumed, which extractBlocks
                // subtracts to map absolute rows onto the next stripe; row and column advance by
                // the clipped counts.
                state.offset += rowCount * frame.getLevel() * 64;
                state.column += colCount;
                state.row += rowCount;

                // The scan's entropy output is flushed only after its last block row.
                if (state.row == height) {
                    //write blocks to result
                    entropyEncoder.flush();
                }
            }
        }

        finished = true;
        ScanState state = this.scanStates.get_Item(0);

        // Every scan computes its counters from the same stripeHeight and height, so scan 0's row
        // reflects the others; flushOutput then copies the scans out when mode is 1.
        if (state.row == height) {
            this.flushOutput();
        }
    }

    /**
     * Feeds every 8x8 block of every channel in the current stripe, as doubles, to the
     * QuantizationTableBuilder and returns its tables once getStride() block rows have been seen,
     * null before that. Example: with getStride() 7 and stripeHeight 2 the calls handle 2, 2, 2
     * and 1 block rows and only the fourth returns a result. Its counters are separate from the
     * ScanState ones used by encodeBlocks.
     */
    public final EncodedBlockSet optimizeStripe() {
        int channelCount = getChannelBuffers().length;
        // The channel count comes from the buffers and is written into the codec's RD settings
        // before the builder is created or fed; the loop below reads it back from those settings.
        frame.getCodec().getRdOptSettings().setChannelCount(channelCount);

        if (rdOptimizer == null) {
            rdOptimizer = new QuantizationTableBuilder(frame.getCodec().getRdOptSettings());
        }

        // Clips the last stripe to the remaining block rows, e.g. 7 - 6 = 1 when blocksProcessed
        // is 6 and stripeHeight 2.
        final int count = blocksProcessed + stripeHeight > frame.getStride() ? frame.getStride() - blocksProcessed : stripeHeight;
        final int end = blocksProcessed + count;
        int startIndex = blocksProcessed;
        int channelsToProcess = frame.getCodec().getRdOptSettings().getChannelCount();
        final int blocksPerRow = frame.getLevel();
        for (int ii = 0; ii < channelsToProcess; ii++) {
            for (int i = startIndex; i < end; i++) {
                // y is an absolute pixel row; extractBlock subtracts processedCount to find it in
                // the stripe.
                int y = i * 8;
                for (int j = 0; j < blocksPerRow; j++) {
                    double[] argCurrent = DctUtils.toDoubles(this.extractBlock(ii, j * 8, y));
                    rdOptimizer.addValues(ii, argCurrent);
                }
            }
        }

        // Advances by the samples and block rows consumed, e.g. 2*13*64 = 1664 samples for two
        // rows of 13 blocks.
        processedCount += count * frame.getLevel() * 64;
        this.blocksProcessed += count;

        if (blocksProcessed == frame.getStride()) {
            int width = blocksPerRow * frame.getStride();
            // width is the total block count per channel, getLevel() blocks across times
            // getStride() down, and width*64 its sample count.
            return rdOptimizer.computeTables(width, width * 64);
        }
        return null;
    }

    /**
     * Builds the frame from the options: codec, quantization tables, frame header with its
     * components, scan script, per-scan streams and entropy encoders, then the header geometry and
     * one DCT state and ScanState per scan. Unsupported color types, compression types or bit
     * depths throw before any per-scan stream is created. tables seeds ScanState.tables in order
     * when its size equals the number of scans.
     */
    public final void initialize(JpegOptions imageOptions, EntryIterable<HuffmanTable[]> tables) {
        this.options = imageOptions;
        frame = new FrameCursor();

        // An options object that is itself a TiffTagSet serves as the codec directly; otherwise a
        // new TiffTagSet wraps the options, and releaseManagedResources closes whichever one ends
        // up here.
        frame.setCodec(TypeHelper.castAs(options, TiffTagSet.class) != null
                ? TypeHelper.castAs(options, TiffTagSet.class)
                : new TiffTagSet(options));
        // Color type 4 with a JFIF header is encoded like color type 1
        int actualType = imageOptions.getColorType() == 4 && imageOptions.getJfif() != null ? 1 : imageOptions.getColorType();

        // Color types 0 and 1 build one- and three-component frames with the standard tables; 4
        // without JFIF builds three components with a single quantization slot; 3 and 2 build four
        // components and differ in their quantization tables, 3 also requiring both ICC profiles.
        // Compression type 0 picks a sequential script and HuffmanEncoder, 1 a progressive script
        // and ProgressiveScanEncoder.
        switch (actualType) {
            case 0:
                switch (options.getCompressionType()) {
                    case 0:
                        this.setupStandardQuantTables(true);

                        // 8-bit sequential frames use the fixed Huffman tables and need no
                        // statistics pass; 12-bit ones get a different frame type byte and rely on
                        // tables from that pass.
                        if ((imageOptions.getBitsPerChannel() & 255) == 8) {
                            frame.setHeader(new FrameHeader((byte) -64, createGrayComponents()));
                            setupHuffmanTables();
                            this.needsSecondPass = false;
                        } else {
                            if ((imageOptions.getBitsPerChannel() & 255) != 12) {
                                throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                            }

                            frame.setHeader(new FrameHeader((byte) -63, createGrayComponents()));
                            this.needsSecondPass = true;
                        }

                        frame.getHeader().setPrecision(imageOptions.getBitsPerChannel());
                        EntryIterable<ScanHeader> headers = this.createScanScriptGray();
                        frame.setTileList(headers);

                        int headerCount = headers.size();
                        // initStreams creates one stream stack per scan and entropy encoder i is
                        // bound to segment writer i, so each scan codes into its own buffer.
                        this.initStreams(headerCount);
                        for (int i = 0; i < headerCount; i++) {
                            BitWriter2 bitWriter2 = this.segmentWriters.get_Item(i);
                            this.entropyStates.addItem(new HuffmanEncoder(this.frame, bitWriter2));
                        }

                        break;
                    case 1:
                        // The progressive gray setup passes false where the sequential one passes
                        // true to createScaledTable, and it needs the statistics pass whatever the
                        // bit depth.
                        this.setupStandardQuantTables(false);
                        frame.setHeader(new FrameHeader((byte) -62, createGrayComponents()));
                        frame.getHeader().setPrecision(imageOptions.getBitsPerChannel());
                        frame.setTileList(createProgressiveScriptGray());
                        this.needsSecondPass = true;
                        this.initStreams(frame.getTileList().size());

                        for (int i = 0; i < frame.getTileList().size(); i++) {
                            BitWriter2 bitWriter2 = this.segmentWriters.get_Item(i);
                            this.entropyStates.addItem(new ProgressiveScanEncoder(this.frame, bitWriter2));
                        }

                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;
            case 1:
                switch (options.getCompressionType()) {
                    case 0:
                        this.setupStandardQuantTables(true);
                        if ((imageOptions.getBitsPerChannel() & 255) == 8) {
                            frame.setHeader(new FrameHeader((byte) -64, createYCbCrComponents()));
                            setupHuffmanTables();
                            this.needsSecondPass = false;
                        } else {
                            if ((imageOptions.getBitsPerChannel() & 255) != 12) {
                                throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                            }

                            frame.setHeader(new FrameHeader((byte) -63, createYCbCrComponents()));
                            this.needsSecondPass = true;
                        }

                        frame.getHeader().setPrecision(imageOptions.getBitsPerChannel());
                        frame.setTileList(createScanScriptSingle3());
                        this.initStreams(frame.getTileList().size());

                        for (int i = 0, count = frame.getTileList().size(); i < count; i++) {
                            BitWriter2 bitWriter2 = this.segmentWriters.get_Item(i);
                            this.entropyStates.addItem(new HuffmanEncoder(this.frame, bitWriter2));
                        }
                        break;
                    case 1:
                        this.setupStandardQuantTables(false);
                        frame.setHeader(new FrameHeader((byte) -62, createYCbCrComponents()));
                        frame.getHeader().setPrecision(imageOptions.getBitsPerChannel());
                        frame.setTileList(createProgressiveScriptYcc());
                        this.needsSecondPass = true;
                        this.initStreams(frame.getTileList().size());

                        for (int i = 0, count = frame.getTileList().size(); i < count; i++) {
                            BitWriter2 bitWriter2 = this.segmentWriters.get_Item(i);
                            this.entropyStates.addItem(new ProgressiveScanEncoder(this.frame, bitWriter2));
                        }
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;
            case 4:
                // Color type 4 without JFIF sets up one quantization slot and needs the statistics
                // pass for either compression type.
                this.setupQuantTablesCmyk();
                this.needsSecondPass = true;

                switch (options.getCompressionType()) {
                    case 0:
                        if ((imageOptions.getBitsPerChannel() & 255) == 8) {
                            frame.setHeader(new FrameHeader((byte) -64, createRgbComponents()));
                        } else {
                            if ((imageOptions.getBitsPerChannel() & 255) != 12) {
                                throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                            }

                            frame.setHeader(new FrameHeader((byte) -63, createRgbComponents()));
                        }

                        frame.getHeader().setPrecision(imageOptions.getBitsPerChannel());
                        frame.setTileList(createScanScript3());
                        this.initStreams(frame.getTileList().size());

                        for (int i = 0; i < frame.getTileList().size(); i++) {
                            BitWriter2 bitWriter2 = this.segmentWriters.get_Item(i);
                            this.entropyStates.addItem(new HuffmanEncoder(this.frame, bitWriter2));
                        }
                        break;
                    case 1:
                        frame.setHeader(new FrameHeader((byte) -62, createRgbComponents()));
                        frame.getHeader().setPrecision(imageOptions.getBitsPerChannel());
                        frame.setTileList(createProgressiveScript3());
                        this.initStreams(frame.getTileList().size());

                        for (int i = 0; i < frame.getTileList().size(); i++) {
                            BitWriter2 bitWriter2 = this.segmentWriters.get_Item(i);
                            this.entropyStates.addItem(new ProgressiveScanEncoder(this.frame, bitWriter2));
                        }
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;
            case 3:
                // Both ICC profiles must be present before anything else is built for this color
                // type.
                if (options.getRgbColorProfile() == null || options.getCmykColorProfile() == null) {
                    throw new ArgumentException("Icc profiles needed to perform saving in CMYK format.");
                }

                this.setupQuantTablesCmykAlt();
                this.needsSecondPass = true;

                switch (options.getCompressionType()) {
                    case 0:
                        if ((imageOptions.getBitsPerChannel() & 255) == 8) {
                            frame.setHeader(new FrameHeader((byte) -64, createFourComponents()));
                        } else {
                            if ((imageOptions.getBitsPerChannel() & 255) != 12) {
                                throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                            }

                            frame.setHeader(new FrameHeader((byte) -63, createFourComponents()));
                        }

                        frame.getHeader().setPrecision(imageOptions.getBitsPerChannel());
                        frame.setTileList(createScanScript4());
                        this.initStreams(frame.getTileList().size());

                        for (int i = 0, count = frame.getTileList().size(); i < count; i++) {
                            BitWriter2 bitWriter2 = this.segmentWriters.get_Item(i);
                            this.entropyStates.addItem(new HuffmanEncoder(this.frame, bitWriter2));
                        }

                        break;
                    case 1:
                        frame.setHeader(new FrameHeader((byte) -62, createFourComponents()));
                        frame.getHeader().setPrecision(imageOptions.getBitsPerChannel());
                        frame.setTileList(createProgressiveScript4());
                        this.initStreams(frame.getTileList().size());

                        for (int i = 0, count = frame.getTileList().size(); i < count; i++) {
                            BitWriter2 bitWriter2 = this.segmentWriters.get_Item(i);
                            this.entropyStates.addItem(new ProgressiveScanEncoder(this.frame, bitWriter2));
                        }
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;
            case 2:
                // Color type 2 uses the same four components and scripts as type 3 but the
                // quantization tables from JpegTables.
                this.setupQuantTablesYcc();
                this.needsSecondPass = true;

                switch (options.getCompressionType()) {
                    case 0:
                        if ((imageOptions.getBitsPerChannel() & 255) == 8) {
                            frame.setHeader(new FrameHeader((byte) -64, createFourComponents()));
                        } else {
                            if ((imageOptions.getBitsPerChannel() & 255) != 12) {
                                throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                            }

                            frame.setHeader(new FrameHeader((byte) -63, createFourComponents()));
                        }

                        frame.getHeader().setPrecision(imageOptions.getBitsPerChannel());
                        frame.setTileList(createScanScript4());
                        this.initStreams(frame.getTileList().size());

                        for (int i = 0, count = frame.getTileList().size(); i < count; i++) {
                            BitWriter2 bitWriter2 = this.segmentWriters.get_Item(i);
                            this.entropyStates.addItem(new HuffmanEncoder(this.frame, bitWriter2));
                        }
                        break;
                    case 1:
                        frame.setHeader(new FrameHeader((byte) -62, createFourComponents()));
                        frame.getHeader().setPrecision(imageOptions.getBitsPerChannel());
                        frame.setTileList(createProgressiveScript4());
                        this.initStreams(frame.getTileList().size());

                        for (int i = 0, count = frame.getTileList().size(); i < count; i++) {
                            BitWriter2 bitWriter2 = this.segmentWriters.get_Item(i);
                            this.entropyStates.addItem(new ProgressiveScanEncoder(this.frame, bitWriter2));
                        }
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;
            default:
                throw new ArgumentOutOfRangeException("ColorType");
        }

        // Header fields carry the image geometry: tile height holds the image width and restart
        // interval the image height, each masked to 16 bits, so a width of 70000 would be stored
        // as 4464. Later size computations read them back from these fields.
        FrameHeader header = frame.getHeader();
        header.setTileHeight(dimensions.getWidth() & 65535);
        header.setRestartInterval(dimensions.getHeight() & 0xffff);

        FrameComponent[] components;
        int componentCount;
        int ci;
        FrameComponent comp;
        // Header width becomes the largest horizontal sampling factor and tile width the largest
        // vertical one, starting from whatever the header held.
        for (ci = 0, componentCount = (components = header.getComponents()).length; ci < componentCount; ++ci) {
            comp = components[ci];
            header.setWidth(MathUtils.max(header.getWidth(), comp.getHorizontalSampling() & 255));
            header.setTileWidth(MathUtils.max(header.getTileWidth(), comp.getVerticalSampling() & 255));
        }

        for (ci = 0, componentCount = (components = header.getComponents()).length; ci < componentCount; ++ci) {
            comp = components[ci];
            // Per component, index is its block count across and getHorizontalBlocks() its block
            // count down, scaled by its sampling relative to the largest; e.g. a 100-pixel width
            // with horizontal sampling 2 of maximum 2 gives divideRoundUp(200, 16), and a
            // sampling-1 component divideRoundUp(100, 16).
            comp.index = IntMath.divideRoundUp((header.getTileHeight() & 0xffff) * (comp.getHorizontalSampling() & 255), header.getWidth() * 8);
            comp.setHorizontalBlocks(IntMath.divideRoundUp((header.getRestartInterval() & 0xffff) * (comp.getVerticalSampling() & 255), header.getTileWidth() * 8));
        }

        // Counts block-row groups of getTileWidth()*8 pixel rows in the image height.
        blockHeight = IntMath.divideRoundUp(header.getRestartInterval() & 0xffff, header.getTileWidth() * 8);

        // Height and width padded to whole group sizes; stride is then the block rows and level
        // the block columns of the padded image, the grid on which the stripe buffers and offsets
        // are laid out.
        int align = IntMath.alignUp(header.getRestartInterval() & 0xffff, header.getTileWidth() * 8);
        int dimWidth = IntMath.alignUp(header.getTileHeight() & 0xffff, header.getWidth() * 8);

        frame.setStride(align / 8);
        frame.setLevel(dimWidth / 8);

        // Adds one DCT state and one ScanState per scan, in scan order, completing the per-scan
        // lists begun by initStreams and the entropy encoders.
        for (int i = 0; i < frame.getTileList().size(); i++) {
            this.dctStates.addItem(new JpegDctEncoder(frame));
            HuffmanTable[] tableset = null;

            // Supplied tables are used only when there is one set per scan; otherwise every
            // ScanState starts with null tables.
            if (tables != null && tables.size() == frame.getTileList().size()) {
                tableset = tables.get_Item(i);
            }

            this.scanStates.addItem(new ScanState(tableset));
        }
    }

    /**
     * Tells, before an encoder exists, whether the options need the statistics pass; for every
     * combination initialize accepts it returns the value initialize gives needsSecondPass. It
     * throws only for a sequential type 0 or 1 request whose depth is neither 8 nor 12, and
     * returns false for color types outside 0 to 4.
     */
    public static boolean requiresBlockProcessing(JpegOptions options) {
        boolean result = false;
        switch (options.getColorType() == 4 && options.getJfif() != null ? 1 : options.getColorType()) {
            case 0:
            case 1:
                switch (options.getCompressionType()) {
                    case 0:
                        if ((options.getBitsPerChannel() & 255) == 8) {
                            result = false;
                        } else {
                            if ((options.getBitsPerChannel() & 255) != 12) {
                                throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                            }

                            result = true;
                        }
                        break;
                    // No break follows, but control leaves the inner switch here anyway;
                    // compression types other than 0 and 1 leave result false for color types 0
                    // and 1.
                    case 1:
                        result = true;
                }
                break;
            case 2:
            case 3:
            case 4:
                result = true;
        }

        return result;
    }

    @Override
    protected void releaseManagedResources() {
        // Closes each scan's MarkerWriter and ImageSource unless already disposed, drops the
        // stripe arrays, closes the codec, empties and drops the per-scan lists and leaves the
        // memory scope before the base class runs; methods that read frame or the lists fail
        // afterwards.
        int tilesCount = frame.getTileList().size();

        for (int i = 0; i < tilesCount; i++) {

            MarkerWriter stream = this.outputStreams.get_Item(i);
            if (stream != null && !stream.getDisposed()) {
                stream.close();
            }

            ImageSource baseStream = this.dataStreams.get_Item(i);
            if (baseStream != null && !baseStream.getDisposed()) {
                baseStream.close();
            }
        }

        // Clearing the slots lets go of the arrays on this encoder's side; an encoder sharing them
        // through the copying constructor keeps its own references.
        short[][] buffers = getChannelBuffers();

        for (int i = 0, count = buffers.length; i < count; ++i) {
            buffers[i] = null;
        }

        // When the options object was itself a TiffTagSet, this closes that options object.
        TiffTagSet codec = frame.getCodec();
        if (codec != null) {
            codec.close();
            frame.setCodec((TiffTagSet) null);
        }

        this.segmentWriters.clear();
        this.outputStreams.clear();
        this.dataStreams.clear();
        this.scanStates.clear();
        this.entropyStates.clear();

        segmentWriters = null;
        dataStreams = null;
        outputStreams = null;
        channelBuffers = null;
        frame = null;
        this.scanStates = null;
        entropyStates = null;
        scanEncoder = null;

        if (root != null) {
            root.releaseProcessor(this);
        }

        super.releaseManagedResources();
    }

    /**
     * Components are addressed by their position in this array, as scan scripts and channel
     * buffers index with 0 to 3, not by the first constructor argument; the last three arguments
     * take only 0 and 1, the two slots the four-component quantization setups fill.
     */
    private static FrameComponent[] createFourComponents() {
        FrameComponent[] components = new FrameComponent[4];
        components[0] = new FrameComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        components[1] = new FrameComponent((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1);
        components[2] = new FrameComponent((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1);
        components[3] = new FrameComponent((byte) 4, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);

        return components;
    }

    /**
     * Three components at positions 0 to 2 with 1 in the second and third arguments and 0 in the
     * last three; setupQuantTablesCmyk, used with them, fills only slot 0.
     */
    private static FrameComponent[] createRgbComponents() {
        FrameComponent[] components = new FrameComponent[3];
        components[0] = new FrameComponent((byte) 0, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        components[1] = new FrameComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        components[2] = new FrameComponent((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);

        return components;
    }

    /**
     * Three components at positions 0 to 2; the first has 2 in its second and third arguments
     * where the other two have 1, and the other two have 1 in the last three arguments where the
     * first has 0.
     */
    private static FrameComponent[] createYCbCrComponents() {
        FrameComponent[] components = new FrameComponent[3];
        components[0] = new FrameComponent((byte) 1, (byte) 2, (byte) 2, (byte) 0, (byte) 0, (byte) 0);
        components[1] = new FrameComponent((byte) 2, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1);
        components[2] = new FrameComponent((byte) 3, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1);

        return components;
    }

    private static FrameComponent[] createGrayComponents() {
        FrameComponent[] components = new FrameComponent[1];
        components[0] = new FrameComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        return components;
    }

    /**
     * Cuts one block group out of the stripe for the current scan: for each component of the scan
     * it copies a heightLimit by widthLimit sample rectangle at (column, row) into a pooled
     * buffer, then uses it as one block or filters it and slices it into 8x8 blocks. The blocks of
     * all components go into one pooled array of frame.getFrameCount() entries, in the scan's
     * component order, the same order in which prepareScan filled the table selectors.
     */
    private short[][] extractBlocks(int column, final int row, final ObjectPool<short[]> blockPool, final ObjectPool<Short> shortPool) {
        ScanHeader scan = frame.getTileList().get_Item(frame.index);
        int blockCols = scan.getBlockCountX();
        int blockRows = scan.getBlockCountY();
        // Offset of the current stripe for this scan, in samples, subtracted below so absolute
        // rows index into the stripe buffer.
        int scanOffset = this.scanStates.get_Item(frame.index).offset;
        // Samples per pixel row of the padded image: getLevel() blocks of 8.
        int scanStride = frame.getLevel() * 8;
        int currentBlockIndex = 0;

        boolean createLengths = scan.componentIds.length != 1;
        short[][] subBuffer = (short[][]) blockPool.take(frame.getFrameCount());

        for (int j = 0; j < scan.componentIds.length; ++j) {
            int index = 0;
            int compIndex = scan.componentIds[j];
            FrameComponent comp = frame.getHeader().getComponents()[compIndex];
            RowFilter filter = this.scanEncoder.getFilter(j);

            // For a single-component scan the block counts become the ratio of the frame grid to
            // the component's grid: with getLevel() 26 and comp.index 13, blockCols is 2, so one
            // component block covers a 16-pixel-wide area.
            if (!createLengths) {
                blockCols = frame.getLevel() / comp.index;
                blockRows = frame.getStride() / comp.getHorizontalBlocks();
            }

            final int heightLimit = 8 * blockRows;
            final int widthLimit = 8 * blockCols;
            // Start of the rectangle in the stripe buffer. Example: getLevel() 13 gives scanStride
            // 104; with blockRows 1 and offset 2*13*64 = 1664 after a first stripe of 2 block
            // rows, row 2 and column 0 give 2*8*104 - 1664 = 0, the stripe's first sample.
            int bufferIndex = row * heightLimit * scanStride + column * widthLimit - scanOffset;
            final int buffLength = blockCols * blockRows * 64;
            short[] buffer = (short[]) shortPool.take(buffLength);

            // Copies heightLimit pixel rows of widthLimit samples, stepping one padded image row
            // in the source and packing the rows tightly in the buffer.
            for (int k = 0; k < heightLimit; k++) {
                System.arraycopy(channelBuffers[compIndex], bufferIndex, buffer, index, widthLimit);
                index += widthLimit;
                bufferIndex += scanStride;
            }

            // A 1x1 rectangle is already one block in row order and is copied straight into the
            // next slot without filtering.
            if (blockCols == 1 && blockRows == 1) {
                System.arraycopy(buffer, 0, subBuffer[currentBlockIndex++], 0, 64);
            } else {
                int blockStride = blockCols * 8;
                // The filter works in place on the packed rectangle with row stride blockStride;
                // blocks are then read from its top-left comp.getBlockCols()*8 rows by
                // comp.getQuantizer()*8 columns.
                filter.filterRow(buffer, 0, buffLength, blockStride);
                int k = comp.getBlockCols() * 8;
                int l = comp.getQuantizer() * 8;

                // Blocks are taken row by row within the component, each 8x8 copy stepping
                // blockStride per row; with getBlockCols() 2 and getQuantizer() 2 this yields four
                // blocks at offsets 0, 8, 8*blockStride and 8*blockStride+8.
                for (int m = 0; m < k; m += 8) {
                    for (int n = 0; n < l; n += 8) {
                        short[] block = subBuffer[currentBlockIndex++];
                        int offset = blockStride * m + n;
                        index = 0;

                        for (int p = 0; p < 8; ++p) {
                            System.arraycopy(buffer, offset, block, index, 8);
                            offset += blockStride;
                            index += 8;
                        }
                    }
                }
            }
        }

        return subBuffer;
    }

    /**
     * Mode 1 only: appends each scan's buffered bytes to the frame output's stream in scan-list
     * order.
     */
    private void flushOutput() {
        if (this.mode == 1) {
            MarkerWriter stream = frame.getOutput().getOutput();
            int tilesCount = frame.getTileList().size();

            for (int i = 0; i < tilesCount; i++) {
                Stream dataStream = this.outputStreams.get_Item(i).getBaseStream();
                // Rewinds the scan buffer to position 0 so the copy starts at its first byte.
                dataStream.setPosition(0L);
                StreamUtil2.copyStream(dataStream, stream);
            }
        }
    }

    /**
     * Statistics pass for one stripe of the current scan: walks the same row or group range as
     * encodeBlocks, passes the quantized blocks to the entropy encoder's writeBlocks and advances
     * the ScanState counters. Once the scan reaches its last block row it returns the tables from
     * buildCodeTables; prepareScan stores the result directly, so ScanState.tables stays null on
     * earlier stripes.
     */
    private HuffmanTable[] encodeStripe() {
        JpegDctEncoder dctState = this.dctStates.get_Item(frame.index);
        HuffmanEncoderBase entropyEncoder = this.entropyStates.get_Item(frame.index);

        // Readiness is checked on the states themselves here, not through the finished flag that
        // encodeBlocks uses.
        if (!dctState.getReady()) {
            dctState.initialize();
        }

        if (!entropyEncoder.isDone()) {
            entropyEncoder.close();
        }

        ScanHeader tile = frame.getCurrentTile();
        ScanState state = this.scanStates.get_Item(frame.index);
        int height = IntMath.divideRoundUp(frame.getHeader().getRestartInterval() & 0xffff, 8);
        int colCount = state.column + stripeBlocks > blockHeight ? blockHeight - state.column : stripeBlocks;
        int rowCount = state.row + stripeHeight > height ? height - state.row : stripeHeight;

        // Same step choice as in encodeBlocks: groups for interleaved or coarser single-component
        // scans, block rows otherwise.
        int mode = tile.componentIds.length > 1 ? 1 : 0;
        if (mode == 0 && frame.getHeader().isProgressive()) {
            FrameComponent comp = frame.getHeader().getComponents()[tile.componentIds[0]];
            int colPerBlock = frame.getStride() / comp.getHorizontalBlocks();

            if (colPerBlock > 1) {
                mode = 1;
            }
        }

        int start = mode != 0 ? state.column : state.row;
        int count = mode != 0 ? start + colCount : start + rowCount;

        CancellationToken token = CancellationSource.getCurrent();

        final ObjectPool<short[]> blockPool = Pools.allocate(short[].class, 0, new ResultFunctions.Func0<short[]>() {
            @Override
            public Object execute() {
                return this.createBlock();
            }

            private short[] createBlock() {
                return new short[64];
            }
        });
        final ObjectPool<Short> shortpool = Pools.allocate(short.class, 1);

        for (int i = start; i < count; i++) {
            if (i % 100 == 0 && token.isInterrupted()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            for (int component = 0; component < frame.getHeader().getHeight(); component++) {
                short[][] blocks = this.extractBlocks(component, i, blockPool, shortpool);
                entropyEncoder.writeBlocks(dctState.quantize(blocks));
            }
        }

        state.offset += rowCount * frame.getLevel() * 64;
        state.column += colCount;
        state.row += rowCount;

        return state.row == height ? entropyEncoder.buildCodeTables() : null;
    }

    /**
     * Sequential four-component script: one interleaved scan over positions 0 to 3.
     */
    private static EntryIterable<ScanHeader> createScanScript4() {
        EntryIterable<ScanHeader> scanHeaders = new EntryIterable();
        ScanHeader scanHeader = new ScanHeader();
        scanHeader.componentIds = new int[]{0, 1, 2, 3};
        scanHeaders.addItem(scanHeader);
        return scanHeaders;
    }

    /**
     * One interleaved scan over positions 0 to 2, the same list createScanScriptSingle3 builds.
     */
    private static EntryIterable<ScanHeader> createScanScript3() {
        EntryIterable<ScanHeader> scanHeaders = new EntryIterable();
        ScanHeader scanHeader = new ScanHeader();
        scanHeader.componentIds = new int[]{0, 1, 2};
        scanHeaders.addItem(scanHeader);
        return scanHeaders;
    }

    /**
     * Progressive script of six rounds, each emitting one single-component scan per component in
     * order, 24 scans in total; since every scan has one component, prepareScan takes its
     * single-component branch for all of them.
     */
    private static EntryIterable<ScanHeader> createProgressiveScript4() {
        EntryIterable<ScanHeader> scanHeaders = new EntryIterable();
        int component;

        for (component = 0; component < 4; ++component) {
            ScanHeader header = new ScanHeader((byte) 0, (byte) 0, 0, 1, 1);
            header.componentIds = new int[]{component};
            scanHeaders.addItem(header);
        }

        for (component = 0; component < 4; ++component) {
            ScanHeader header = new ScanHeader((byte) 1, (byte) 5, 0, 2, 1);
            header.componentIds = new int[]{component};
            scanHeaders.addItem(header);
        }

        for (component = 0; component < 4; ++component) {
            ScanHeader header = new ScanHeader((byte) 6, (byte) 63, 0, 2, 1);
            header.componentIds = new int[]{component};
            scanHeaders.addItem(header);
        }

        for (component = 0; component < 4; ++component) {
            ScanHeader header = new ScanHeader((byte) 1, (byte) 63, 2, 1, 1);
            header.componentIds = new int[]{component};
            scanHeaders.addItem(header);
        }

        for (component = 0; component < 4; ++component) {
            ScanHeader header = new ScanHeader((byte) 0, (byte) 0, 1, 0, 1);
            header.componentIds = new int[]{component};
            scanHeaders.addItem(header);
        }

        for (component = 0; component < 4; ++component) {
            ScanHeader header = new ScanHeader((byte) 1, (byte) 63, 1, 0, 1);
            header.componentIds = new int[]{component};
            scanHeaders.addItem(header);
        }

        return scanHeaders;
    }

    /**
     * Three-component version of the same six-round script: 18 single-component scans.
     */
    private static EntryIterable<ScanHeader> createProgressiveScript3() {
        EntryIterable<ScanHeader> scanHeaders = new EntryIterable();
        int component;

        for (component = 0; component < 3; ++component) {
            ScanHeader header = new ScanHeader((byte) 0, (byte) 0, 0, 1, 1);
            header.componentIds = new int[]{component};
            scanHeaders.addItem(header);
        }

        for (component = 0; component < 3; ++component) {
            ScanHeader header = new ScanHeader((byte) 1, (byte) 5, 0, 2, 1);
            header.componentIds = new int[]{component};
            scanHeaders.addItem(header);
        }

        for (component = 0; component < 3; ++component) {
            ScanHeader header = new ScanHeader((byte) 6, (byte) 63, 0, 2, 1);
            header.componentIds = new int[]{component};
            scanHeaders.addItem(header);
        }

        for (component = 0; component < 3; ++component) {
            ScanHeader header = new ScanHeader((byte) 1, (byte) 63, 2, 1, 1);
            header.componentIds = new int[]{component};
            scanHeaders.addItem(header);
        }

        for (component = 0; component < 3; ++component) {
            ScanHeader header = new ScanHeader((byte) 0, (byte) 0, 1, 0, 1);
            header.componentIds = new int[]{component};
            scanHeaders.addItem(header);
        }

        for (component = 0; component < 3; ++component) {
            ScanHeader header = new ScanHeader((byte) 1, (byte) 63, 1, 0, 1);
            header.componentIds = new int[]{component};
            scanHeaders.addItem(header);
        }

        return scanHeaders;
    }

    /**
     * Installs a new quantization map holding only slot 0, built from the standard luma table with
     * the table flag true, and a fresh Huffman table map.
     */
    private void setupQuantTablesCmyk() {
        FrameCursor frame = this.frame;
        frame.setRowBuffer(new ImageFormatInfo<QuantizationTable>());
        frame.setHuffmanTables(new ImageFormatInfo<HuffmanTable>());
        frame.getRowBuffer().set((byte) 0, QuantizationTable.createScaledTable((byte) 0, StandardTables.lumaQuant, this.options.getScaledQuality(), true));
    }

    /**
     * Fills the frame cache with the four standard tables; each key is the second constructor
     * argument times 16 plus the first, giving 0, 1, 16 and 17. Called only for 8-bit sequential
     * gray and three-component frames, where these fixed tables are the ones prepareScan writes.
     */
    private void setupHuffmanTables() {
        ImageFormatInfo<HuffmanTable> tableInfo = frame.getFrameCache();
        tableInfo.set((byte) 0, new HuffmanTable((byte) 0, (byte) 0, StandardTables.dcLumaBits, StandardTables.dcLumaValues));
        tableInfo.set((byte) 1, new HuffmanTable((byte) 1, (byte) 0, StandardTables.dcChromaBits, StandardTables.dcChromaValues));
        tableInfo.set((byte) 16, new HuffmanTable((byte) 0, (byte) 1, StandardTables.acLumaBits, StandardTables.acLumaValues));
        tableInfo.set((byte) 17, new HuffmanTable((byte) 1, (byte) 1, StandardTables.acChromaBits, StandardTables.acChromaValues));
    }

    private static EntryIterable<ScanHeader> createScanScriptSingle3() {
        EntryIterable<ScanHeader> scanHeaders = new EntryIterable();
        ScanHeader scanHeader = new ScanHeader();
        scanHeader.componentIds = new int[]{0, 1, 2};
        scanHeaders.addItem(scanHeader);
        return scanHeaders;
    }

    /**
     * Two quantization slots for color type 2, built from JpegTables.getSizes() and getLengths()
     * with the table flag true.
     */
    private void setupQuantTablesYcc() {
        FrameCursor frame = this.frame;
        ImageFormatInfo<QuantizationTable> quantization = new ImageFormatInfo<QuantizationTable>();
        frame.setRowBuffer(quantization);
        frame.setHuffmanTables(new ImageFormatInfo<HuffmanTable>());

        quantization.set((byte) 0, QuantizationTable.createScaledTable((byte) 0, JpegTables.getSizes(), this.options.getScaledQuality(), true));
        quantization.set((byte) 1, QuantizationTable.createScaledTable((byte) 1, JpegTables.getLengths(), this.options.getScaledQuality(), true));
    }

    /**
     * Two quantization slots from CmykTables for color type 3, with the table flag true.
     */
    private void setupQuantTablesCmykAlt() {
        FrameCursor frame = this.frame;
        ImageFormatInfo<QuantizationTable> quantization = new ImageFormatInfo<QuantizationTable>();
        frame.setRowBuffer(quantization);
        frame.setHuffmanTables(new ImageFormatInfo<HuffmanTable>());

        quantization.set((byte) 0, QuantizationTable.createScaledTable((byte) 0, CmykTables.primaryQuant, this.options.getScaledQuality(), true));
        quantization.set((byte) 1, QuantizationTable.createScaledTable((byte) 1, CmykTables.secondaryQuant, this.options.getScaledQuality(), true));
    }

    private static EntryIterable<ScanHeader> createScanScriptGray() {
        EntryIterable<ScanHeader> scanHeaders = new EntryIterable();
        ScanHeader scanHeader = new ScanHeader();
        scanHeader.componentIds = new int[]{0};
        scanHeaders.addItem(scanHeader);
        return scanHeaders;
    }

    /**
     * Six single-component scans over position 0, in the same round order as the three- and
     * four-component progressive scripts.
     */
    private static EntryIterable<ScanHeader> createProgressiveScriptGray() {
        EntryIterable<ScanHeader> scanHeaders = new EntryIterable();
        scanHeaders.addItem(new ScanHeader((byte) 0, (byte) 0, 0, 1, new int[]{0}));
        scanHeaders.addItem(new ScanHeader((byte) 1, (byte) 5, 0, 2, new int[]{0}));
        scanHeaders.addItem(new ScanHeader((byte) 6, (byte) 63, 0, 2, new int[]{0}));
        scanHeaders.addItem(new ScanHeader((byte) 1, (byte) 63, 2, 1, new int[]{0}));
        scanHeaders.addItem(new ScanHeader((byte) 0, (byte) 0, 1, 0, new int[]{0}));
        scanHeaders.addItem(new ScanHeader((byte) 1, (byte) 63, 1, 0, new int[]{0}));
        return scanHeaders;
    }

    /**
     * Two slots from the standard luma and chroma tables; tableOpt is passed through to
     * createScaledTable, true for sequential and false for progressive gray and three-component
     * frames.
     */
    private void setupStandardQuantTables(boolean tableOpt) {
        FrameCursor frame = this.frame;
        ImageFormatInfo<QuantizationTable> quantization = new ImageFormatInfo<QuantizationTable>();
        frame.setRowBuffer(quantization);
        frame.setHuffmanTables(new ImageFormatInfo<HuffmanTable>());

        quantization.set((byte) 0, QuantizationTable.createScaledTable((byte) 0, StandardTables.lumaQuant, this.options.getScaledQuality(), tableOpt));
        quantization.set((byte) 1, QuantizationTable.createScaledTable((byte) 1, StandardTables.chromaQuant, this.options.getScaledQuality(), tableOpt));
    }

    /**
     * Ten scans: the first and seventh interleave all three components, the others cover one
     * component each, and the component order differs between rounds.
     */
    private static EntryIterable<ScanHeader> createProgressiveScriptYcc() {
        EntryIterable<ScanHeader> scanHeaders = new EntryIterable(10);
        scanHeaders.addItem(new ScanHeader((byte) 0, (byte) 0, 0, 1, new int[]{0, 1, 2}));
        scanHeaders.addItem(new ScanHeader((byte) 1, (byte) 5, 0, 2, new int[]{0}));
        scanHeaders.addItem(new ScanHeader((byte) 1, (byte) 63, 0, 1, new int[]{2}));
        scanHeaders.addItem(new ScanHeader((byte) 1, (byte) 63, 0, 1, new int[]{1}));
        scanHeaders.addItem(new ScanHeader((byte) 6, (byte) 63, 0, 2, new int[]{0}));
        scanHeaders.addItem(new ScanHeader((byte) 1, (byte) 63, 2, 1, new int[]{0}));
        scanHeaders.addItem(new ScanHeader((byte) 0, (byte) 0, 1, 0, new int[]{0, 1, 2}));
        scanHeaders.addItem(new ScanHeader((byte) 1, (byte) 63, 1, 0, new int[]{2}));
        scanHeaders.addItem(new ScanHeader((byte) 1, (byte) 63, 1, 0, new int[]{1}));
        scanHeaders.addItem(new ScanHeader((byte) 1, (byte) 63, 1, 0, new int[]{0}));
        return scanHeaders;
    }

    /**
     * Configures the header, frame and components for the scan at frame.index, rebuilds the row
     * filters, then either runs the statistics pass for this stripe (mode 0 with needsSecondPass)
     * or, in mode 1, makes the scan's Huffman tables current and writes those not yet written. It
     * runs at the start of every encodeBlocks iteration, so fields on components shared between
     * scans are set again for each scan.
     */
    private void prepareScan() {
        ScanHeader tile = frame.getTileList().get_Item(frame.index);
        ScanState state = this.scanStates.get_Item(frame.index);
        FrameComponent[] components = frame.getHeader().getComponents();

        if (tile.componentIds.length == 1) {
            int component = tile.componentIds[0];
            FrameComponent comp = components[component];
            // Single-component scan: units are single blocks, so the header height and frame
            // quality take the component's own block counts across and down, and each per-group
            // count is 1 with one table selector for this component.
            frame.getHeader().setHeight(comp.index);
            frame.setQuality(comp.getHorizontalBlocks());
            components[component].setQuantizer(1);
            components[component].setBlockCols(1);
            components[component].setBlockRows(1);
            components[component].setScanOffset(comp.getVerticalSampling() & 255);
            components[component].setVerticalBlocks(1);
            components[component].setStride(1);
            tile.setTableSelectors(new int[]{component});
            frame.setFrameCount(1);
            tile.setBlockCountX(1);
            tile.setBlockCountY(1);
        } else {
            // Interleaved scan: header height and frame quality become the number of block groups
            // across and down, and the per-block selector count is rebuilt from zero below.
            frame.getHeader().setHeight(IntMath.divideRoundUp(frame.getHeader().getTileHeight() & 0xffff, frame.getHeader().getWidth() * 8));
            frame.setQuality(IntMath.divideRoundUp(frame.getHeader().getRestartInterval() & 0xffff, frame.getHeader().getTileWidth() * 8));
            frame.setFrameCount(0);
            tile.setBlockCountX(0);
            tile.setBlockCountY(0);

            for (int c = 0; c < tile.componentIds.length; c++) {
                FrameComponent comp = components[tile.componentIds[c]];
                // quantizer is the component's horizontal and blockCols its vertical sampling
                // factor, blockRows their product (2 by 2 gives 4), and the scan's block counts
                // track the largest factors.
                comp.setQuantizer(comp.getHorizontalSampling() & 255);
                comp.setBlockCols(comp.getVerticalSampling() & 255);
                tile.setBlockCountX(MathUtils.max(tile.getBlockCountX(), comp.getHorizontalSampling() & 255));
                tile.setBlockCountY(MathUtils.max(tile.getBlockCountY(), comp.getVerticalSampling() & 255));
                comp.setBlockRows(comp.getBlockCols() * comp.getQuantizer());
                comp.index = IntMath.divideRoundUp((frame.getHeader().getTileHeight() & 0xffff) * (comp.getHorizontalSampling() & 255), frame.getHeader().getWidth() * 8);
                comp.setHorizontalBlocks(IntMath.divideRoundUp((frame.getHeader().getRestartInterval() & 0xffff) * (comp.getVerticalSampling() & 255), frame.getHeader().getTileWidth() * 8));
                // Blocks of this component in the last group column: with index 13 and quantizer 2
                // this is 13 % 2 = 1, while a zero remainder means a full group, e.g. 12 gives 2.
                int blocksRow = comp.index % comp.getQuantizer();
                if (blocksRow == 0) {
                    blocksRow = comp.getQuantizer();
                }

                comp.setVerticalBlocks(blocksRow);
                // The same edge count down the image, from getHorizontalBlocks() modulo
                // getBlockCols().
                int blocksCol = comp.getHorizontalBlocks() % comp.getBlockCols();
                if (blocksCol == 0) {
                    blocksCol = comp.getBlockCols();
                }

                comp.setStride(blocksCol);

                // Appends one selector per block of this component, in component order, into the
                // array getTableSelectors returns, which must hold at least the final frame count.
                int blockCount = comp.getBlockCount();
                while (blockCount-- > 0) {
                    int index = frame.getFrameCount();
                    frame.setFrameCount(index + 1);
                    tile.getTableSelectors()[index] = tile.componentIds[c];
                }
            }
        }

        // Rebuilt per scan so that getFilter(j) in extractBlocks refers to the j-th component of
        // this scan.
        this.scanEncoder = new ComponentRowFilters(this.frame.getCurrentTile().componentIds, this.frame.getHeader());

        if (this.needsSecondPass && this.mode == 0) {
            state.tables = this.encodeStripe();
        }

        if (this.mode == 1) {
            // Tables from the statistics pass or the constructor replace frame cache entries with
            // the same table info, such as the fixed tables from setupHuffmanTables.
            if (this.needsSecondPass && state.tables != null) {
                HuffmanTable[] tableset;
                int ti;
                int tableCount;
                HuffmanTable table;
                for (ti = 0, tableCount = (tableset = state.tables).length; ti < tableCount; ++ti) {
                    table = tableset[ti];
                    this.frame.getFrameCache().set(table.getTableInfo(), table);
                }
            }

            Iterator iterator = this.frame.getFrameCache().getValues().iterator();

            try {
                while (iterator.hasNext()) {
                    HuffmanTable table = (HuffmanTable) iterator.next();

                    // Writes each table not yet marked written through this scan's segment writer,
                    // ahead of the scan header that encodeBlocks writes next on its first call.
                    if (!table.isWritten()) {
                        HuffmanTable.writeTables(this.segmentWriters.get_Item(this.frame.index).getOutput(), new HuffmanTable[]{table});
                    }
                }
            } finally {
                // The iterator is disposed when it implements Disposable, even if writing a table
                // throws.
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }

            }

        }
    }

    /**
     * Copies one 8x8 block of channel i whose top-left pixel is at (x, y), with y an absolute row;
     * only optimizeStripe calls it.
     */
    private short[] extractBlock(int i, int x, int y) {
        short[] block = new short[64];
        int rowIndex = y;

        for (int j = 0; j < 8; ++j) {
            int col = x;

            for (int offset = 0; col < x + 8; ++offset) {
                // Index is row times getLevel()*8 samples plus column, minus processedCount: with
                // getLevel() 13 and processedCount 1664, row 16 column 0 maps to 16*104 - 1664 =
                // 0.
                block[offset + j * 8] = this.getChannelBuffers()[i][rowIndex * this.frame.getLevel() * 8 + col - this.processedCount];
                ++col;
            }

            ++rowIndex;
        }

        return block;
    }

    /**
     * Adds one stream stack per scan to the three per-scan lists, in order, so index i of each
     * list belongs to scan i.
     */
    private void initStreams(int tiles) {
        for (int i = 0; i < tiles; i++) {
            // Each scan buffers into its own stream from SwapStreamManager; flushOutput reads the
            // bytes back through the MarkerWriter's getBaseStream().
            ImageSource stream = SwapStreamManager.createStream(0L);
            this.dataStreams.addItem(stream);
            MarkerWriter jpegstream = new MarkerWriter(stream.getInnerStream());
            this.outputStreams.addItem(jpegstream);
            BitWriter2 segmentWriter = new BitWriter2(jpegstream);
            this.segmentWriters.addItem(segmentWriter);
        }
    }

    /**
     * Progress and Huffman tables of one scan, carried across stripe calls.
     */
    public static class ScanState {
        /**
         * Samples per channel of the rows already consumed; extractBlocks subtracts it to address
         * the current stripe.
         */
        int offset;
        /**
         * Block rows consumed so far; reaching the image's block-row count ends the scan.
         */
        int row;
        /**
         * Block-row groups consumed so far, clipped against blockHeight.
         */
        int column;
        /**
         * Set from the constructor's table list or by the statistics pass; null until one of them
         * supplies tables.
         */
        HuffmanTable[] tables;

        ScanState(HuffmanTable[] tables) {
            this.tables = tables;
        }

        /**
         * Zeroes the counters and drops the tables so the scan starts again from the top of the
         * image.
         */
        public final void reset() {
            this.offset = 0;
            this.row = 0;
            this.column = 0;
            this.tables = null;
        }
    }
}
