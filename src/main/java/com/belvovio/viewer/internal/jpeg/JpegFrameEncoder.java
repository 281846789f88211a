/*
 * Encodes an image into a JPEG frame stripe by stripe: the caller fills one short buffer per
 * channel with a band of rows, then calls encodeStripe (or analyzeStripe for coefficient
 * statistics) once per band. initialize picks components, quantization tables, the scan list and
 * entropy coders from the options, and the constructor sizes the stripe buffers to fit the memory
 * limit. Each scan writes into its own in-memory stream and has its own ForwardDct, EntropyEncoder
 * and ScanProgress at the same list index, and all scans advance by the same rows on every stripe.
 * An encoder built with pass 0 only gathers Huffman statistics into optimized tables, which
 * getScanHuffmanTables hands out for an encoder built with pass 1. Pass 1 writes tables, scan
 * headers and entropy data, and after the last stripe appends every scan stream to the output
 * writer.
 */
package com.belvovio.viewer.internal.jpeg;

import com.belvovio.viewer.internal.analysis.ChannelStatistics;
import com.belvovio.viewer.internal.analysis.StatisticsResult;
import com.belvovio.viewer.internal.collections.GenericDictionary;
import com.belvovio.viewer.internal.collections.GenericList;
import com.belvovio.viewer.internal.common.ChannelSource;
import com.belvovio.viewer.internal.common.DisposableObject;
import com.belvovio.viewer.internal.common.LongMath;
import com.belvovio.viewer.internal.imaging.color.StreamCopier;
import com.belvovio.viewer.internal.common.StreamFactory;
import com.belvovio.viewer.internal.common.StreamResource;
import com.belvovio.viewer.internal.dct.ForwardDct;
import com.belvovio.viewer.internal.drawing.ImageBounds;
import com.belvovio.viewer.internal.entropy.BaselineHuffmanEncoder;
import com.belvovio.viewer.internal.entropy.EntropyEncoder;
import com.belvovio.viewer.internal.entropy.ProgressiveHuffmanEncoder;
import com.belvovio.viewer.internal.errors.MemoryLimitException;
import com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.exceptions.ImageSaveException;
import com.belvovio.viewer.internal.exceptions.NotSupportedFormatException;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.FrameComponent;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.FrameHeader;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.jpegformat.JpegEncoderState;
import com.belvovio.viewer.internal.jpegformat.JpegOutputStream;
import com.belvovio.viewer.internal.jpegformat.JpegSegmentWriter;
import com.belvovio.viewer.internal.jpegformat.QuantizationTable;
import com.belvovio.viewer.internal.jpegformat.ScanInfo;
import com.belvovio.viewer.internal.options.JpegOptions;
import com.belvovio.viewer.internal.options.JpegSaveContext;
import com.belvovio.viewer.internal.runtime.Operators;
import com.belvovio.viewer.internal.sampling.ComponentSamplers;
import com.belvovio.viewer.internal.sampling.Sampler;
import com.belvovio.viewer.internal.stream.Stream;
import com.belvovio.viewer.internal.system.Disposable;
import com.belvovio.viewer.internal.c.a.a.c.jpeg3.MathUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.tables.BlockMath;
import com.belvovio.viewer.internal.tables.CmykTables;
import com.belvovio.viewer.internal.tables.StandardTables;
import com.belvovio.viewer.internal.tables.YcckTables;
import com.belvovio.viewer.internal.transform.BlockDct;

import java.util.Iterator;

/**
 * Jpeg encoder implementation
 */
public class JpegFrameEncoder extends DisposableObject {
    /**
     * One sample array per source channel, each holding one stripe: blockRowsPerStripe ×
     * blockColumns × 64 samples laid out row by row at the full aligned width of blockColumns × 8
     * samples per line. The caller refills these between encodeStripe or analyzeStripe calls, and
     * the readers subtract the samples already consumed to index into them.
     */
    private short[][] channelBuffers;
    /**
     * Copy of the image bounds; initialize takes the frame width and height from it, masked to 16
     * bits.
     */
    private ImageBounds bounds = new ImageBounds();
    /**
     * One ForwardDct per scan, index-aligned with the scan list and with entropyEncoders,
     * scanStreams, scanBuffers, scanWriters and scanProgress.
     */
    private GenericList<ForwardDct> dctTransformers = new GenericList<>();
    /**
     * Rebuilt by prepareScan for the current scan; collectMcuBlocks asks it for one sampler per
     * position in the scan's component list.
     */
    private ComponentSamplers samplers;
    private GenericList<EntropyEncoder> entropyEncoders = new GenericList<>();
    /**
     * When true, Huffman tables come from statistics gathered in pass 0 instead of the standard
     * tables; initialize sets it for each colour and compression combination.
     */
    private boolean optimizeHuffmanTables;
    private JpegOptions options;
    private JpegEncoderState state;
    /**
     * Number of MCU rows in the frame, ceil(height / (maxVerticalSampling × 8)); for example, a
     * 100-pixel-high frame with maximum vertical sampling 2 has ceil(100 / 16) = 7.
     */
    private int mcuRowCount;
    /**
     * Block rows per stripe, always maxVerticalSampling × mcuRowsPerStripe, so a stripe never
     * splits an MCU row.
     */
    private int blockRowsPerStripe = 1;
    /**
     * MCU rows covered by each encodeStripe call; the last stripe may cover fewer.
     */
    private int mcuRowsPerStripe = 1;
    // 0 gathers Huffman statistics, 1 writes the scans
    private int pass = 0;
    /**
     * Per-scan output chain built by createScanStreams: each memory stream in scanBuffers is
     * wrapped by a JpegOutputStream here and by a JpegSegmentWriter in scanWriters, so a scan's
     * bytes stay separate until copyScansToOutput joins them.
     */
    private GenericList<JpegOutputStream> scanStreams = new GenericList<>();
    private GenericList<StreamResource> scanBuffers = new GenericList<>();
    private GenericList<JpegSegmentWriter> scanWriters = new GenericList<>();
    /**
     * Per-scan position in the image and, once known, the scan's Huffman tables.
     */
    private GenericList<ScanProgress> scanProgress = new GenericList<>();
    /**
     * Created lazily by the first analyzeStripe call and accumulates coefficients across all of
     * its stripes.
     */
    private ChannelStatistics channelStatistics;
    /**
     * Samples of one channel consumed by analyzeStripe so far; readBlock subtracts it to map an
     * image position into the current buffer.
     */
    private int processedSamples = 0;
    /**
     * Block rows analyzed so far; analyzeStripe returns a result only when this reaches the
     * aligned block-row count.
     */
    private int processedRows = 0;
    /**
     * Set after the first encodeStripe call, so each scan's DCT setup, encoder start and scan
     * header happen exactly once.
     */
    private boolean scansStarted = false;

    /**
     * Builds the encoder on a copy of bounds, then attaches a segment writer over output. Within
     * this class, only this constructor sets the state's writer, which copyScansToOutput reads in
     * pass 1.
     */
    public JpegFrameEncoder(ImageBounds bounds, JpegOptions options, JpegOutputStream output,
            ChannelSource source, int pass, GenericList<HuffmanTable[]> tables) {
        this(bounds.copy(), options, source, pass, tables);
        state.setWriter(new JpegSegmentWriter(output));
    }

    /**
     * Runs initialize first because the stripe sizing below needs the frame header, block grid and
     * mcuRowCount that it fills in. When tables is not null and holds one entry per scan, it
     * supplies each scan's Huffman tables.
     */
    public JpegFrameEncoder(ImageBounds bounds, JpegOptions options,
            ChannelSource source, int pass, GenericList<HuffmanTable[]> tables) {
        bounds.copyTo(this.bounds);
        this.pass = pass;
        initialize(options, tables);
        // One slot per source channel; the sizing loop below fills every slot with a stripe
        // buffer.
        setChannelBuffers(new short[source.getChannelCount()][]);
        // memoryLimit is compared against the size of all channel buffers together. minStripeSize
        // is one MCU row of one channel (sample count scaled by Operators.sizeOf(7)), and
        // minTotalSize is that across all channels, the floor the limit is halved down to.
        int memoryLimit = options.getMemoryLimit();
        int minStripeSize = state.getFrameHeader().getMaxVerticalSampling() * getState().getBlockColumns() * 64 * Operators.sizeOf(7);
        int minTotalSize = minStripeSize * source.getChannelCount();
        long stripeSize = minStripeSize;
        int allocated = 0;
        // Split the image into stripes that fit into the memory limit, halving the limit on allocation failure
        while (allocated == 0) {
            try {
                // Starts from the whole image per channel; stripeCount is how many bands that
                // total must be split into to fit memoryLimit, rounded up.
                stripeSize = (long) getState().getBlockRows() * getState().getBlockColumns() * 64 * Operators.sizeOf(7);
                long stripeCount = LongMath.divideCeiling(stripeSize * source.getChannelCount(), memoryLimit);
                // Example: 64 block rows, maximum vertical sampling 2 and stripeCount 3 give
                // mcuRowsPerStripe = 64 / (3 × 2) = 10, so blockRowsPerStripe = 20 and each buffer
                // holds 20 × blockColumns × 64 samples. The max with 1 keeps at least one MCU row
                // per stripe however small the limit.
                if (stripeCount > 1L) {
                    mcuRowsPerStripe = MathUtils.max(1, getState().getBlockRows() / ((int) stripeCount * state.getFrameHeader().getMaxVerticalSampling()));
                    blockRowsPerStripe = state.getFrameHeader().getMaxVerticalSampling() * mcuRowsPerStripe;
                    stripeSize = blockRowsPerStripe * getState().getBlockColumns() * 64;
                } else {
                    // Everything fits, so one stripe covers all MCU rows and a single encodeStripe
                    // call processes the whole image.
                    mcuRowsPerStripe = mcuRowCount;
                    blockRowsPerStripe = state.getFrameHeader().getMaxVerticalSampling() * mcuRowsPerStripe;
                    stripeSize = blockRowsPerStripe * getState().getBlockColumns() * 64;
                }
                // Each channel gets its own buffer of the same size; a retry replaces them.
                for (int channel = 0; channel < source.getChannelCount(); channel++) {
                    getChannelBuffers()[channel] = new short[(int) stripeSize];
                }
                allocated = 1;
            } catch (OutOfMemoryError error) {
                if (mcuRowsPerStripe != 1 && stripeSize != minStripeSize) {
                    memoryLimit = MathUtils.max(memoryLimit >> 1, minTotalSize);
                    continue;
                }
                throw new MemoryLimitException("Not enough memory to process jpeg file.", error);
            }
        }
    }

    /**
     * Returns each scan's tables in scan order, copied table by table with deepClone. Scans whose
     * tables are still null are skipped, so the list is shorter than the scan count unless every
     * scan finished its statistics. initialize only accepts a list whose size equals the scan
     * count.
     */
    public final GenericList<HuffmanTable[]> getScanHuffmanTables() {
        GenericList result = new GenericList<>();
        for (int index = 0; index < getState().getScans().size(); index++) {
            HuffmanTable[] tables = scanProgress.get(index).huffmanTables;
            if (tables != null) {
                HuffmanTable[] copies = new HuffmanTable[tables.length];
                int length = tables.length;
                for (int tableIndex = 0; tableIndex < length; tableIndex++) {
                    copies[tableIndex] = tables[tableIndex].deepClone();
                }
                result.add(copies);
            }
        }
        return result;
    }

    /**
     * Block rows the caller must supply per stripe; the final stripe may need fewer.
     */
    public final int getRowsPerStripe() {
        return blockRowsPerStripe;
    }

    public final JpegEncoderState getState() {
        return state;
    }

    /**
     * Exposed so the caller can fill each channel's stripe before calling encodeStripe or
     * analyzeStripe.
     */
    public final short[][] getChannelBuffers() {
        return channelBuffers;
    }

    public final void setChannelBuffers(short[][] channelBuffers) {
        this.channelBuffers = channelBuffers;
    }

    public final ImageBounds getBounds() {
        return bounds;
    }

    public final JpegOptions getOptions() {
        return options;
    }

    /**
     * Called once per stripe in both passes. For every scan in order it first runs prepareScan,
     * which in pass 0 gathers that stripe's statistics. In pass 1 it then DCT- and entropy-encodes
     * the stripe's rows into the scan's own stream. blockRows here is ceil(height / 8), not the
     * aligned state.getBlockRows(): a height of 17 with maximum vertical sampling 2 gives 3 here
     * but 4 in the state.
     */
    public final void encodeStripe(JpegOutputStream output) {
        int blockRows = BlockMath.ceilDiv(state.getFrameHeader().getHeight() & 0xffff, 8);
        // currentScanIndex is shared state: prepareScan, collectMcuBlocks and gatherScanStatistics
        // all read it to pick the scan being worked on.
        state.currentScanIndex = 0;
        while (state.currentScanIndex < state.getScans().size()) {
            prepareScan();
            if (pass == 1) {
                ScanInfo scan = (ScanInfo) state.getScans().get(state.currentScanIndex);
                ForwardDct dct = dctTransformers.get(state.currentScanIndex);
                EntropyEncoder encoder = entropyEncoders.get(state.currentScanIndex);
                // On the first stripe only, each scan's DCT and encoder are started and its scan
                // header is written to its stream, after the Huffman tables prepareScan has just
                // written and ahead of any entropy data.
                if (!scansStarted) {
                    dct.initialize();
                    encoder.start();
                    ScanInfo.writeHeader(scanStreams.get(state.currentScanIndex), getState().getFrameHeader(), (ScanInfo) getState().getScans().get(state.currentScanIndex));
                }
                ScanProgress progress = scanProgress.get(state.currentScanIndex);
                // Both counts are clamped at the end. With mcuRowCount 7, mcuRowsPerStripe 3 and
                // mcuRow already at 6, this stripe covers 1 MCU row; rows is clamped the same way
                // against blockRows.
                int mcuRows = progress.mcuRow + mcuRowsPerStripe > mcuRowCount ? mcuRowCount - progress.mcuRow : mcuRowsPerStripe;
                int rows = progress.blockRow + blockRowsPerStripe > blockRows ? blockRows - progress.blockRow : blockRowsPerStripe;
                // Chooses which counter to walk. Interleaved scans walk MCU rows. A
                // single-component progressive scan also walks MCU rows when its component has
                // fewer block rows than the aligned grid, because collectMcuBlocks then reads a
                // taller area per MCU (4 aligned rows over 2 component rows gives ratio 2).
                // Otherwise the scan walks block rows.
                int byMcuRows = scan.componentIndices.length > 1 ? 1 : 0;
                if (byMcuRows == 0 && state.getFrameHeader().isProgressive()) {
                    FrameComponent component = state.getFrameHeader().getComponents()[scan.componentIndices[0]];
                    int horizontalRatio = state.getBlockColumns() / component.blocksPerLine;
                    if (state.getBlockRows() / component.getBlocksPerColumn() > 1) {
                        byMcuRows = 1;
                    }
                }
                int firstRow = byMcuRows != 0 ? progress.mcuRow : progress.blockRow;
                int endRow = byMcuRows != 0 ? firstRow + mcuRows : firstRow + rows;
                // Each MCU is gathered from the channel buffers, transformed by this scan's
                // ForwardDct and handed to its encoder, left to right and then top to bottom.
                for (int row = firstRow; row < endRow; row++) {
                    for (int column = 0; column < state.getFrameHeader().getMcusPerLine(); column++) {
                        encoder.encode(dct.transform(collectMcuBlocks(column, row)));
                    }
                }
                // offset records how many samples of one channel have been consumed;
                // collectMcuBlocks subtracts it so the next stripe's buffer starts at index 0. All
                // three counters advance by the same amounts for every scan.
                progress.offset += rows * getState().getBlockColumns() * 64;
                progress.mcuRow += mcuRows;
                progress.blockRow += rows;
                // Every scan advances by the same rows, so all scans reach the last block row on
                // the same call and finish together.
                if (progress.blockRow == blockRows) {
                    encoder.finish();
                }
            }
            state.currentScanIndex++;
        }
        // Marks that headers and encoder starts are done, so the next stripe continues the
        // existing scans.
        scansStarted = true;
        // Scan 0 reaching the end stands for all scans, since they advance in lockstep; the
        // finished scan streams are then appended to the output, which happens only in pass 1.
        if (scanProgress.get(0).blockRow == blockRows) {
            copyScansToOutput();
        }
    }

    /**
     * A separate stripe consumer that feeds ChannelStatistics with the DCT coefficients of every
     * 8x8 block of every channel in the current stripe. It keeps its own counters (processedRows,
     * processedSamples), separate from the scan progress. It returns the computed result on the
     * stripe that completes the aligned block grid and null before that.
     */
    public final StatisticsResult analyzeStripe() {
        // The channel count is taken from the channel buffer array and stored in the save
        // context's channel info before the statistics object is created from that info.
        int channelCount = SystemArray.wrap(getChannelBuffers(), 1, true).getLength(0);
        state.getOptions().getChannelInfo().setChannelCount(channelCount);
        if (channelStatistics == null) {
            channelStatistics = new ChannelStatistics(state.getOptions().getChannelInfo());
        }
        BlockDct blockDct = new BlockDct();
        // Clamps the last stripe: with 10 aligned block rows, 4 per stripe and 8 already
        // processed, this stripe covers 2.
        int rows = processedRows + blockRowsPerStripe > getState().getBlockRows() ? getState().getBlockRows() - processedRows : blockRowsPerStripe;
        int endRow = processedRows + rows;
        int startRow = processedRows;
        for (int channel = 0; channel < state.getOptions().getChannelInfo().getChannelCount(); channel++) {
            for (int row = startRow; row < endRow; row++) {
                // Converts the block row to a pixel row, because readBlock takes pixel
                // coordinates.
                int pixelRow = row * 8;
                for (int column = 0; column < state.getBlockColumns(); column++) {
                    double[] coefficients = blockDct.transform(readBlock(channel, column * 8, pixelRow));
                    channelStatistics.addBlock(channel, coefficients);
                }
            }
        }
        // processedSamples advances only after the loops, because readBlock subtracts it from
        // every index read in this stripe.
        processedSamples += rows * getState().getBlockColumns() * 64;
        processedRows += rows;
        // Passes the block count of the aligned grid and that count × 64 as the sample count; for
        // example, 4 × 3 blocks give 12 and 768.
        if (processedRows == getState().getBlockRows() && channelStatistics != null) {
            int blockCount = state.getBlockColumns() * state.getBlockRows();
            return channelStatistics.computeResult(blockCount, blockCount * 64);
        }
        return null;
    }

    /**
     * Builds the per-encoder state from options: the save context, quantization and Huffman
     * tables, the frame header and its components, the scan list, per-scan streams and entropy
     * encoders, and then the block grid with per-scan DCT and progress objects. An unsupported
     * colour type, compression type or bit depth throws before the frame geometry is computed. The
     * member lists are appended to, not cleared.
     */
    public final void initialize(JpegOptions options,
            GenericList<HuffmanTable[]> tables) {
        this.options = options;
        state = new JpegEncoderState();
        // The options object is used directly when it already is a JpegSaveContext; otherwise it
        // is wrapped in a new one.
        state.setOptions(Operators.as(this.options, JpegSaveContext.class)
                != null
                ? Operators.as(this.options,
                JpegSaveContext.class)
                : new JpegSaveContext(this.options));
        // Colour type 4 with a colour profile is handled exactly like colour type 1;
        // requiresTableOptimization uses the same mapping.
        switch (options.getColorType() == 4 && options.getColorProfile() != null ? 1 : options.getColorType()) {
            // Single-component frame: compression 0 uses one baseline scan and compression 1 the
            // six-scan progressive list; the bit depth is read as an unsigned byte.
            case 0:
                switch (this.options.getCompressionType()) {
                    case 0:
                        initDefaultQuantizationTables(true);
                        // 8-bit samples use the standard Huffman tables with no statistics pass.
                        // 12-bit samples get a different frame type and need optimized tables, and
                        // any other depth throws.
                        if ((options.getBitsPerChannel() & 0xff) == 8) {
                            state.setFrameHeader(new FrameHeader((byte) -64, createGrayscaleComponents()));
                            initStandardHuffmanTables();
                            optimizeHuffmanTables = false;
                        } else {
                            if ((options.getBitsPerChannel() & 0xff) != 12) {
                                throw new NotSupportedFormatException("Jpeg DCT supports only 8 or 12 bits per sample.");
                            }
                            state.setFrameHeader(new FrameHeader((byte) -63, createGrayscaleComponents()));
                            optimizeHuffmanTables = true;
                        }
                        state.getFrameHeader().setPrecision(options.getBitsPerChannel());
                        state.setScans(createGrayscaleBaselineScans());
                        createScanStreams(state.getScans().size());
                        for (int index = 0; index < state.getScans().size(); index++) {
                            JpegSegmentWriter writer = scanWriters.get(index);
                            entropyEncoders.add(new BaselineHuffmanEncoder(getState(), writer));
                        }
                        break;
                    case 1:
                        // The progressive branch passes false instead of true when scaling
                        // quantization, and always needs optimized Huffman tables.
                        initDefaultQuantizationTables(false);
                        state.setFrameHeader(new FrameHeader((byte) -62, createGrayscaleComponents()));
                        state.getFrameHeader().setPrecision(options.getBitsPerChannel());
                        state.setScans(createGrayscaleProgressiveScans());
                        optimizeHuffmanTables = true;
                        createScanStreams(state.getScans().size());
                        for (int index = 0; index < state.getScans().size(); index++) {
                            JpegSegmentWriter writer = scanWriters.get(index);
                            entropyEncoders.add(new ProgressiveHuffmanEncoder(state, writer));
                        }
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;
            // Same structure as colour type 0, but with the three components of
            // createYCbCrComponents and three-component scan lists.
            case 1:
                switch (this.options.getCompressionType()) {
                    case 0:
                        initDefaultQuantizationTables(true);
                        if ((options.getBitsPerChannel() & 0xff) == 8) {
                            state.setFrameHeader(new FrameHeader((byte) -64, createYCbCrComponents()));
                            initStandardHuffmanTables();
                            optimizeHuffmanTables = false;
                        } else {
                            if ((options.getBitsPerChannel() & 0xff) != 12) {
                                throw new NotSupportedFormatException("Jpeg DCT supports only 8 or 12 bits per sample.");
                            }
                            state.setFrameHeader(new FrameHeader((byte) -63, createYCbCrComponents()));
                            optimizeHuffmanTables = true;
                        }
                        state.getFrameHeader().setPrecision(options.getBitsPerChannel());
                        state.setScans(createYCbCrBaselineScans());
                        createScanStreams(getState().getScans().size());
                        for (int index = 0; index < getState().getScans().size(); index++) {
                            JpegSegmentWriter writer = scanWriters.get(index);
                            entropyEncoders.add(new BaselineHuffmanEncoder(getState(), writer));
                        }
                        break;
                    case 1:
                        initDefaultQuantizationTables(false);
                        state.setFrameHeader(new FrameHeader((byte) -62, createYCbCrComponents()));
                        state.getFrameHeader().setPrecision(options.getBitsPerChannel());
                        state.setScans(createYCbCrProgressiveScans());
                        optimizeHuffmanTables = true;
                        createScanStreams(getState().getScans().size());
                        for (int index = 0; index < getState().getScans().size(); index++) {
                            JpegSegmentWriter writer = scanWriters.get(index);
                            entropyEncoders.add(new ProgressiveHuffmanEncoder(getState(), writer));
                        }
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;
            // Four components with their own quantization tables; optimized Huffman tables are
            // needed for every compression type and bit depth.
            case 2:
                initCmykQuantizationTables();
                optimizeHuffmanTables = true;
                switch (this.options.getCompressionType()) {
                    case 0:
                        if ((options.getBitsPerChannel() & 0xff) == 8) {
                            state.setFrameHeader(new FrameHeader((byte) -64, createFourComponents()));
                        } else {
                            if ((options.getBitsPerChannel() & 0xff) != 12) {
                                throw new NotSupportedFormatException("Jpeg DCT supports only 8 or 12 bits per sample.");
                            }
                            state.setFrameHeader(new FrameHeader((byte) -63, createFourComponents()));
                        }
                        state.getFrameHeader().setPrecision(options.getBitsPerChannel());
                        state.setScans(createFourComponentBaselineScans());
                        createScanStreams(getState().getScans().size());
                        for (int index = 0; index < getState().getScans().size(); index++) {
                            JpegSegmentWriter writer = scanWriters.get(index);
                            entropyEncoders.add(new BaselineHuffmanEncoder(getState(), writer));
                        }
                        break;
                    case 1:
                        state.setFrameHeader(new FrameHeader((byte) -62, createFourComponents()));
                        state.getFrameHeader().setPrecision(options.getBitsPerChannel());
                        state.setScans(createFourComponentProgressiveScans());
                        createScanStreams(getState().getScans().size());
                        for (int index = 0; index < getState().getScans().size(); index++) {
                            JpegSegmentWriter writer = scanWriters.get(index);
                            entropyEncoders.add(new ProgressiveHuffmanEncoder(getState(), writer));
                        }
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;
            // Like colour type 2 but with the YcckTables quantization, and only when both ICC
            // profiles are present. The break below leaves the switch, so the throw after this
            // block runs only when a profile is missing.
            case 3:
                if (this.options.getRgbIccProfile() != null && this.options.getCmykIccProfile() != null) {
                    initYcckQuantizationTables();
                    optimizeHuffmanTables = true;
                    switch (this.options.getCompressionType()) {
                        case 0:
                            if ((options.getBitsPerChannel() & 0xff) == 8) {
                                state.setFrameHeader(new FrameHeader((byte) -64, createFourComponents()));
                            } else {
                                if ((options.getBitsPerChannel() & 0xff) != 12) {
                                    throw new NotSupportedFormatException("Jpeg DCT supports only 8 or 12 bits per sample.");
                                }
                                state.setFrameHeader(new FrameHeader((byte) -63, createFourComponents()));
                            }
                            state.getFrameHeader().setPrecision(options.getBitsPerChannel());
                            state.setScans(createFourComponentBaselineScans());
                            createScanStreams(getState().getScans().size());
                            for (int index = 0; index < getState().getScans().size(); index++) {
                                JpegSegmentWriter writer = scanWriters.get(index);
                                entropyEncoders.add(new BaselineHuffmanEncoder(getState(), writer));
                            }
                            break;
                        case 1:
                            state.setFrameHeader(new FrameHeader((byte) -62, createFourComponents()));
                            state.getFrameHeader().setPrecision(options.getBitsPerChannel());
                            state.setScans(createFourComponentProgressiveScans());
                            createScanStreams(getState().getScans().size());
                            for (int index = 0; index < getState().getScans().size(); index++) {
                                JpegSegmentWriter writer = scanWriters.get(index);
                                entropyEncoders.add(new ProgressiveHuffmanEncoder(getState(), writer));
                            }
                            break;
                        default:
                            throw new ArgumentOutOfRangeException("CompressionType");
                    }
                    break;
                }
                throw new ImageSaveException("Icc profiles needed to perform saving in CMYK format.");
            // Three components sharing a single quantization table at key 0, always with optimized
            // Huffman tables.
            case 4:
                initSingleQuantizationTable();
                optimizeHuffmanTables = true;
                switch (this.options.getCompressionType()) {
                    case 0:
                        if ((options.getBitsPerChannel() & 0xff) == 8) {
                            state.setFrameHeader(new FrameHeader((byte) -64, createRgbComponents()));
                        } else {
                            if ((options.getBitsPerChannel() & 0xff) != 12) {
                                throw new NotSupportedFormatException("Jpeg DCT supports only 8 or 12 bits per sample.");
                            }
                            state.setFrameHeader(new FrameHeader((byte) -63, createRgbComponents()));
                        }
                        state.getFrameHeader().setPrecision(options.getBitsPerChannel());
                        state.setScans(createRgbBaselineScans());
                        createScanStreams(getState().getScans().size());
                        for (int index = 0; index < getState().getScans().size(); index++) {
                            JpegSegmentWriter writer = scanWriters.get(index);
                            entropyEncoders.add(new BaselineHuffmanEncoder(getState(), writer));
                        }
                        break;
                    case 1:
                        state.setFrameHeader(new FrameHeader((byte) -62, createRgbComponents()));
                        state.getFrameHeader().setPrecision(options.getBitsPerChannel());
                        state.setScans(createRgbProgressiveScans());
                        createScanStreams(getState().getScans().size());
                        for (int index = 0; index < getState().getScans().size(); index++) {
                            JpegSegmentWriter writer = scanWriters.get(index);
                            entropyEncoders.add(new ProgressiveHuffmanEncoder(getState(), writer));
                        }
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;
            default:
                throw new ArgumentOutOfRangeException("ColorType");
        }
        // Frame geometry: the maximum sampling factors are taken over all components first,
        // because each component's block counts are sized relative to them.
        FrameHeader frame = state.getFrameHeader();
        frame.setWidth(getBounds().getWidth() & 0xffff);
        frame.setHeight(getBounds().getHeight() & 0xffff);
        for (FrameComponent component : frame.getComponents()) {
            frame.setMaxHorizontalSampling(MathUtils.max(frame.getMaxHorizontalSampling(), component.getHorizontalSampling() & 0xff));
            frame.setMaxVerticalSampling(MathUtils.max(frame.getMaxVerticalSampling(), component.getVerticalSampling() & 0xff));
        }
        for (FrameComponent component : frame.getComponents()) {
            // Example: a width of 100 with maximum horizontal sampling 2 gives ceil(100 × 2 / 16)
            // = 13 blocks per line for a component with horizontal sampling 2, and ceil(100 / 16)
            // = 7 for one with 1.
            component.blocksPerLine = BlockMath.ceilDiv((frame.getWidth() & 0xffff) * (component.getHorizontalSampling() & 0xff), frame.getMaxHorizontalSampling() * 8);
            component.setBlocksPerColumn(BlockMath.ceilDiv((frame.getHeight() & 0xffff) * (component.getVerticalSampling() & 0xff), frame.getMaxVerticalSampling() * 8));
        }
        mcuRowCount = BlockMath.ceilDiv(frame.getHeight() & 0xffff, frame.getMaxVerticalSampling() * 8);
        // The block grid is rounded up to whole MCUs: a height of 100 with maximum vertical
        // sampling 2 rounds to 112, giving 14 block rows. The channel buffers use this aligned
        // width as their row stride.
        int alignedHeight = BlockMath.roundUpToMultiple(frame.getHeight() & 0xffff, frame.getMaxVerticalSampling() * 8);
        int alignedWidth = BlockMath.roundUpToMultiple(frame.getWidth() & 0xffff, frame.getMaxHorizontalSampling() * 8);
        state.setBlockRows(alignedHeight / 8);
        state.setBlockColumns(alignedWidth / 8);
        // Caller-supplied tables are used only when there is exactly one entry per scan; otherwise
        // every scan starts with null tables.
        for (int index = 0; index < state.getScans().size(); index++) {
            dctTransformers.add(new ForwardDct(getState()));
            HuffmanTable[] scanTables = null;
            if (tables != null && tables.size() == state.getScans().size()) {
                scanTables = tables.get(index);
            }
            scanProgress.add(new ScanProgress(scanTables));
        }
    }

    /**
     * Static counterpart of the optimizeHuffmanTables choice in initialize, so a caller can tell
     * before encoding whether a statistics pass is needed. It returns false for an unknown
     * compression type or colour type. For colour type 3 it returns true without checking the ICC
     * profiles, whereas initialize throws in those cases.
     */
    public static boolean requiresTableOptimization(JpegOptions options) {
        boolean required = false;
        switch (options.getColorType() == 4 && options.getColorProfile() != null ? 1 : options.getColorType()) {
            case 0:
            case 1:
                // Colour types 0 and 1 (and 4 with a profile) need optimization except for 8-bit
                // baseline: 12-bit baseline and progressive need it, and other depths throw.
                switch (options.getCompressionType()) {
                    case 0:
                        if ((options.getBitsPerChannel() & 0xff) == 8) {
                            required = false;
                            return required;
                        }
                        if ((options.getBitsPerChannel() & 0xff) == 12) {
                            required = true;
                            return required;
                        }
                        throw new NotSupportedFormatException("Jpeg DCT supports only 8 or 12 bits per sample.");
                    case 1:
                        required = true;
                        return required;
                    default:
                        return required;
                }
            case 2:
            case 3:
            case 4:
                required = true;
                break;
            default:
                break;
        }
        return required;
    }

    @Override
    protected void releaseManagedResources() {
        for (int index = 0; index < getState().getScans().size(); index++) {
            JpegOutputStream stream = scanStreams.get(index);
            if (stream != null && !stream.isDisposed()) {
                stream.dispose();
                Object released = null;
            }
            StreamResource buffer = scanBuffers.get(index);
            if (buffer != null && !buffer.isDisposed()) {
                buffer.dispose();
                Object released = null;
            }
        }
        int channelCount = SystemArray.wrap(getChannelBuffers(), 1, true).getLength(0);
        for (int channel = 0; channel < channelCount; channel++) {
            getChannelBuffers()[channel] = null;
        }
        if (state.getOptions() != null) {
            state.getOptions().dispose();
            state.setOptions(null);
        }
        scanWriters.clear();
        scanStreams.clear();
        scanBuffers.clear();
        scanProgress.clear();
        entropyEncoders.clear();
        scanWriters = null;
        scanBuffers = null;
        scanStreams = null;
        channelBuffers = null;
        state = null;
        scanProgress = null;
        entropyEncoders = null;
        samplers = null;
        super.releaseManagedResources();
    }

    /**
     * Four components for colour types 2 and 3; the second and third differ from the first and
     * fourth in their last two arguments, which are 1 instead of 0.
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
     * Three components for colour type 4, identical apart from their first argument (0, 1, 2) and
     * all with 0 in their last three arguments.
     */
    private static FrameComponent[] createRgbComponents() {
        FrameComponent[] components = new FrameComponent[3];
        components[0] = new FrameComponent((byte) 0, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        components[1] = new FrameComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        components[2] = new FrameComponent((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        return components;
    }

    /**
     * Three components for colour type 1: the first is built with 2 in its second and third
     * arguments where the others have 1, and the other two carry 1 in their last three arguments.
     */
    private static FrameComponent[] createYCbCrComponents() {
        FrameComponent[] components = new FrameComponent[3];
        components[0] = new FrameComponent((byte) 1, (byte) 2, (byte) 2, (byte) 0, (byte) 0, (byte) 0);
        components[1] = new FrameComponent((byte) 2, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1);
        components[2] = new FrameComponent((byte) 3, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1);
        return components;
    }

    /**
     * One component for colour type 0.
     */
    private static FrameComponent[] createGrayscaleComponents() {
        FrameComponent[] components = new FrameComponent[1];
        components[0] = new FrameComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        return components;
    }

    // Gathers the 8x8 blocks of one MCU of the current scan from the channel buffers
    private short[][] collectMcuBlocks(int mcuColumn, int mcuRow) {
        // Returns as many blocks as the state.getBlocksInMcu() count set by prepareScan, in MCU
        // order. The channel buffers hold every component at the full aligned resolution, so
        // subsampling happens here through the sampler.
        ScanInfo scan = (ScanInfo) state.getScans().get(state.currentScanIndex);
        int mcuWidth = scan.getMcuWidth();
        int mcuHeight = scan.getMcuHeight();
        // The offset subtracted below turns a whole-image sample index into an index in the
        // current stripe buffer.
        int offset = scanProgress.get(state.currentScanIndex).offset;
        int blockIndex = 0;
        int interleaved = scan.componentIndices.length != 1 ? 1 : 0;
        short[][] blocks = new short[state.getBlocksInMcu()][];
        int rowStride = state.getBlockColumns() * 8;
        for (int index = 0; index < scan.componentIndices.length; index++) {
            int targetOffset = 0;
            int componentIndex = scan.componentIndices[index];
            FrameComponent component = state.getFrameHeader().getComponents()[componentIndex];
            Sampler sampler = samplers.getSampler(index);
            // For a single-component scan, the area per MCU is the ratio of the full block grid to
            // the component's blocks: 2 × 2 blocks (16 × 16 samples) for a component with half the
            // block columns and rows. Interleaved scans keep the scan's MCU size from prepareScan.
            if (interleaved == 0) {
                mcuWidth = state.getBlockColumns() / component.blocksPerLine;
                mcuHeight = state.getBlockRows() / component.getBlocksPerColumn();
            }
            int pixelHeight = 8 * mcuHeight;
            int pixelWidth = 8 * mcuWidth;
            // Example: with rowStride 160 (20 block columns), an MCU 16 samples high at mcuRow 3
            // and column 2 starts at 3 × 16 × 160 + 2 × 16 = 7712 when offset is 0. After a
            // consumed stripe of 2 block rows, offset 2 × 20 × 64 = 2560 shifts it up by 16 pixel
            // rows.
            int sourceOffset = mcuRow * pixelHeight * rowStride + mcuColumn * pixelWidth - offset;
            short[] area = new short[mcuWidth * mcuHeight * 64];
            // Copied line by line because the area is a rectangle inside the wider buffer rows.
            for (int line = 0; line < pixelHeight; line++) {
                System.arraycopy(channelBuffers[componentIndex], sourceOffset, area, targetOffset, pixelWidth);
                targetOffset += pixelWidth;
                sourceOffset += rowStride;
            }
            // A one-block area needs no resampling and is used as the block itself.
            if (mcuWidth == 1 && mcuHeight == 1) {
                blocks[blockIndex++] = area;
            } else {
                // The sampler rewrites the area in place. Only the top-left getMcuBlockWidth ×
                // getMcuBlockHeight blocks are then cut out at the area's stride, so a component
                // contributing one block per MCU takes just the first 8 × 8 corner.
                int areaStride = mcuWidth * 8;
                sampler.resample(area, areaStride);
                int areaHeight = component.getMcuBlockHeight() * 8;
                int areaWidth = component.getMcuBlockWidth() * 8;
                for (int top = 0; top < areaHeight; top += 8) {
                    for (int left = 0; left < areaWidth; left += 8) {
                        short[] block = new short[64];
                        int readOffset = areaStride * top + left;
                        int writeOffset = 0;
                        for (int line = 0; line < 8; line++) {
                            System.arraycopy(area, readOffset, block, writeOffset, 8);
                            readOffset += areaStride;
                            writeOffset += 8;
                        }
                        blocks[blockIndex++] = block;
                    }
                }
            }
        }
        return blocks;
    }

    /**
     * Appends every scan stream, read from position 0, to the output in scan order. It is called
     * once all scans have finished and does nothing in pass 0.
     */
    private void copyScansToOutput() {
        if (pass == 1) {
            JpegOutputStream output = getState().getWriter().getOutput();
            for (int index = 0; index < state.getScans().size(); index++) {
                Stream stream = scanStreams.get(index).getStream();
                stream.setPosition(0L);
                StreamCopier.copy(stream, output);
            }
        }
    }

    /**
     * Pass-0 counterpart of encodeStripe's inner loop: it walks the same rows with the same
     * clamping and the same row-or-MCU choice, feeds the encoder's statistics instead of writing
     * bits, and advances the same ScanProgress counters. The DCT and the statistics are started on
     * first use. It returns the encoder's optimal tables on the stripe that finishes the scan and
     * null before that. prepareScan stores the return value on every call, so the tables are
     * non-null only after the last stripe.
     */
    private HuffmanTable[] gatherScanStatistics() {
        ForwardDct dct = dctTransformers.get(state.currentScanIndex);
        EntropyEncoder encoder = entropyEncoders.get(state.currentScanIndex);
        if (!dct.isInitialized()) {
            dct.initialize();
        }
        if (!encoder.isStatisticsStarted()) {
            encoder.startStatistics();
        }
        ScanInfo scan = state.getCurrentScan();
        ScanProgress progress = scanProgress.get(state.currentScanIndex);
        int blockRows = BlockMath.ceilDiv(state.getFrameHeader().getHeight() & 0xffff, 8);
        int mcuRows = progress.mcuRow + mcuRowsPerStripe > mcuRowCount ? mcuRowCount - progress.mcuRow : mcuRowsPerStripe;
        int rows = progress.blockRow + blockRowsPerStripe > blockRows ? blockRows - progress.blockRow : blockRowsPerStripe;
        int byMcuRows = scan.componentIndices.length > 1 ? 1 : 0;
        if (byMcuRows == 0 && state.getFrameHeader().isProgressive()) {
            FrameComponent component = state.getFrameHeader().getComponents()[scan.componentIndices[0]];
            int horizontalRatio = state.getBlockColumns() / component.blocksPerLine;
            if (state.getBlockRows() / component.getBlocksPerColumn() > 1) {
                byMcuRows = 1;
            }
        }
        int firstRow = byMcuRows != 0 ? progress.mcuRow : progress.blockRow;
        int endRow = byMcuRows != 0 ? firstRow + mcuRows : firstRow + rows;
        for (int row = firstRow; row < endRow; row++) {
            for (int column = 0; column < state.getFrameHeader().getMcusPerLine(); column++) {
                encoder.gatherStatistics(dct.transform(collectMcuBlocks(column, row)));
            }
        }
        progress.offset += rows * getState().getBlockColumns() * 64;
        progress.mcuRow += mcuRows;
        progress.blockRow += rows;
        // blockRows is ceil(height / 8), the same end test that encodeStripe uses.
        if (progress.blockRow == blockRows) {
            return encoder.buildOptimalTables();
        }
        return null;
    }

    /**
     * One interleaved scan over all four components.
     */
    private GenericList<ScanInfo> createFourComponentBaselineScans() {
        GenericList scans = new GenericList<>();
        ScanInfo scan = new ScanInfo();
        scan.componentIndices = new int[]{0, 1, 2, 3};
        scans.add(scan);
        return scans;
    }

    /**
     * One interleaved scan over the three components.
     */
    private GenericList<ScanInfo> createRgbBaselineScans() {
        GenericList scans = new GenericList<>();
        ScanInfo scan = new ScanInfo();
        scan.componentIndices = new int[]{0, 1, 2};
        scans.add(scan);
        return scans;
    }

    /**
     * Twenty-four single-component scans in six groups of four; each group applies one parameter
     * set to components 0 to 3 in turn.
     */
    private GenericList<ScanInfo> createFourComponentProgressiveScans() {
        GenericList scans = new GenericList<>();
        for (int component = 0; component < 4; component++) {
            ScanInfo scan = new ScanInfo((byte) 0, (byte) 0, 0, 1, 1);
            scan.componentIndices = new int[]{component};
            scans.add(scan);
        }
        for (int component = 0; component < 4; component++) {
            ScanInfo scan = new ScanInfo((byte) 1, (byte) 5, 0, 2, 1);
            scan.componentIndices = new int[]{component};
            scans.add(scan);
        }
        for (int component = 0; component < 4; component++) {
            ScanInfo scan = new ScanInfo((byte) 6, (byte) 63, 0, 2, 1);
            scan.componentIndices = new int[]{component};
            scans.add(scan);
        }
        for (int component = 0; component < 4; component++) {
            ScanInfo scan = new ScanInfo((byte) 1, (byte) 63, 2, 1, 1);
            scan.componentIndices = new int[]{component};
            scans.add(scan);
        }
        for (int component = 0; component < 4; component++) {
            ScanInfo scan = new ScanInfo((byte) 0, (byte) 0, 1, 0, 1);
            scan.componentIndices = new int[]{component};
            scans.add(scan);
        }
        for (int component = 0; component < 4; component++) {
            ScanInfo scan = new ScanInfo((byte) 1, (byte) 63, 1, 0, 1);
            scan.componentIndices = new int[]{component};
            scans.add(scan);
        }
        return scans;
    }

    /**
     * Eighteen single-component scans: the same six parameter sets as the four-component list,
     * applied to components 0 to 2.
     */
    private GenericList<ScanInfo> createRgbProgressiveScans() {
        GenericList scans = new GenericList<>();
        for (int component = 0; component < 3; component++) {
            ScanInfo scan = new ScanInfo((byte) 0, (byte) 0, 0, 1, 1);
            scan.componentIndices = new int[]{component};
            scans.add(scan);
        }
        for (int component = 0; component < 3; component++) {
            ScanInfo scan = new ScanInfo((byte) 1, (byte) 5, 0, 2, 1);
            scan.componentIndices = new int[]{component};
            scans.add(scan);
        }
        for (int component = 0; component < 3; component++) {
            ScanInfo scan = new ScanInfo((byte) 6, (byte) 63, 0, 2, 1);
            scan.componentIndices = new int[]{component};
            scans.add(scan);
        }
        for (int component = 0; component < 3; component++) {
            ScanInfo scan = new ScanInfo((byte) 1, (byte) 63, 2, 1, 1);
            scan.componentIndices = new int[]{component};
            scans.add(scan);
        }
        for (int component = 0; component < 3; component++) {
            ScanInfo scan = new ScanInfo((byte) 0, (byte) 0, 1, 0, 1);
            scan.componentIndices = new int[]{component};
            scans.add(scan);
        }
        for (int component = 0; component < 3; component++) {
            ScanInfo scan = new ScanInfo((byte) 1, (byte) 63, 1, 0, 1);
            scan.componentIndices = new int[]{component};
            scans.add(scan);
        }
        return scans;
    }

    /**
     * Fresh quantization and Huffman dictionaries, with one quantization table at key 0 scaled by
     * quality and stored in zigzag order. The Huffman dictionary stays empty until prepareScan
     * fills it with optimized tables.
     */
    private void initSingleQuantizationTable() {
        getState().setQuantizationTables(new GenericDictionary<Byte, QuantizationTable>());
        getState().setHuffmanTables(new GenericDictionary<Byte, HuffmanTable>());
        getState().getQuantizationTables()
                .set(Byte.valueOf((byte) 0),
                QuantizationTable.createScaled((byte) 0, StandardTables.luminanceQuantization, options.getQuality(), true).toZigzagOrder());
    }

    /**
     * Installs the standard tables at keys 0, 1, 16 and 17. Only the 8-bit baseline single- and
     * three-component branches call this, and they turn optimization off, so these are the tables
     * written in pass 1.
     */
    private void initStandardHuffmanTables() {
        getState().getHuffmanTables()
                .set(Byte.valueOf((byte) 0),
                new HuffmanTable((byte) 0, (byte) 0, StandardTables.dcLuminanceBits,
                StandardTables.dcLuminanceValues));
        getState().getHuffmanTables()
                .set(Byte.valueOf((byte) 1),
                new HuffmanTable((byte) 1, (byte) 0, StandardTables.dcChrominanceBits,
                StandardTables.dcChrominanceValues));
        getState().getHuffmanTables()
                .set(Byte.valueOf((byte) 16),
                new HuffmanTable((byte) 0, (byte) 1, StandardTables.acLuminanceBits,
                StandardTables.acLuminanceValues));
        getState().getHuffmanTables()
                .set(Byte.valueOf((byte) 17),
                new HuffmanTable((byte) 1, (byte) 1, StandardTables.acChrominanceBits,
                StandardTables.acChrominanceValues));
    }

    /**
     * One interleaved scan over three components.
     */
    private GenericList<ScanInfo> createYCbCrBaselineScans() {
        GenericList scans = new GenericList<>();
        ScanInfo scan = new ScanInfo();
        scan.componentIndices = new int[]{0, 1, 2};
        scans.add(scan);
        return scans;
    }

    /**
     * Two quantization tables, at keys 0 and 1, from CmykTables scaled by quality; the Huffman
     * dictionary is left empty for the optimized tables.
     */
    private void initCmykQuantizationTables() {
        getState().setQuantizationTables(new GenericDictionary<Byte, QuantizationTable>());
        getState().setHuffmanTables(new GenericDictionary<Byte, HuffmanTable>());
        getState().getQuantizationTables()
                .set(Byte.valueOf((byte) 0),
                QuantizationTable.createScaled((byte) 0, CmykTables.primaryQuantization, options.getQuality(), true).toZigzagOrder());
        getState().getQuantizationTables()
                .set(Byte.valueOf((byte) 1),
                QuantizationTable.createScaled((byte) 1, CmykTables.secondaryQuantization, options.getQuality(), true).toZigzagOrder());
    }

    /**
     * Same layout as initCmykQuantizationTables, but from YcckTables.
     */
    private void initYcckQuantizationTables() {
        getState().setQuantizationTables(new GenericDictionary<Byte, QuantizationTable>());
        getState().setHuffmanTables(new GenericDictionary<Byte, HuffmanTable>());
        getState().getQuantizationTables()
                .set(Byte.valueOf((byte) 0),
                QuantizationTable.createScaled((byte) 0, YcckTables.primaryQuantization, options.getQuality(), true).toZigzagOrder());
        getState().getQuantizationTables()
                .set(Byte.valueOf((byte) 1),
                QuantizationTable.createScaled((byte) 1, YcckTables.secondaryQuantization, options.getQuality(), true).toZigzagOrder());
    }

    /**
     * One scan of the single component.
     */
    private GenericList<ScanInfo> createGrayscaleBaselineScans() {
        GenericList scans = new GenericList<>();
        ScanInfo scan = new ScanInfo();
        scan.componentIndices = new int[]{0};
        scans.add(scan);
        return scans;
    }

    /**
     * Six scans of the single component, each with its own parameter set; this order is the order
     * in which the scans are written.
     */
    private GenericList<ScanInfo> createGrayscaleProgressiveScans() {
        GenericList scans = new GenericList<>();
        scans.add(new ScanInfo((byte) 0, (byte) 0, 0, 1, new int[]{0}));
        scans.add(new ScanInfo((byte) 1, (byte) 5, 0, 2, new int[]{0}));
        scans.add(new ScanInfo((byte) 6, (byte) 63, 0, 2, new int[]{0}));
        scans.add(new ScanInfo((byte) 1, (byte) 63, 2, 1, new int[]{0}));
        scans.add(new ScanInfo((byte) 0, (byte) 0, 1, 0, new int[]{0}));
        scans.add(new ScanInfo((byte) 1, (byte) 63, 1, 0, new int[]{0}));
        return scans;
    }

    /**
     * Keys 0 and 1 come from the standard luminance and chrominance tables. baseline is passed
     * through to createScaled and is false only for progressive compression.
     */
    private void initDefaultQuantizationTables(boolean baseline) {
        getState().setQuantizationTables(new GenericDictionary<Byte, QuantizationTable>());
        getState().setHuffmanTables(new GenericDictionary<Byte, HuffmanTable>());
        getState().getQuantizationTables()
                .set(Byte.valueOf((byte) 0),
                QuantizationTable.createScaled((byte) 0, StandardTables.luminanceQuantization, options.getQuality(), baseline).toZigzagOrder());
        getState().getQuantizationTables()
                .set(Byte.valueOf((byte) 1),
                QuantizationTable.createScaled((byte) 1, StandardTables.chrominanceQuantization, options.getQuality(), baseline).toZigzagOrder());
    }

    /**
     * Ten scans: the first and seventh interleave all three components, and the rest each cover
     * one component.
     */
    private GenericList<ScanInfo> createYCbCrProgressiveScans() {
        GenericList scans = new GenericList<>(10);
        scans.add(new ScanInfo((byte) 0, (byte) 0, 0, 1, new int[]{0, 1, 2}));
        scans.add(new ScanInfo((byte) 1, (byte) 5, 0, 2, new int[]{0}));
        scans.add(new ScanInfo((byte) 1, (byte) 63, 0, 1, new int[]{2}));
        scans.add(new ScanInfo((byte) 1, (byte) 63, 0, 1, new int[]{1}));
        scans.add(new ScanInfo((byte) 6, (byte) 63, 0, 2, new int[]{0}));
        scans.add(new ScanInfo((byte) 1, (byte) 63, 2, 1, new int[]{0}));
        scans.add(new ScanInfo((byte) 0, (byte) 0, 1, 0, new int[]{0, 1, 2}));
        scans.add(new ScanInfo((byte) 1, (byte) 63, 1, 0, new int[]{2}));
        scans.add(new ScanInfo((byte) 1, (byte) 63, 1, 0, new int[]{1}));
        scans.add(new ScanInfo((byte) 1, (byte) 63, 1, 0, new int[]{0}));
        return scans;
    }

    // Sets up the MCU layout of the current scan and, depending on the pass, gathers or writes its Huffman tables
    private void prepareScan() {
        // Runs at the start of every scan on every stripe, so the frame header and component
        // fields it sets describe the current scan before collectMcuBlocks and the encoders read
        // them.
        ScanInfo scan = (ScanInfo) state.getScans().get(state.currentScanIndex);
        ScanProgress progress = scanProgress.get(state.currentScanIndex);
        // Single-component scan: each MCU is one block, and the MCUs per line and MCU rows follow
        // that component's own block counts.
        if (scan.componentIndices.length == 1) {
            FrameComponent component = state.getFrameHeader().getComponents()[scan.componentIndices[0]];
            state.getFrameHeader().setMcusPerLine(component.blocksPerLine);
            state.setMcuRows(component.getBlocksPerColumn());
            state.getFrameHeader().getComponents()[scan.componentIndices[0]].setMcuBlockWidth(1);
            state.getFrameHeader().getComponents()[scan.componentIndices[0]].setMcuBlockHeight(1);
            state.getFrameHeader().getComponents()[scan.componentIndices[0]].setBlocksPerMcu(1);
            state.getFrameHeader().getComponents()[scan.componentIndices[0]].setScanVerticalSampling(component.getVerticalSampling() & 0xff);
            state.getFrameHeader().getComponents()[scan.componentIndices[0]].setLastMcuWidth(1);
            state.getFrameHeader().getComponents()[scan.componentIndices[0]].setLastMcuHeight(1);
            scan.setMcuComponents(new int[1]);
            scan.getMcuComponents()[0] = scan.componentIndices[0];
            state.setBlocksInMcu(1);
            scan.setMcuWidth(1);
            scan.setMcuHeight(1);
        } else {
            // Interleaved scan: the MCU counts come from the frame size over the maximum sampling,
            // and each component contributes horizontal × vertical sampling blocks. Factors of
            // 2×2, 1×1 and 1×1 give 6 blocks per MCU and mcuComponents [0, 0, 0, 0, 1, 2].
            state.getFrameHeader().setMcusPerLine(BlockMath.ceilDiv(state.getFrameHeader().getWidth() & 0xffff, state.getFrameHeader().getMaxHorizontalSampling() * 8));
            state.setMcuRows(BlockMath.ceilDiv(state.getFrameHeader().getHeight() & 0xffff, state.getFrameHeader().getMaxVerticalSampling() * 8));
            state.setBlocksInMcu(0);
            scan.setMcuWidth(0);
            scan.setMcuHeight(0);
            for (int index = 0; index < scan.componentIndices.length; index++) {
                FrameComponent component = state.getFrameHeader().getComponents()[scan.componentIndices[index]];
                component.setMcuBlockWidth(component.getHorizontalSampling() & 0xff);
                component.setMcuBlockHeight(component.getVerticalSampling() & 0xff);
                scan.setMcuWidth(MathUtils.max(scan.getMcuWidth(), component.getHorizontalSampling() & 0xff));
                scan.setMcuHeight(MathUtils.max(scan.getMcuHeight(), component.getVerticalSampling() & 0xff));
                component.setBlocksPerMcu(component.getMcuBlockHeight() * component.getMcuBlockWidth());
                component.blocksPerLine = BlockMath.ceilDiv((state.getFrameHeader().getWidth() & 0xffff) * (component.getHorizontalSampling() & 0xff),
                        state.getFrameHeader().getMaxHorizontalSampling() * 8);
                component.setBlocksPerColumn(BlockMath.ceilDiv((state.getFrameHeader().getHeight() & 0xffff) * (component.getVerticalSampling() & 0xff),
                        state.getFrameHeader().getMaxVerticalSampling() * 8));
                // Blocks in the last, partial MCU column: 13 blocks per line with an MCU width of
                // 2 leaves 1, and an exact multiple keeps the full width.
                int lastWidth = component.blocksPerLine % component.getMcuBlockWidth();
                if (lastWidth == 0) {
                    lastWidth = component.getMcuBlockWidth();
                }
                component.setLastMcuWidth(lastWidth);
                int lastHeight = component.getBlocksPerColumn() % component.getMcuBlockHeight();
                if (lastHeight == 0) {
                    lastHeight = component.getMcuBlockHeight();
                }
                component.setLastMcuHeight(lastHeight);
                // Appends this component's index once per block, so the MCU layout follows the
                // order of componentIndices.
                int blocks = component.getBlocksPerMcu();
                while (blocks-- > 0) {
                    int blockIndex = state.getBlocksInMcu();
                    state.setBlocksInMcu(blockIndex + 1);
                    scan.getMcuComponents()[blockIndex] = scan.componentIndices[index];
                }
            }
        }
        // Samplers are rebuilt for the current scan's components before collectMcuBlocks uses
        // them.
        samplers = new ComponentSamplers(state.getCurrentScan().componentIndices, state.getFrameHeader());
        // In pass 0 with optimization, each call stores this stripe's result, which stays null
        // until the last stripe.
        if (optimizeHuffmanTables && pass == 0) {
            progress.huffmanTables = gatherScanStatistics();
        }
        if (pass == 1) {
            // Optimized tables replace dictionary entries by their tableKey before any table is
            // written.
            if (optimizeHuffmanTables && progress.huffmanTables != null) {
                for (HuffmanTable table : progress.huffmanTables) {
                    state.getHuffmanTables().set(Byte.valueOf(table.tableKey), table);
                }
            }
            // Writes every table not yet marked as written into the current scan's stream, ahead
            // of the scan header that encodeStripe writes on the first stripe.
            Iterator iterator = state.getHuffmanTables().getValues().iterator();
            try {
                while (iterator.hasNext()) {
                    HuffmanTable table = (HuffmanTable) iterator.next();
                    if (!table.isWritten()) {
                        HuffmanTable.writeTables(scanWriters.get(getState().currentScanIndex).getOutput(), new HuffmanTable[]{table});
                    }
                }
            } finally {
                // The iterator is disposed if it implements Disposable, even when writing throws.
                if (Operators.is(iterator,
                        Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Reads one 8x8 block at pixel (left, top) of a channel. The row stride is blockColumns × 8,
     * and processedSamples shifts whole-image positions into the current stripe: with 20 block
     * columns, top 16 and processedSamples 2560, the first sample is at 16 × 160 − 2560 = 0.
     */
    private short[] readBlock(int channel, int left, int top) {
        short[] block = new short[64];
        int row = top;
        for (int line = 0; line < 8; line++) {
            int column = left;
            int position = 0;
            while (column < left + 8) {
                block[position + line * 8] = getChannelBuffers()[channel][row * state.getBlockColumns() * 8 + column - processedSamples];
                column++;
                position++;
            }
            row++;
        }
        return block;
    }

    /**
     * For each scan, creates a memory stream and its JpegOutputStream and JpegSegmentWriter
     * wrappers, appending each to its list at the scan's index. The entropy encoders are later
     * built on these writers.
     */
    private void createScanStreams(int count) {
        for (int index = 0; index < count; index++) {
            StreamResource buffer = StreamFactory.createMemoryStream(0L);
            scanBuffers.add(buffer);
            JpegOutputStream stream = new JpegOutputStream(buffer.getStream());
            scanStreams.add(stream);
            JpegSegmentWriter writer = new JpegSegmentWriter(stream);
            scanWriters.add(writer);
        }
    }

    /**
     * Mutable per-scan cursor shared by encodeStripe and gatherScanStatistics.
     */
    static class ScanProgress {
        /**
         * Samples of one channel already consumed; collectMcuBlocks subtracts it.
         */
        public int offset;
        /**
         * Block rows done, compared with ceil(height / 8) to detect the end of the scan.
         */
        public int blockRow;
        /**
         * MCU rows done, used when the scan is walked by MCU rows.
         */
        public int mcuRow;
        /**
         * Tables for this scan, supplied through the constructor or produced by
         * gatherScanStatistics; installed in pass 1 when optimization is on.
         */
        public HuffmanTable[] huffmanTables;

        public ScanProgress(HuffmanTable[] huffmanTables) {
            this.huffmanTables = huffmanTables;
        }
    }
}
