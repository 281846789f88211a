/*
 * Encodes a 32-bit pixel buffer as a lossy VP8 image, optionally followed by an alpha plane, and
 * writes the chunks to an OutputSink. encode converts the pixels to a PlanarBuffer, allocates
 * per-macroblock state in initBuffers and lets AdaptiveResampler analyze it. It then runs
 * encodeMacroblocks, which searches quantizers and codes residuals into the partition writers,
 * compresses alpha through AntiDiagonalPaintContext, and finally emits everything in
 * writeBitstream. The shared state is the bounds probability and cost tables, the four
 * segmentParams, the sub-block mode grid and the partition writers. initBuffers must run before
 * analysis and the quantizer search, and writeHeader must run before any sizes are computed.
 */
package com.belvovio.viewer.internal.c.a.cd.g.webpanalysis;

import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.c.a.cd.b.DisposableIterator;
import com.belvovio.viewer.internal.c.a.cd.b.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.thirdparty.vendor.imaging.core.webpformat.BitUtils;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.ThreadCancellationToken;
import com.belvovio.viewer.internal.flatarray.FlatArray;
import com.belvovio.viewer.internal.flatarray.FlatArrayAccess;
import com.belvovio.viewer.internal.thirdparty.vendor.imaging.core.webp.NumericUtils;
import com.belvovio.viewer.internal.c.a.cd.g.raster3.PlanarBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.raster3.Vp8Tables;
import com.belvovio.viewer.internal.c.a.cd.g.raster3.YuvConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ScratchHolder;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.imaging.engine.core.lib.vp8.MacroblockInfo;
import com.belvovio.viewer.internal.c.a.cd.g.vp8.ManagedMacroblockArray;
import com.belvovio.viewer.internal.c.a.cd.g.vp8.ModeHeader;
import com.belvovio.viewer.internal.imaging.engine.core.lib.vp8.SegmentInfo;
import com.belvovio.viewer.internal.c.a.cd.g.webpencoder.WebPEncoderOptions;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Arrays;

/**
 * Extends ResourceBase so that disposal also releases the macroblock storage, which may be
 * memory-managed.
 */
public class AlphaEncoder extends ResourceBase {
    /**
     * Used for the YUV conversion and alpha compression, and to choose managed macroblock storage
     * when memory is constrained.
     */
    private final MemoryManager memoryManager;
    private final WebPEncoderOptions options;

    private OutputSink sink;
    /**
     * Writer for the first partition (header, probabilities and modes). writeHeader replaces it on
     * every call, so it is null until writeBitstream runs.
     */
    private AutoShape2 boolEncoder;
    /**
     * Taken from the converted planar buffer. It is passed to the alpha encoder and decides
     * whether any alpha chunk is written.
     */
    private boolean hasTransparency;

    private int width;
    private int height;
    /**
     * Equals 1 << options.getPartitions(). Only this many of the eight writer slots are created,
     * sized and written.
     */
    private int partitionCount;

    private SegmentInfo segmentInfo;
    private ModeHeader modeHeader;
    /**
     * Holds the coefficient probabilities, branch statistics, level cost tables and skip
     * probability. prepareBounds rebuilds its costs only while it is marked dirty.
     */
    private Bounds bounds;
    private PlanarBuffer planarBuffer;
    private PairOperandsB coeffStats;

    /**
     * Macroblock columns, computed as ceil(width / 16). A width of 33 gives 3.
     */
    private int mbCols;
    private int mbRows;
    /**
     * Four sub-blocks per macroblock column plus one extra column, so mbCols 3 gives 13.
     */
    private int stride;
    /**
     * Holds (mbCols + 1) * mbRows entries, but the segment loops only visit the first mbCols *
     * mbRows.
     */
    private FlatArrayAccess<MacroblockInfo> macroblocks;

    private double[][] transformBuffers;
    /**
     * Grid of 4x4 sub-block intra modes with stride entries per row and 4 * mbRows + 1 rows.
     * writeModes reads the entries to the left and above as context.
     */
    private byte[] modes;
    private long[] columnBits;
    private byte[] rowBuffer;
    private byte[] alphaRow;

    /**
     * Written into bits 1 to 3 of the frame tag. initBuffers sets it to 0, 1 or 2.
     */
    private int colorMode;
    /**
     * Quantizer of segment 0, written as 7 bits by writeFilterParams.
     */
    private int baseSegmentLevel;
    /**
     * Offsets added to each segment quantizer before the table lookups in setupSegmentFilters.
     * lumaOffset shifts the Y1 DC lookup, uOffset the Y2 DC, vOffset the Y2 AC, filterSharpness
     * the UV DC and filterStrength the UV AC. All of them are written as signed 4-bit values.
     */
    private int lumaOffset;
    private int uOffset;
    private int vOffset;
    private int filterSharpness;
    private int filterStrength;

    /**
     * Four slots, always fully populated, because writeSegmentParams writes all four even when
     * fewer segments are in use.
     */
    private PairOperands[] segmentParams;
    private AutoShape2[] partitionWriters;

    /**
     * Size and bytes of the compressed alpha plane. Both are filled in by AntiDiagonalPaintContext
     * through single-element reference arrays.
     */
    private long alphaBufferSize;
    private byte[] alphaBuffer;

    /**
     * Search limit derived from method, from 0 to 3, and passed to CrossPaintContext.decide while
     * encoding.
     */
    private int effort;
    private int method;
    /**
     * Derived from the partition limit in initSettings. searchQuantizer halves it while the first
     * partition is too large.
     */
    private int sizeBudget;
    /**
     * Set from outside and turned into the UV AC offset in setupSegments.
     */
    private int brightnessLevel;
    /**
     * Set from outside and divided by 255 to give the keep level for remapAlpha when
     * auto-filtering is on.
     */
    private int alphaLevel;

    /**
     * Reset to 0 in initBuffers and returned as is by searchQuantizer.
     */
    private int resultSize;

    private boolean multiPassEnabled;
    /**
     * True when a target size or target PSNR is configured. Only then does searchQuantizer adjust
     * quality between passes.
     */
    private boolean resourceLoaded;

    /**
     * Builds default options with the given quality and remembers the sink. No encoding happens
     * until encode is called.
     */
    public AlphaEncoder(OutputSink outputSink, float quality, MemoryManager memoryManager) {
        this.memoryManager = memoryManager;

        WebPEncoderOptions local = new WebPEncoderOptions(0);
        options = local;
        local.setQuality(quality);

        attach(outputSink, local);
    }

    public int getMethod() {
        return method;
    }

    public void setAlphaLevel(int value) {
        alphaLevel = value;
    }

    public void setBrightness(int value) {
        brightnessLevel = value;
    }

    public Bounds getBounds() {
        return bounds;
    }

    public PlanarBuffer getPlanarBuffer() {
        return planarBuffer;
    }

    public ModeHeader getModeHeader() {
        return modeHeader;
    }

    public int getMbCols() {
        return mbCols;
    }

    public int getMbRows() {
        return mbRows;
    }

    public int getStride() {
        return stride;
    }

    public int getPartitionCount() {
        return partitionCount;
    }

    public FlatArrayAccess<MacroblockInfo> getMacroblocks() {
        return macroblocks;
    }

    public final byte[] getModes() {
        return modes;
    }

    public long[] getColumnBits() {
        return columnBits;
    }

    public byte[] getRowBuffer() {
        return rowBuffer;
    }

    public byte[] getAlphaRow() {
        return alphaRow;
    }

    public double[][] getTransformBuffers() {
        return transformBuffers;
    }

    public PairOperandsB getCoeffStats() {
        return coeffStats;
    }

    public int getSizeBudget() {
        return sizeBudget;
    }

    /**
     * Reads the configured filter strength from options, not the filterStrength delta field.
     */
    public int getFilterStrength() {
        return options.getFilterStrength();
    }

    public PairOperands[] getSegmentParams() {
        return segmentParams;
    }

    public final AutoShape2[] getPartitionWriters() {
        return partitionWriters;
    }

    public int getResultSize() {
        return resultSize;
    }

    /**
     * Dimensions must each lie between 1 and 16383, otherwise encode throws before any state
     * changes. With preprocessing bit 4 set the conversion uses no smoothing, and bit 4 takes
     * precedence over bit 2. With only bit 2 set, smoothness is 1 - 0.5 * q^4 where q is quality /
     * 100. For example, quality 80 gives q = 0.8, q^4 = 0.4096 and smoothness 0.7952.
     */
    public final void encode(IntBuffer source, int width, int height, boolean withHeader) {
        options.validate();
        if (width <= 0 || height <= 0 || height > 16383 || width > 16383) {
            throw new DisposableIterator("Dimension error.");
        }

        this.width = width;
        this.height = height;
        // With the strong filter option on, only the dimensions are stored and nothing is encoded
        // or written.
        if (options.getStrongFilter()) {
            return;
        }

        if ((options.getPreprocessing() & 4) != 0) {
            planarBuffer = YuvConverter.encode(source, width, height, 0.0f, memoryManager);
        } else {
            float smoothness = 0.0f;
            if ((options.getPreprocessing() & 2) != 0) {
                float qualityScale = (float) (options.getQuality() / 100.0);
                smoothness = 1.0f - (0.5f * (qualityScale * qualityScale) * (qualityScale * qualityScale));
            }
            planarBuffer = YuvConverter.encode(source, width, height, smoothness, memoryManager);
        }

        // Transparency must be known before initBuffers, and it is used later for the alpha chunk.
        hasTransparency = planarBuffer.isTransparent();
        initBuffers();
        // Analysis needs the segmentInfo and macroblock storage that initBuffers just created.
        AdaptiveResampler.analyze(options, segmentInfo, this);
        if (!multiPassEnabled) {
            encodeMacroblocks();
        }

        AntiDiagonalPaintContext context = new AntiDiagonalPaintContext(options, planarBuffer, memoryManager);

        // The alpha encoder reports its buffer and size through one-element arrays, which are
        // copied back into the fields afterwards.
        long[] outputSizeRef = new long[]{alphaBufferSize};
        byte[][] outputBufferRef = new byte[][]{alphaBuffer};
        context.encode(hasTransparency, outputSizeRef, outputBufferRef);
        alphaBufferSize = outputSizeRef[0];
        alphaBuffer = outputBufferRef[0];

        // Runs last because it needs the coded partitions and the alpha buffer.
        writeBitstream(withHeader);
    }

    public final void encode(IntBuffer source, int width, int height) {
        encode(source, width, height, true);
    }

    /**
     * When sharpness is positive, the base level is divided by 4 (sharpness over 4) or by 2, then
     * capped at 9 - sharpness. The result is never below 1. Base 20 with sharpness 2 gives 10,
     * capped to 7. Base 20 with sharpness 5 gives 5, capped to 4. Base 0 gives 1.
     */
    public int computeLevel(int baseLevel) {
        int sharpness = options.getFilterSharpness();
        int result = baseLevel;
        if (sharpness > 0) {
            result = sharpness > 4 ? (baseLevel >> 2) : (baseLevel >> 1);
            if (result > 9 - sharpness) {
                result = 9 - sharpness;
            }
        }
        if (result < 1) {
            result = 1;
        }
        return result;
    }

    @Override
    protected void releaseManagedResources() {
        // Macroblock storage is disposed only when it implements ScratchHolder. The base class
        // then releases its own resources.
        ScratchHolder scratchHolder = TypeHelper.tryCast(macroblocks, ScratchHolder.class);
        if (scratchHolder != null) {
            scratchHolder.dispose();
        }
        super.releaseManagedResources();
    }

    /**
     * Cost of count true outcomes and (total - count) false outcomes coded with the same
     * probability.
     */
    private static int weightedCost(int count, int total, byte probability) {
        return (count * BitUtils.bitCost(true, probability)) + ((total - count) * BitUtils.bitCost(false, probability));
    }

    /**
     * Probability of the part not counted, scaled to 0 to 255, or 255 when total is zero. Part 30
     * of 120 gives 255 * 90 / 120 = 191.
     */
    private static int scaleRatio(long part, long total) {
        return (int) (total != 0L ? (255L * (total - part)) / total : 255L);
    }

    /**
     * Returns 255 minus count / total scaled to 255, or 255 when count is zero. Count 10 of total
     * 40 gives 255 - 63 = 192.
     */
    private static int fractionRemaining(int count, int total) {
        return count != 0 ? 255 - ((count * 255) / total) : 255;
    }

    /**
     * Rebuilds the per-level cost tables from the current coefficient probabilities, for every
     * group, band and context. Level 0 costs the optional first-bit cost plus a false second bit.
     * Levels 1 to 67 cost the true second bit plus the level's code bits from sumCost. It does
     * nothing unless bounds is dirty.
     */
    private static void prepareBounds(Bounds bounds) {
        if (!bounds.isDirty()) {
            return;
        }

        for (int group = 0; group < 4; group++) {
            for (int band = 0; band < 8; band++) {
                for (int context = 0; context < 3; context++) {
                    byte[] probabilities = bounds.getCoeffProbas()[group][band][context];
                    int[] costs = bounds.getLevelCosts()[group][band][context];
                    // Contexts 1 and 2 pay for a leading true bit at probabilities[0]; context 0
                    // does not.
                    int baseCost = context > 0 ? BitUtils.bitCost(true, probabilities[0]) : 0;
                    int trueZeroCost = baseCost + BitUtils.bitCost(true, probabilities[1]);
                    costs[0] = (short) (baseCost + BitUtils.bitCost(false, probabilities[1]));
                    for (int value = 1; value <= 67; value++) {
                        costs[value] = (short) (trueZeroCost + sumCost(value, probabilities));
                    }
                }
            }

            // Maps each of the 16 coefficient positions to its band. Array references are stored,
            // not copied, so these rows see later writes to the level costs.
            int[][][][] remapped = bounds.getRemappedCosts();
            for (int coefficient = 0; coefficient < 16; coefficient++) {
                for (int context = 0; context < 3; context++) {
                    remapped[group][coefficient][context] = bounds.getLevelCosts()[group][Vp8Tables.BANDS[coefficient] & 0xFF][context];
                }
            }
        }

        // Clearing the flag makes repeated calls cheap until optimizeBounds changes a probability
        // again.
        bounds.setDirty(false);
    }

    /**
     * Walks every macroblock in EncoderContext order. For each one it writes the segment id when
     * the map is updated, the skip flag when skip probability is in use, and a type bit at
     * probability 145. A nonzero type writes one 16x16 mode. Otherwise 16 4x4 modes are written,
     * each coded with a probability row chosen by the modes above and to the left. The chroma mode
     * always follows.
     */
    private void writeModes() {
        EncoderContext context = new EncoderContext(this);
        byte[][][] tree = Vp8Tables.I4_MODE_PROBAS;
        do {
            MacroblockInfo macroblock = macroblocks.get(context.getMacroblockIndex());
            int offset = context.getModeOffset();
            if (segmentInfo.isUpdateMap()) {
                boolEncoder.putSegment(macroblock.getSegment() & 0xFF, bounds.getSegmentProbas());
            }
            if (bounds.isSkipProbaUsed()) {
                boolEncoder.putBit(macroblock.isSkip(), bounds.getSkipProba() & 0xFF);
            }
            // putBit returns the bit it wrote, so the branch follows the coded type.
            if (boolEncoder.putBit(macroblock.getType() != 0, 145)) {
                boolEncoder.putI16Mode(modes[offset] & 0xFF);
            } else {
                int above = offset - stride;
                for (int y = 0; y < 4; y++) {
                    // Each sub-block row restarts its left context from the entry just left of the
                    // macroblock.
                    int left = modes[offset - 1] & 0xFF;
                    for (int x = 0; x < 4; x++) {
                        byte[] stats = tree[modes[above + x] & 0xFF][left];
                        // The mode returned by putI4Mode becomes the left context for the next
                        // sub-block.
                        left = boolEncoder.putI4Mode(modes[offset + x] & 0xFF, stats);
                    }
                    // Moves the above context to the row just coded before stepping down one grid
                    // row.
                    above = offset;
                    offset += stride;
                }
            }
            boolEncoder.putUVMode(macroblock.getUVMode());
        } while (context.next());
    }

    /**
     * Writes each partition size except the last as 3 little-endian bytes, which fit at most 7
     * sizes in the 21-byte header. A size of 2^24 or more throws. A size of 70000 (0x011170)
     * becomes the bytes 0x70, 0x11, 0x01.
     */
    private void writePartitionSizes() {
        byte[] header = new byte[21];
        int index = 0;
        AutoShape2[] writers = getPartitionWriters();
        for (int i = 0; i < partitionCount - 1; i++) {
            long size = writers[i].getSize();
            if (size >= (1L << 24)) {
                throw new DisposableIterator("Encode error! Partition overflow");
            }
            header[index++] = (byte) (size & 0xFF);
            header[index++] = (byte) ((size >> 8) & 0xFF);
            header[index++] = (byte) ((size >> 16) & 0xFF);
        }
        sink.write(header, 0, index);
    }

    /**
     * Creates the partition writers, then fixes segment quantizers and probabilities via
     * searchQuantizer, and only then codes each macroblock. Cancellation is checked once per
     * macroblock. A skipped macroblock writes no residuals and resets its context instead. The
     * remaining per-macroblock steps always run in order: store stats, export samples, report
     * progress, save boundaries.
     */
    private void encodeMacroblocks() {
        CancellationToken token = ThreadCancellationToken.getCurrent();
        initPartitionWriters();
        searchQuantizer();

        EncoderContext context = new EncoderContext(this, 8);
        BasicAllocator allocator = new BasicAllocator(context);
        CrossPaintContext crossPaintContext = new CrossPaintContext(context);
        allocator.init();

        CellType[] outputCellRef = new CellType[1];
        do {
            if (token.isCancelled()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            CellType cellType = new CellType();
            // When skip probability is unused this is true, which forces every macroblock to be
            // coded.
            boolean bLevel = !bounds.isSkipProbaUsed();
            int limit = effort;
            context.importSamples(null);

            outputCellRef[0] = cellType;
            // decide may replace the cell through the reference array, so the result is read back.
            boolean skip = crossPaintContext.decide(outputCellRef, limit) && !bLevel;
            cellType = outputCellRef[0];
            if (!skip) {
                ArcTo.codeResiduals(cellType, context);
            } else {
                context.resetAfterSkip();
            }

            allocator.storeStats();
            context.exportSamples(options.getExact());
            context.progress(20);
            context.saveBoundary();
        } while (context.next());

        // Finishing the writers fixes their sizes, which writeBitstream reads later.
        finishPartitions(allocator, true);
    }

    /**
     * Derives the skip probability from the skip count and uses it only below 250. The cost starts
     * at 256 and adds the skip bits plus 2048 when used. With 100 macroblocks and a count of 80,
     * the probability is 255 * 20 / 100 = 51, so skip coding is used. A count of 0 gives 255, and
     * the result stays 256.
     */
    private int computeHeaderSize() {
        int macroblockCount = mbCols * mbRows;
        int activeCount = bounds.getSkipCount();
        bounds.setSkipProba((byte) scaleRatio(activeCount, macroblockCount));
        bounds.setSkipProbaUsed((bounds.getSkipProba() & 0xFF) < 250);

        int result = 256;
        if (bounds.isSkipProbaUsed()) {
            result += (activeCount * BitUtils.bitCost(true, bounds.getSkipProba())) + ((macroblockCount - activeCount) * BitUtils.bitCost(false, bounds.getSkipProba()));
            result += 256 << 3;
        }
        return result;
    }

    /**
     * Chooses each of the 4 * 8 * 3 * 11 coefficient probabilities. The low 16 bits of each stats
     * entry are branch0 and the next 16 are branch1, which acts as the total. An update is kept
     * when coding with the optimized probability, plus a true update flag and a flat 2048, is
     * cheaper than the default probability plus a false flag. branch0 20 of 80 gives the optimized
     * value 255 - 63 = 192. The return value is the flag and update cost.
     */
    private static int optimizeBounds(Bounds bounds) {
        boolean changed = false;
        int total = 0;

        for (int group = 0; group < 4; group++) {
            for (int band = 0; band < 8; band++) {
                for (int context = 0; context < 3; context++) {
                    for (int prob = 0; prob < 11; prob++) {
                        long stats = bounds.getStats()[group][band][context][prob];
                        long branch0 = stats & 0xFFFFL;
                        long branch1 = (stats >> 16) & 0xFFFFL;

                        // The update-flag probability comes from COEFF_UPDATE_PROBAS and the
                        // fallback value from DEFAULT_COEFF_PROBAS.
                        int oldProbability = Vp8Tables.COEFF_UPDATE_PROBAS[group][band][context][prob] & 0xFF;
                        int newProbability = Vp8Tables.DEFAULT_COEFF_PROBAS[group][band][context][prob] & 0xFF;
                        int optimized = fractionRemaining((int) branch0, (int) branch1);

                        boolean keep = weightedCost((int) branch0, (int) branch1, (byte) newProbability)
                                + BitUtils.bitCost(false, (byte) oldProbability)
                                > weightedCost((int) branch0, (int) branch1, (byte) optimized)
                                + BitUtils.bitCost(true, (byte) oldProbability)
                                + 2048;

                        total += BitUtils.bitCost(keep, (byte) oldProbability);
                        if (keep) {
                            bounds.getCoeffProbas()[group][band][context][prob] = (byte) optimized;
                            changed |= optimized != newProbability;
                            total += 2048;
                        } else {
                            bounds.getCoeffProbas()[group][band][context][prob] = (byte) newProbability;
                        }
                    }
                }
            }
        }

        // Marked dirty only when some stored probability differs from its default, so
        // prepareBounds rebuilds the costs only then.
        bounds.setDirty(changed);
        return total;
    }

    /**
     * Writes the first partition in a fixed order: two false flags, segment data, filter header,
     * 2-bit partition code, quantizer values, a false flag, probabilities, then the modes. A new
     * writer is created each time, so the output never holds stale bits.
     */
    private void writeHeader() {
        boolEncoder = new AutoShape2();
        boolEncoder.putFlag(false);
        boolEncoder.putFlag(false);
        writeSegmentParams();
        writeSegmentHeader();

        // Maps 8, 4 and 2 partitions to codes 3, 2 and 1. Any other count, including 1, gives 0.
        int value = partitionCount == 8 ? 3 : (partitionCount == 4 ? 2 : (partitionCount == 2 ? 1 : 0));
        boolEncoder.putBits(value, 2);
        writeFilterParams();
        boolEncoder.putFlag(false);
        boolEncoder.writeProbas(bounds);
        writeModes();
        boolEncoder.finish();
    }

    /**
     * Rounded probability of the lower branch, 255 * lower / total, or 255 when both are zero.
     * Lower 30 and upper 10 give (7650 + 20) / 40 = 191.
     */
    private static byte calcProbability(int lower, int upper) {
        int total = lower + upper;
        return (byte) (total == 0 ? 255 : (255 * lower + (total / 2)) / total);
    }

    /**
     * PSNR as 10 * log10(255^2 * area / squaredError). It returns 99 when either value is not
     * positive. An error equal to the area gives about 48.1.
     */
    private static double computePsnr(long squaredError, long area) {
        if (squaredError > 0L && area > 0L) {
            return 10.0 * MathOps.log10(((255.0 * 255.0 * area) / squaredError));
        }
        return 99.0;
    }

    /**
     * Effort is 3 for method 6 and up, 2 for method 5, 1 for methods 3 and 4, and 0 otherwise.
     * sizeBudget is (100 - partitionLimit)^2 * 65536 / 10000, so a limit of 0 gives 65536 and a
     * limit of 50 gives 16384.
     */
    private void initSettings() {
        int targetScore = 100 - options.getPartitionLimit();
        method = options.getMethod();
        effort = method >= 6 ? 3 : (method >= 5 ? 2 : (method >= 3 ? 1 : 0));
        sizeBudget = (targetScore * targetScore * 65536) / 10000;
        resourceLoaded = options.getTargetSize() > 0 || options.getTargetPsnr() > 0.0f;
        if (options.getSharpYuv()) {
            return;
        }
        multiPassEnabled = false;
    }

    /**
     * Trial-codes up to total macroblocks at the analysis quality, recording residuals without
     * writing partitions. It counts skip decisions, rate plus header bits, header bits alone, and
     * distortion. size0 is fixed from the starting count before total is decremented. It returns
     * the header bits, or 0 when aborted.
     */
    private long measurePass(int limit, int total, int target, ANSI_ENCODING analysis) {
        CancellationToken token = ThreadCancellationToken.getCurrent();
        EncoderContext context = new EncoderContext(this, 8);
        CrossPaintContext crossPaintContext = new CrossPaintContext(context);

        long bits0 = 0;
        long bits1 = 0;
        long percent = 0;
        long size0 = (long) total * 16 * 8 * 3;

        applyQuality(analysis.getQuality());
        do {
            if (token.isCancelled()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            CellType cellType = new CellType();
            context.importSamples(null);
            CellType[] outputCellRef = new CellType[]{cellType};

            boolean status = crossPaintContext.decide(outputCellRef, limit);
            cellType = outputCellRef[0];
            if (status) {
                bounds.setSkipCount(bounds.getSkipCount() + 1);
            }

            ArcTo.recordResiduals(cellType, context);
            bits0 += cellType.getRate() + cellType.getHeaderBits();
            bits1 += cellType.getHeaderBits();
            percent += cellType.getDistortion();
            // Progress is consulted only when target is 0, and a zero reply from it aborts the
            // pass.
            if (target == 0 && context.progress(target) == 0) {
                return 0L;
            }

            context.saveBoundary();
            total--;
        } while (context.next() && total > 0);

        bits1 += segmentInfo.getHeaderSize();
        if (analysis.isSizeSearch()) {
            // The whole sum is shifted because + binds tighter than >>. Adding 1024 before >> 11
            // divides by 2048 rounded to nearest, and 30 is added after. A sum of 10240 gives 5 +
            // 30 = 35.
            analysis.setValue((bits0 + computeHeaderSize() + optimizeBounds(bounds) + bits1 + 1024 >> 11) + 30);
        } else {
            analysis.setValue(computePsnr(percent, size0));
        }
        return bits1;
    }

    /**
     * With flush true, every active writer is finished and then the allocator adjusts filter
     * strength. With flush false neither happens.
     */
    private void finishPartitions(BasicAllocator allocator, boolean flush) {
        if (flush) {
            for (int i = 0; i < partitionCount; ++i) {
                getPartitionWriters()[i].finish();
            }

            flush = true;
        }

        if (flush) {
            allocator.adjustStrength();
        }

    }

    /**
     * Only the first partitionCount slots get writers; the rest stay null and are never read.
     */
    private void initPartitionWriters() {
        int count = partitionCount;
        AutoShape2[] writers = getPartitionWriters();
        for (int i = 0; i < count; ++i) {
            writers[i] = new AutoShape2();
        }
    }

    /**
     * Sizes all per-image state from the dimensions. For example, 100x50 gives mbCols 7, mbRows 4,
     * stride 29, 17 mode rows (493 mode bytes), 32 macroblock entries, a 224-byte row buffer and a
     * 112-byte alpha row. Transform buffers, four of 64 entries each, exist only for lossless.
     * initSettings must precede the segment and header setup, and modes must be allocated before
     * initModeBuffers.
     */
    private void initBuffers() {
        boolean isLossless;
        // Despite its name, this is true when either a filter strength is set or lossless is
        // requested. It selects colorMode 0 or 1 (by useFilter); otherwise colorMode is 2.
        isLossless = options.getFilterStrength() > 0 || options.getLossless();
        partitionWriters = new AutoShape2[8];
        segmentParams = new PairOperands[4];
        NumericUtils.populate(getSegmentParams(), null, true);
        partitionCount = 1 << options.getPartitions();

        mbCols = (width + 15) >> 4;
        mbRows = (height + 15) >> 4;
        int cellCountX = mbCols << 4;

        stride = (mbCols << 2) + 1;
        int modeRows = (mbRows << 2) + 1;
        macroblocks = createMacroblocks((mbCols + 1) * mbRows);
        modes = new byte[stride * modeRows];
        columnBits = new long[mbCols + 1];
        if (options.getLossless()) {
            transformBuffers = new double[4][];
            for (int i = 0; i < getTransformBuffers().length; i++) {
                getTransformBuffers()[i] = new double[(1 << 3) << 3];
            }
        }
        rowBuffer = new byte[cellCountX << 1];
        alphaRow = new byte[cellCountX];
        colorMode = isLossless ? (options.getUseFilter() ? 0 : 1) : 2;
        resultSize = 0;

        initSettings();
        coeffStats = new PairOperandsB();
        bounds = new Bounds();
        initSegmentInfo();
        initModeHeader();
        initModeBuffers();
    }

    /**
     * Uses managed storage when memory is constrained. Otherwise it tries a plain wrapped array
     * and falls back to managed storage if that allocation throws OutOfMemoryError.
     */
    private FlatArrayAccess<MacroblockInfo> createMacroblocks(int count) {
        if (memoryManager.isConstrained()) {
            return new ManagedMacroblockArray(count, memoryManager);
        }

        try {
            MacroblockInfo[] array = new MacroblockInfo[count];
            NumericUtils.populate(array, null, true);
            return FlatArray.wrap(array);
        } catch (OutOfMemoryError e) {
            return new ManagedMacroblockArray(count, memoryManager);
        }
    }

    /**
     * Writes the simple flag, a 6-bit level and a 3-bit sharpness, then one flag for delta use.
     * When the 4x4 delta is nonzero, the repeated check is also true, so an update flag, 4 zero
     * bits, the signed 6-bit delta and 3 zero bits follow.
     */
    private void writeSegmentHeader() {
        boolean hasProbability = modeHeader.getI4x4LfDelta() != 0;
        boolEncoder.putFlag(modeHeader.isSimple());
        boolEncoder.putBits(modeHeader.getLevel() & 0xFF, 6);
        boolEncoder.putBits(modeHeader.getSharpness() & 0xFF, 3);
        if (boolEncoder.putFlag(hasProbability)) {
            hasProbability = modeHeader.getI4x4LfDelta() != 0;
            if (boolEncoder.putFlag(hasProbability)) {
                boolEncoder.putBits(0, 4);
                boolEncoder.putSignedBits(modeHeader.getI4x4LfDelta(), 6);
                boolEncoder.putBits(0, 3);
            }
        }
    }

    /**
     * Writes the 7-bit base quantizer followed by five signed 4-bit offsets.
     */
    private void writeFilterParams() {
        boolEncoder.putBits(baseSegmentLevel, 7);
        boolEncoder.putSignedBits(lumaOffset, 4);
        boolEncoder.putSignedBits(uOffset, 4);
        boolEncoder.putSignedBits(vOffset, 4);
        boolEncoder.putSignedBits(filterSharpness, 4);
        boolEncoder.putSignedBits(filterStrength, 4);
    }

    /**
     * Writes segment data only when more than one segment is in use. The quantizer update is
     * always flagged on, and all four 7-bit quantizers and 6-bit filter strengths follow. When the
     * map is updated, each of the three tree probabilities is written as 8 bits only if it is not
     * 255.
     */
    private void writeSegmentParams() {
        if (boolEncoder.putFlag(segmentInfo.getSegmentCount() > 1)) {
            boolEncoder.putFlag(segmentInfo.isUpdateMap());
            if (boolEncoder.putFlag(true)) {
                boolEncoder.putFlag(true);
                PairOperands[] segments = getSegmentParams();
                for (int i = 0; i < 4; i++) {
                    boolEncoder.putSignedBits(segments[i].getQuant(), 7);
                }
                for (int i = 0; i < 4; i++) {
                    boolEncoder.putSignedBits(segments[i].getFilterStrength(), 6);
                }
            }
            if (segmentInfo.isUpdateMap()) {
                byte[] bytes = bounds.getSegmentProbas();
                for (int i = 0; i < 3; i++) {
                    if (boolEncoder.putFlag((bytes[i] & 0xFF) != 255)) {
                        boolEncoder.putBits(bytes[i] & 0xFF, 8);
                    }
                }
            }
        }
    }

    /**
     * Piecewise linear map, 2/3 * v below 0.75 and 2v - 1 above, followed by a cube root. Both
     * pieces give 0.5 at 0.75. For example, 0.6 maps to 0.4 and then about 0.737, and 0.9 maps to
     * 0.8 and then about 0.928.
     */
    private static double remapQuality(double value) {
        double adjusted;
        if (value < 3.0 / 4.0) {
            adjusted = value * (2.0 / 3.0);
        } else {
            adjusted = 2.0 * value - 1.0;
        }
        return MathOps.pow(adjusted, 1.0 / 3.0);
    }

    /**
     * The exponent is 0.9 for keep levels below 0.3 and 0.4 above 0.85, with a linear ramp between
     * that meets both ends. A keep level of 0.5 gives an exponent of about 0.718.
     */
    private static double remapAlpha(double value, double keepLevel) {
        double exponent;
        if (keepLevel > 0.85) {
            exponent = 0.4;
        } else if (keepLevel < 0.3) {
            exponent = 0.9;
        } else {
            exponent = 0.9 + -0.9090909090909091 * (keepLevel - 0.3);
        }
        return MathOps.pow(value, exponent);
    }

    /**
     * Clears xCount + 1 consecutive mode entries starting at index stride - 1, then the entry at
     * offset 1 of each of the first yCount rows, then the first columnBits slot. For mbCols 2,
     * stride is 9 and the first loop clears indices 8 to 16.
     */
    private void initModeBuffers() {
        int stride = this.stride;
        int leftIndex = stride + 1;
        int aboveIndex = leftIndex - stride;
        int leftStep = leftIndex - 1;
        int xCount = 4 * mbCols;
        int yCount = 4 * mbRows;

        byte[] modes = getModes();
        for (int x = -1; x < xCount; x++) {
            modes[leftStep + x] = (byte) 0;
        }
        for (int y = 0; y < yCount; y++) {
            modes[aboveIndex + y * stride] = (byte) 0;
        }
        getColumnBits()[0] = 0L;
    }

    /**
     * Starting values only. setupSegmentLevels later overwrites the level, the simple flag and the
     * sharpness.
     */
    private void initModeHeader() {
        ModeHeader header = new ModeHeader();
        this.modeHeader = header;
        header.setSimple(true);
        header.setLevel((byte) 0);
        header.setSharpness((byte) 0);
        header.setI4x4LfDelta(0);
    }

    /**
     * The segment map is flagged for update only when more than one segment is configured.
     * computeSegmentStats refines this later.
     */
    private void initSegmentInfo() {
        segmentInfo = new SegmentInfo();
        segmentInfo.setSegmentCount(options.getSegments());
        segmentInfo.setHeaderSize(0);
        segmentInfo.setUpdateMap(segmentInfo.getSegmentCount() > 1);
    }

    /**
     * Runs before each trial pass so the costs match the current probabilities and the skip count
     * starts from zero.
     */
    private void resetBounds() {
        Bounds bounds = this.bounds;
        prepareBounds(bounds);
        bounds.setSkipCount(0);
    }

    /**
     * Zeroes every branch statistic once per quantizer search.
     */
    private void clearCounts() {
        long[][][][] counts = bounds.getStats();
        int groupCount = counts.length;
        for (int group = 0; group < groupCount; ++group) {
            long[][][] bands = counts[group];
            int bandCount = bands.length;
            for (int band = 0; band < bandCount; ++band) {
                long[][] contexts = bands[band];
                int contextCount = contexts.length;
                for (int context = 0; context < contextCount; ++context) {
                    long[] row = contexts[context];
                    Arrays.fill(row, 0L);
                }
            }
        }
    }

    /**
     * Two segments can be merged only when both the quantizer and the filter strength match.
     */
    private static boolean isSameParams(PairOperands tempParams, PairOperands referenceParams) {
        return tempParams.getQuant() == referenceParams.getQuant() && tempParams.getFilterStrength() == referenceParams.getFilterStrength();
    }

    /**
     * Order matters. Merging inside setupSegments may remap the segment ids, so the histogram is
     * taken afterwards, and the costs are rebuilt last.
     */
    private void applyQuality(double quality) {
        setupSegments(NumericUtils.clamp(quality, 0.0, 100.0));
        computeSegmentStats();
        resetBounds();
    }

    /**
     * Each active segment's quantizer is round(127 * (1 - curve^e)), clamped to 0..127, where e =
     * 1 - 0.9 * sns / 100 / 128 * alpha. For example, quality 75, sns 50 and alpha 40 give a curve
     * of 0.794 and e of about 0.859. That yields 127 * 0.180, which rounds to 23.
     */
    private void setupSegments(double quality) {
        int i;
        int sum;
        int maxAlpha = 127;
        PairOperands[] params = getSegmentParams();
        int segmentCount = segmentInfo.getSegmentCount();
        double amplitude = 0.9 * options.getSnsStrength() / 100.0 / 128.0;
        double normalized = quality / 100.0D;
        double curve = options.getAutoFilter() ? remapAlpha(normalized, (double) alphaLevel / 255.0D) : remapQuality(normalized);
        for (i = 0; i < segmentCount; ++i) {
            double exponent = 1.0D - amplitude * params[i].getAlpha();
            int niq = TypeHelper.roundToInt(127.0D * (1.0D - MathOps.pow(curve, exponent)));
            params[i].setQuant(NumericUtils.clamp(niq, 0, maxAlpha));
        }

        this.baseSegmentLevel = params[0].getQuant();
        // Unused slots copy segment 0 so every written slot holds a real value.
        for (i = segmentCount; i < 4; ++i) {
            params[i].setQuant(this.baseSegmentLevel);
        }

        // The UV AC offset is (brightness - 64) * 10 / 70 * sns / 100 in truncating integer steps,
        // clamped to -4..6. Brightness 120 with sns 50 gives 8 * 50 / 100 = 4. The UV DC offset is
        // -4 * sns / 100, so sns 50 gives -2.
        sum = (brightnessLevel - 64) * 10;
        sum /= 70;
        sum = sum * options.getSnsStrength() / 100;
        int acDelta = (-4) * options.getSnsStrength() / 100;
        int lumaDelta = 0;
        int uDelta = 0;
        int vDelta = 0;
        int strengthDelta = NumericUtils.clamp(sum, (int) -4, (int) 6);
        int sharpnessDelta = NumericUtils.clamp(acDelta, (int) -15, (int) 15);
        this.lumaOffset = lumaDelta;
        this.uOffset = uDelta;
        this.vOffset = vDelta;
        this.filterSharpness = sharpnessDelta;
        this.filterStrength = strengthDelta;
        // Filter strengths are set before merging because isSameParams compares them. Quantizer
        // tables are built last, from the merged values.
        setupSegmentLevels();
        if (segmentCount > 1) {
            mergeSegments();
        }

        setupSegmentFilters();
    }

    /**
     * Counts segment ids over the first mbCols * mbRows macroblocks. It then sets three tree
     * probabilities: pairs {0,1} against {2,3}, then within each pair. The header size is the
     * total cost of coding every id through that tree. Counts 30, 10, 0, 0 give 255, 191 and 255
     * (the last for an empty pair).
     */
    private void computeSegmentStats() {
        int[] countArr = new int[4];
        int count = mbCols * mbRows;

        for (int i = 0; i < count; ++i) {
            ++countArr[this.macroblocks.get(i).getSegment() & 255];
        }

        if (segmentInfo.getSegmentCount() > 1) {
            byte[] probas = bounds.getSegmentProbas();
            probas[0] = calcProbability(countArr[0] + countArr[1], countArr[2] + countArr[3]);
            probas[1] = calcProbability(countArr[0], countArr[1]);
            probas[2] = calcProbability(countArr[2], countArr[3]);
            // A byte of -1 is 255 unsigned, so the map is updated whenever any probability is
            // below 255.
            segmentInfo.setUpdateMap(probas[0] != -1 || probas[1] != -1 || probas[2] != -1);
            segmentInfo.setHeaderSize((countArr[0] * (BitUtils.bitCost(false, probas[0]) + BitUtils.bitCost(false, probas[1])))
                    + (countArr[1] * (BitUtils.bitCost(false, probas[0]) + BitUtils.bitCost(true, probas[1])))
                    + (countArr[2] * (BitUtils.bitCost(true, probas[0]) + BitUtils.bitCost(false, probas[2])))
                    + (countArr[3] * (BitUtils.bitCost(true, probas[0]) + BitUtils.bitCost(true, probas[2]))));
        } else {
            segmentInfo.setUpdateMap(false);
            segmentInfo.setHeaderSize(0);
        }
    }

    /**
     * Each filter level is strengthFromDelta(sharpness, AC_TABLE[quant] >> 2) * 5 * filterStrength
     * / (256 + beta). Levels under 2 become 0, and the rest are capped at 63. Sharpness is read
     * from the header before this call overwrites it from options.
     */
    private void setupSegmentLevels() {
        PairOperands segment;
        int strength = 5 * options.getFilterStrength();
        ModeHeader header = modeHeader;
        int y_ac_level = header.getSharpness() & 255;

        for (int i = 0; i < 4; ++i) {
            segment = getSegmentParams()[i];
            int level = BasicAllocator.strengthFromDelta(y_ac_level, Vp8Tables.AC_TABLE[NumericUtils.clamp((int) segment.getQuant(), 0, 127)] >> 2) * strength / (256 + segment.getBeta());
            segment.setFilterStrength(level < 2 ? 0 : Math.min(level, 63));
        }

        header.setLevel((byte) getSegmentParams()[0].getFilterStrength());
        header.setSimple(!options.getUseFilter());
        header.setSharpness((byte) options.getFilterSharpness());
    }

    /**
     * Fills each active segment's Y1, Y2 and UV dequantizer pairs from the tables, shifted by the
     * offset fields. It then derives the rate-distortion lambdas from the expanded values. For
     * example, qI4 = 40 gives lambdaI4 = 4800 >> 7 = 37, lambdaMode 12 and trellis I4 1400.
     * tLambda stays 0 below method 4.
     */
    private void setupSegmentFilters() {
        int tlambdaScale = method >= 4 ? options.getSnsStrength() : 0;
        int segmentCount = segmentInfo.getSegmentCount();

        for (int i = 0; i < segmentCount; ++i) {
            PairOperands segment = getSegmentParams()[i];
            int quant = segment.getQuant();
            short[] y1Quants = segment.getY1().getQuants();
            y1Quants[0] = (short) (Vp8Tables.DC_TABLE[NumericUtils.clamp((double) quant + lumaOffset, 0, 127)] & 255);
            y1Quants[1] = Vp8Tables.AC_TABLE[NumericUtils.clamp(quant, 0, 127)];
            // The Y2 DC value is doubled after the lookup.
            segment.getY2().getQuants()[0] = (short) ((Vp8Tables.DC_TABLE[NumericUtils.clamp((double) quant + uOffset, 0, 127)] & 0xFF) * 2);
            segment.getY2().getQuants()[1] = Vp8Tables.AC_TABLE2[NumericUtils.clamp((double) quant + vOffset, 0, 127)];
            // The UV DC index is clamped to 117, unlike the 127 limit used for the other lookups.
            segment.getUV().getQuants()[0] = (short) (Vp8Tables.DC_TABLE[NumericUtils.clamp((double) quant + filterSharpness, 0, 117)] & 0xFF);
            segment.getUV().getQuants()[1] = Vp8Tables.AC_TABLE[NumericUtils.clamp((double) quant + filterStrength, 0, 127)];
            int qI4 = segment.getY1().expand(0);
            int qI16 = segment.getY2().expand(1);
            int qUV = segment.getUV().expand(2);
            segment.setLambdaI4((3 * qI4 * qI4) >> 7);
            segment.setLambdaI16(3 * qI16 * qI16);
            segment.setLambdaUV((3 * qUV * qUV) >> 6);
            segment.setLambdaMode((qI4 * qI4) >> 7);
            segment.setLambdaTrellisI4((7 * qI4 * qI4) >> 3);
            segment.setLambdaTrellisI16((qI16 * qI16) >> 2);
            segment.setLambdaTrellisUV((qUV * qUV) << 1);
            segment.setTLambda((tlambdaScale * qI4) >> 5);
            segment.setMinDisto(10 * (y1Quants[0]));
            segment.setMaxEdge(0);
        }
    }

    /**
     * Each segment is matched against the unique ones found so far. mapping[i] receives the
     * matching slot, or uniqueCount when there is no match, because the inner loop then ends with
     * j equal to uniqueCount. For example, quantizers 20, 20, 30, 20 with equal strengths map to
     * 0, 0, 1, 0 and leave 2 segments after the 30 is swapped into slot 1.
     */
    private void mergeSegments() {
        int[] mapping = new int[]{0, 1, 2, 3};
        int count = segmentInfo.getSegmentCount();
        int uniqueCount = 1;
        PairOperands[] params = getSegmentParams();

        int j;
        for (int i = 1; i < count; ++i) {
            PairOperands current = params[i];
            boolean found = false;

            for (j = 0; j < uniqueCount; ++j) {
                PairOperands candidate = params[j];
                if (isSameParams(current, candidate)) {
                    found = true;
                    break;
                }
            }

            mapping[i] = j;
            if (!found) {
                if (uniqueCount != i) {
                    // The objects are swapped, so every slot keeps its own object. Trailing slots
                    // below copy the last unique entry's values.
                    PairOperands moved = params[uniqueCount];
                    params[uniqueCount] = params[i];
                    params[i] = moved;
                }
                ++uniqueCount;
            }
        }

        // Only when segments merged are the macroblock ids rewritten and the count reduced.
        if (uniqueCount < count) {
            j = mbCols * mbRows;

            while (j-- > 0) {
                MacroblockInfo source = macroblocks.get(j);
                source.setSegment((byte) mapping[source.getSegment() & 255]);
            }

            segmentInfo.setSegmentCount(uniqueCount);

            for (int i = uniqueCount; i < count; ++i) {
                params[i].setQuant(params[uniqueCount - 1].getQuant());
                params[i].setFilterStrength(params[uniqueCount - 1].getFilterStrength());
            }
        }
    }

    /**
     * Runs up to the configured number of trial passes. A fast subset is used only for method 0 or
     * 3 without targets: half the macroblocks (or 100) for method 3, and a quarter (or 50)
     * otherwise. The pass limit is 0 below method 3 without targets, else 1. Six passes give 23 /
     * 6 = 3 progress points each. When the loop ends, the final probabilities are chosen unless a
     * size target drives the search, and the costs are rebuilt.
     */
    private int searchQuantizer() {
        int extraPass = method != 0 && method != 3 || resourceLoaded ? 0 : 1;
        int passCount = options.getPass();
        int percentPerPass = (20 + passCount / 2) / passCount;
        int sharpnessLevel = method < 3 && !resourceLoaded ? 0 : 1;
        int count = mbCols * mbRows;

        ANSI_ENCODING analysis = new ANSI_ENCODING();
        analysis.setQuality(options.duplicate());
        clearCounts();

        if (extraPass != 0) {
            if (method == 3) {
                count = count > 200 ? count >> 1 : 100;
            } else {
                count = count > 200 ? count >> 2 : 50;
            }
        }

        while (passCount-- > 0) {
            // Decided before the pass, so a converged delta, the final pass or an exhausted budget
            // still runs one more measurement.
            boolean lastPass = MathOps.abs(analysis.getDelta()) <= 0.4 || passCount == 0 || sizeBudget == 0;
            long headerBits = measurePass(sharpnessLevel, count, percentPerPass, analysis);
            // A zero result means measurePass was aborted through progress, and the search stops
            // with 0.
            if (headerBits == 0L) {
                return 0;
            }

            // First partition too large: retry the pass with a halved budget
            if (sizeBudget > 0 && headerBits > 1069547520L) {
                // The retry is free because the pass count is restored. It ends because repeated
                // halving drives the budget to 0, which disables this check.
                passCount++;
                sizeBudget >>= 1;
                continue;
            }

            if (lastPass) {
                break;
            }

            // Without a target, passes repeat at the same quality and never call
            // computeNextQuality.
            if (!resourceLoaded) {
                continue;
            }

            analysis.computeNextQuality();
            if (MathOps.abs(analysis.getDelta()) <= 0.4) {
                break;
            }
        }

        if (!resourceLoaded || !analysis.isSizeSearch()) {
            computeHeaderSize();
            optimizeBounds(bounds);
        }

        prepareBounds(bounds);
        return resultSize;
    }

    /**
     * LEVEL_CODES holds a mask and a bit pattern for each level. Every set mask bit adds the cost
     * of the matching pattern bit, at probabilities starting from index 2. Mask 0b101 with pattern
     * 0b001 costs bitCost(true, p[2]) + bitCost(false, p[4]).
     */
    private static int sumCost(int index, byte[] probabilities) {
        int cost = 0;
        int extra0 = Vp8Tables.LEVEL_CODES[index - 1][0];
        int pattern = Vp8Tables.LEVEL_CODES[index - 1][1];

        int i = 2;
        while (extra0 != 0) {
            if ((extra0 & 1) != 0) {
                cost += BitUtils.bitCost((pattern & 1) != 0, probabilities[i]);
            }
            pattern >>= 1;
            extra0 >>= 1;
            i++;
        }
        return cost;

    }

    /**
     * Keeps the sink and copies the given settings into the options field.
     */
    private void attach(OutputSink outputSink, WebPEncoderOptions webPEncoderOptions) {
        sink = outputSink;
        webPEncoderOptions.copyTo(options);
    }

    /**
     * Writes the header first so its size is known. The payload size is 10 frame-header bytes,
     * plus the first partition, plus 3 bytes per extra partition, plus all partitions, rounded up
     * to even. For example, first partition 500 and partitions 300 and 300 give 1113, so one pad
     * byte makes 1114. The alpha chunk precedes this chunk. The method always returns 1.
     */
    private int writeBitstream(boolean writeRiffContainer) {
        writeHeader();

        long imageHeaderSize = 10L;
        long size = imageHeaderSize
                + boolEncoder.getSize()
                + (3L * (partitionCount - 1));

        for (int i = 0; i < partitionCount; ++i) {
            size += getPartitionWriters()[i].getSize();
        }

        long padding = size & 1L;
        size += padding;
        writeAlphaChunk(writeRiffContainer);

        // Write "VP8 " chunk header
        sink.write(BitUtils.getBytesBigEndian(0x56503820), 0, 4); // "VP8 "

        // Chunk size, padded to an even length
        sink.write(BitUtils.getBytesLittleEndian((int) size), 0, 4);

        // Write frame header
        byte[] imageData = boolEncoder.getBuffer();
        writeFrameHeader(imageData.length);

        // Write first partition
        sink.write(imageData, 0, imageData.length);

        // Write partition sizes
        writePartitionSizes();

        // Write all partitions
        for (int partitionIndex = 0; partitionIndex < partitionCount; partitionIndex++) {
            byte[] partitionData = getPartitionWriters()[partitionIndex].getBuffer();
            int partitionSize = partitionData.length;
            // Empty partitions contribute nothing to the output.
            if (partitionSize != 0) {
                sink.write(partitionData, 0, partitionSize);
            }
        }

        // Pad the chunk if needed to ensure even length
        if (padding != 0L) {
            sink.write(new byte[]{0}, 0, 1);
        }

        return 1;
    }

    /**
     * Writes nothing for opaque images. The extended header is written only with
     * writeRiffContainer. Its size of 10 covers the 4 flag bytes and two 3-byte dimensions, each
     * stored minus one. A width of 640 is written as 639, giving the bytes 0x7F, 0x02, 0x00.
     */
    private void writeAlphaChunk(boolean writeRiffContainer) {
        if (!hasTransparency) {
            return;
        }
        int alphaFlags = 16; // alpha flag of the extended header
        // Write extended header chunk
        if (writeRiffContainer) {
            sink.write(BitUtils.getBytesBigEndian(0x56503858), 0, 4); // "VP8X"
            sink.write(BitUtils.getBytesLittleEndian(10), 0, 4); // Chunk size
            sink.write(BitUtils.getBytesLittleEndian(alphaFlags), 0, 4);

            // Write canvas dimensions minus one
            sink.write(BitUtils.getBytesLittleEndian(planarBuffer.getWidth() - 1), 0, 3);
            sink.write(BitUtils.getBytesLittleEndian(planarBuffer.getHeight() - 1), 0, 3);
        }

        // Write ALPH header and alpha data
        sink.write(BitUtils.getBytesBigEndian(0x414C5048), 0, 4); // "ALPH"
        sink.write(BitUtils.getBytesLittleEndian((int) alphaBufferSize), 0, 4);
        sink.write(alphaBuffer, 0, alphaBuffer.length);

        // If the alpha data length is odd, write padding byte
        if ((alphaBufferSize & 0x01) != 0) {
            sink.write(new byte[]{0}, 0, 1);
        }
    }

    /**
     * The tag packs bit 0 clear, colorMode from bit 1, bit 4 set and the first partition size from
     * bit 5. Only the low 24 bits are stored, leaving 19 bits for the size. colorMode 2 with size
     * 1000 gives 0x7D14, stored as 0x14, 0x7D, 0x00.
     */
    private void writeFrameHeader(long imageDataSize) {
        byte[] frameHeader = new byte[10];

        // Frame tag: color mode, show-frame bit and first partition size
        long frameTag = (long) colorMode << 1 | 0x10L | imageDataSize << 5;
        frameHeader[0] = (byte) (frameTag & 0xFF);
        frameHeader[1] = (byte) ((frameTag >> 8) & 0xFF);
        frameHeader[2] = (byte) ((frameTag >> 16) & 0xFF);

        // Start code
        frameHeader[3] = -99;
        frameHeader[4] = 0x01;
        frameHeader[5] = 0x2A;

        // Image width and height (2 bytes each)
        PlanarBuffer planarBuffer = this.planarBuffer;
        int imageWidth = planarBuffer.getWidth();
        // Dimensions are stored low byte first, and encode limits them to 14 bits. 640 gives 0x80,
        // 0x02.
        frameHeader[6] = (byte) (imageWidth & 0xFF);
        frameHeader[7] = (byte) (imageWidth >> 8);
        int imageHeight = planarBuffer.getHeight();
        frameHeader[8] = (byte) (imageHeight & 0xFF);
        frameHeader[9] = (byte) (imageHeight >> 8);

        // Write the frame header to the output sink
        sink.write(frameHeader, 0, frameHeader.length);
    }

}
