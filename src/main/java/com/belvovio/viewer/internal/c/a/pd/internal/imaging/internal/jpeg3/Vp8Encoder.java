/*
 * Encodes a picture as a lossy VP8 frame and writes it as tagged chunks to a stream. encodeFrame
 * checks options and size, imports the pixels through PictureImporter and sizes every per-frame
 * buffer in allocateBuffers, which must run before any pass. It then writes headers and, while
 * initialized is false, runs rate control: encodeLoop runs trial passes through encodePass, each
 * of which sets quantizers (setQuality → applyQuality) and gathers token statistics, and
 * runRateControl then codes every macroblock into the partition writers. A JpegEncoder fills
 * encodedBuffer, and writeFrame emits the optional "VP8X"/"ALPH" chunks, the "VP8 " chunk with its
 * frame tag, the first partition, the partition sizes and the partition data. Helpers such as
 * EncoderContext and HeaderWriter share this object's state through its getters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg3;

import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.EncodingException;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.coding.CodingUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.IndexedList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.IndexedLists;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.Conversions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.diagnostics.Assertions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.Utilities;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.memory.AllocationPolicy;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.options.EncoderOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.PixelSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.vp8common.PictureImporter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.vp8common.PictureInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.vp8common.Vp8Tables;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.vp8model.FilterHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.vp8model.MacroblockInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.vp8model.PagedMacroblockStore;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.vp8model.SegmentHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.io.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.DisposableObject;
import com.belvovio.viewer.internal.c.a.pd.internal.threading.InterruptMonitor;
import com.belvovio.viewer.internal.c.a.pd.internal.threading.InterruptToken;

import java.util.Arrays;

/**
 * Disposable: releaseManagedResources disposes the macroblock store as well as the base resources.
 */
public class Vp8Encoder extends DisposableObject {
    /**
     * encodeFrame rejects a width or height above this value, and also any value of zero or below.
     */
    public static final int MAX_DIMENSION = 16383;
    public static final int MAX_ALPHA_LEVEL = 250;
    public static final int DEFAULT_QUALITY = 96;
    /**
     * Bit-count ceiling for one pass in encodeLoop; a pass over it halves threshold and is run
     * again.
     */
    public static final long MAX_ENCODED_BITS = 1069547520L;
    /**
     * Tolerance on the rate context's quality delta; once the absolute delta is at or below it,
     * encodeLoop stops making passes.
     */
    public static final double ALPHA_TARGET = 0.4;
    /**
     * Memory policy that is passed to the picture importer, the JpegEncoder and the paged
     * macroblock store, and that decides whether macroblocks are paged.
     */
    private final AllocationPolicy pixelSource;
    private final EncoderOptions options;
    private BitWriter boolEncoder;
    private EncoderStatistics stats;
    private ProbabilityModel probabilities;
    private Stream output;
    private PictureInfo frameInfo;
    /**
     * Despite its type name, holds the segment count, the segment-map update flag and the
     * estimated bit cost of the segment map.
     */
    private SegmentHeader frameHeader;
    /**
     * Holds the loop-filter fields (simple flag, level, sharpness, level delta) that
     * writeSegmentHeader writes.
     */
    private FilterHeader segmentHeader;
    private IndexedList<MacroblockInfo> macroblockInfo;
    /**
     * Set from options.getMethod() in initQualityParams; it picks filterType and the one-pass
     * mode, and at 4 or more it turns on the texture lambda.
     */
    private int effort;
    /**
     * 0 to 3, derived from the method, and passed as the decimation path to PathBatch in
     * runRateControl.
     */
    private int filterType;
    /**
     * Always eight slots, but only the first partitionCount slots get a writer.
     */
    private BitWriter[] partitions;
    private int mbHeight;
    private int mbWidth;
    private int width;
    private int height;
    private boolean hasTransparency;
    /**
     * Derived from the partition limit in initQualityParams; encodeLoop halves it after each
     * oversized pass, and at 0 it ends the pass loop.
     */
    private int threshold;
    private byte[] alphaBuffer;
    private byte[] coefficientBuffer;
    private SegmentInfo[] segmentParams;
    /**
     * Four mode entries per macroblock column plus one extra column.
     */
    private int yStride;
    /**
     * mbWidth + 1 entries; clearBorders zeroes entry 0.
     */
    private long[] sizeTable;
    private double[][] dctCoefficients;
    /**
     * Grid of sub-block modes with (4·mbWidth+1)·(4·mbHeight+1) entries; writeTokens reads the
     * intra modes and their above and left context from it.
     */
    private byte[] reconBuffer;
    private int partitionCount;
    /**
     * 0, 1 or 2 depending on the filter options; writeFrameTag shifts it into the frame tag.
     */
    private int segmentMode;
    /**
     * Size reported by JpegEncoder; it becomes the "ALPH" chunk size and decides that chunk's
     * padding.
     */
    private long encodedBytes;
    /**
     * Taken from frameInfo.hasAlpha(); when false, writeAlphaChunk writes nothing.
     */
    private boolean hasExtendedInfo;
    private byte[] encodedBuffer;
    /**
     * encodeFrame runs runRateControl only while this is false; initQualityParams clears it unless
     * reuse is enabled.
     */
    private boolean initialized;
    private int encodedSize;
    /**
     * Quantizer index of segment 0, written as a 7-bit field; the deltas below are written as
     * signed 4-bit fields by writeSegmentProbs.
     */
    private int baseQuantizer;
    private int uvQuantDelta;
    private int uvDcDelta;
    private int yDcDelta;
    private int y2DcDelta;
    private int y2AcDelta;
    /**
     * Used only when emulating JPEG size: applyQuality divides it by 255 to pick the growth
     * exponent.
     */
    private int alphaOffset;
    /**
     * Feeds the chroma AC quantizer delta in applyQuality; 64 gives a delta of zero.
     */
    private int brightnessOffset;

    /**
     * Stores the quality in a fresh options object and keeps the stream that writeFrame and the
     * other writers use.
     */
    public Vp8Encoder(Stream baseStream, float quality, AllocationPolicy memoryAlloc) {
        this.pixelSource = memoryAlloc;
        this.options = new EncoderOptions(0);
        this.options.setQuality(quality);
        attachOutput(baseStream, this.options);
    }

    public int getEffort() {
        return this.effort;
    }

    public void setEffort(int value) {
        this.effort = value;
    }

    public int getAlphaOffset() {
        return this.alphaOffset;
    }

    public void setAlphaOffset(int value) {
        this.alphaOffset = value;
    }

    public void setBrightnessOffset(int value) {
        this.brightnessOffset = value;
    }

    public ProbabilityModel getProbabilities() {
        return this.probabilities;
    }

    public PictureInfo getFrameInfo() {
        return this.frameInfo;
    }

    public FilterHeader getSegmentHeader() {
        return this.segmentHeader;
    }

    public int getMbWidth() {
        return this.mbWidth;
    }

    public int getMbHeight() {
        return this.mbHeight;
    }

    public int getYStride() {
        return this.yStride;
    }

    public int getPartitionCount() {
        return this.partitionCount;
    }

    public IndexedList<MacroblockInfo> getMacroblockInfo() {
        return this.macroblockInfo;
    }

    public final byte[] getReconBuffer() {
        return this.reconBuffer;
    }

    public long[] getSizeTable() {
        return this.sizeTable;
    }

    public byte[] getCoefficientBuffer() {
        return this.coefficientBuffer;
    }

    public byte[] getAlphaBuffer() {
        return this.alphaBuffer;
    }

    public double[][] getDctCoefficients() {
        return this.dctCoefficients;
    }

    public EncoderStatistics getStats() {
        return this.stats;
    }

    public int getThreshold() {
        return this.threshold;
    }

    public int getSharpnessLevel() {
        return this.options.getFilterStrength();
    }

    public SegmentInfo[] getSegmentParams() {
        return this.segmentParams;
    }

    public final BitWriter[] getPartitions() {
        return this.partitions;
    }

    public int getEncodedSize() {
        return this.encodedSize;
    }

    public void setEncodedSize(int value) {
        this.encodedSize = value;
    }

    /**
     * alphaOnly reaches writeAlphaChunk as bUncompressed; when it is true and the picture has
     * alpha, a "VP8X" chunk comes before the "ALPH" chunk. The rate-control path runs before the
     * JpegEncoder, so the partitions are ready when writeFrame runs.
     */
    public final void encodeFrame(
            PixelSource input,
            int width, int height, boolean alphaOnly) {
        int bit;
        float normalizedRate;
        this.options.validate();
        // Both sizes must be in 1..16383; the check comes before any state is stored.
        if (width <= 0 || height <= 0 || height > MAX_DIMENSION || width > MAX_DIMENSION) {
            throw new EncodingException("Dimension error.");
        }
        this.width = width;
        this.height = height;
        // When the options ask to skip encoding, only the dimensions are recorded and nothing is
        // written.
        if (this.options.skipsEncoding()) {
            return;
        }
        // Preprocessing bit 4 takes precedence: the picture is imported with rate 0 even when bit
        // 2 is also set.
        bit = this.options.getPreprocessingFlags() & 4;
        if (bit != 0) {
            this.frameInfo = PictureImporter.importPicture(input, width, height, 0.0F, this.pixelSource);
        } else {
            normalizedRate = 0.0F;
            bit = this.options.getPreprocessingFlags() & 2;
            if (bit != 0) {
                // With bit 2, rate = 1 − 0.5·f⁴ where f = strength/100; strength 50 gives f = 0.5,
                // f⁴ = 0.0625 and rate 0.96875.
                float favor = (float) (this.options.getPreprocessingStrength() / 100.0);
                float favorSquared = favor * favor;
                normalizedRate = 1.0F + -0.5F * favorSquared * favorSquared;
            }
            this.frameInfo = PictureImporter.importPicture(input, width, height, normalizedRate, this.pixelSource);
        }
        this.hasExtendedInfo = this.frameInfo.hasAlpha();
        // Creates frameHeader, the probabilities and the buffers, so it must precede HeaderWriter
        // and every pass.
        allocateBuffers();
        HeaderWriter.writeHeaders(this.options, this.frameHeader, this);
        if (!this.initialized) {
            runRateControl();
        }
        JpegEncoder encoder = new JpegEncoder(this.options, this.frameInfo, this.pixelSource);
        // One-element arrays act as out-parameters: the encoder may replace both the size and the
        // buffer, and both are read back before writeFrame uses them.
        long[] outSize = new long[]{this.encodedBytes};
        byte[][] outBuf = new byte[][]{this.encodedBuffer};
        encoder.encode(this.hasExtendedInfo, outSize, outBuf);
        this.encodedBytes = outSize[0];
        this.encodedBuffer = outBuf[0];
        writeFrame(alphaOnly);
    }

    public final void encodeFrame(PixelSource input, int width, int height) {
        encodeFrame(input, width, height, true);
    }

    /**
     * Halves baseQuant for sharpness 1–4 and quarters it above 4, caps the result at 9 − sharpness
     * and floors it at 1. Sharpness 3 with 20 gives min(10, 6) = 6; sharpness 0 keeps baseQuant,
     * but still at least 1.
     */
    public int getSegmentLimit(int baseQuant) {
        int sharpness = this.options.getFilterSharpness();
        int result = baseQuant;
        if (sharpness > 0) {
            result = sharpness > 4 ? baseQuant >> 2 : baseQuant >> 1;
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
        // Only a store that converts to Disposable, such as a paged one, is disposed; the
        // array-backed list is left to the garbage collector.
        Disposable resource = Conversions.tryCast(this.macroblockInfo, Disposable.class);
        if (resource != null) {
            resource.dispose();
        }
        super.releaseManagedResources();
    }

    /**
     * Cost of coding nonZero true bits and total − nonZero false bits at one probability, in the
     * units of the lookup table.
     */
    private static int computeChromaBits(int nonZero, int total, byte probBit) {
        int onCost = nonZero * CodingUtils.lookupByteEntry(true, probBit);
        int offCost = (total - nonZero) * CodingUtils.lookupByteEntry(false, probBit);
        return onCost + offCost;
    }

    /**
     * 255·(total − ones)/total with integer division; ones 30 of 120 gives 255·90/120 = 191, and a
     * zero total gives 255 without dividing.
     */
    private static int computeAlphaLevel(long ones, long total) {
        return total != 0L ? (int) ((255L * (total - ones)) / total) : 255;
    }

    /**
     * 255 − 255·ones/total; ones 1 of 4 gives 255 − 63 = 192. A zero count returns 255 before any
     * division, so total 0 with ones 0 is allowed.
     */
    private static int computeAlphaQuant(int ones, int total) {
        Assertions.require(ones <= total, "nb <= total");
        return ones != 0 ? 255 - (255 * ones) / total : 255;
    }

    /**
     * Runs only when the model is dirty, so callers can call it after every probability change.
     * Entry 0 of each cost row is the false branch of probSet[1]; entries 1..67 add the true
     * branch of probSet[1] and the residual cost of that level. Both also carry the true branch of
     * probSet[0] when the context index is above 0.
     */
    private static void updateProbabilities(ProbabilityModel model) {
        if (!model.isDirty())
            return;
        for (int grp = 0; grp < 4; grp++) {
            for (int ci = 0; ci < 8; ci++) {
                for (int pi = 0; pi < 3; pi++) {
                    byte[] probSet = model.getCoefficientProbabilities()[grp][ci][pi];
                    int[] blcTable = model.getLevelCosts()[grp][ci][pi];
                    int tmp = pi > 0 ? CodingUtils.lookupByteEntry(true, probSet[0]) : 0;
                    int v = CodingUtils.lookupByteEntry(true, probSet[1]) + tmp;
                    blcTable[0] = (short) (CodingUtils.lookupByteEntry(false, probSet[1]) + tmp);
                    for (int ti = 1; ti <= 67; ti++) {
                        blcTable[ti] = (short) (v + computeResidualCost(ti, probSet));
                    }
                }
            }
            // The remapped table stores references to the level-cost rows ordered by zigzag
            // position, so it shares those arrays and holds no separate copy.
            int[][][][] fp = model.getRemappedLevelCosts();
            for (int ti = 0; ti < 16; ti++) {
                for (int ci = 0; ci < 3; ci++) {
                    fp[grp][ti][ci] = model.getLevelCosts()[grp][Vp8Tables.zigzag[ti] & 255][ci];
                }
            }
        }
        model.setDirty(false);
    }

    /**
     * Walks every macroblock through an EncoderContext. For each one it writes, in order: the
     * segment id when the map is updated, the skip flag when skip probability is in use, a type
     * bit, the intra modes and the chroma mode. The order and the contexts must match what rate
     * control used.
     */
    private void writeTokens() {
        int blockPos;
        int prevScanline;
        EncoderContext ctx0 = new EncoderContext(this);
        do {
            MacroblockInfo mbInfo = this.macroblockInfo.get(ctx0.getMacroblockIndex());
            blockPos = ctx0.getModeOffset();
            if (this.frameHeader.isUpdateMap()) {
                this.boolEncoder.putSegment(mbInfo.getSegment() & 255, this.probabilities.getSegmentProbabilities());
            }
            if (this.probabilities.usesSkipProbability()) {
                this.boolEncoder.putBit(mbInfo.isSkip(), this.probabilities.getSkipProbability() & 255);
            }
            // A nonzero type codes one whole-block mode from the mode grid; otherwise sixteen
            // sub-block modes follow.
            if (this.boolEncoder.putBit(mbInfo.getType() != 0, 145)) {
                boolEncoder.putMacroblockMode(getReconBuffer()[blockPos] & 255);
            } else {
                // Starts one grid row above the block, so the first row of sub-blocks takes its
                // above context from the row before the macroblock.
                prevScanline = blockPos - this.yStride;
                for (int br = 0; br < 4; br++) {
                    int ctxLeft = getReconBuffer()[blockPos - 1] & 255;
                    for (int bc = 0; bc < 4; bc++) {
                        int ctxUp = getReconBuffer()[prevScanline + bc] & 255;
                        byte[] probs = Vp8Tables.bitProbs[ctxUp][ctxLeft];
                        // The value returned for a sub-block becomes the left context of the next
                        // sub-block in the same row; each row starts again from the grid entry
                        // just left of the block.
                        ctxLeft = boolEncoder.putSubblockMode(getReconBuffer()[blockPos + bc] & 255, probs);
                    }
                    prevScanline = blockPos;
                    blockPos += this.yStride;
                }
            }
            boolEncoder.putChromaMode(mbInfo.getUvMode());
        } while (ctx0.next());
    }

    /**
     * Writes a 3-byte little-endian size for every partition except the last. The 21-byte buffer
     * covers the seven sizes needed for eight partitions. A size of 0x012345 is written as 45 23
     * 01, and any size of 2^24 or more throws.
     */
    private void writePartitionSizes() {
        byte[] sizeBuf = new byte[3 * 7];
        BitWriter[] allPart = this.getPartitions();
        int p;
        for (p = 0; p < this.partitionCount - 1; p++) {
            long bitCount = allPart[p].getSize();
            if (bitCount < 0x1000000L) {
                sizeBuf[3 * p] = (byte) ((bitCount) & 0xFF);
                sizeBuf[3 * p + 1] = (byte) ((bitCount >> 8) & 0xFF);
                sizeBuf[3 * p + 2] = (byte) ((bitCount >> 16) & 0xFF);
            } else {
                throw new EncodingException("Encode error! Partition overflow");
            }
        }
        output.write(sizeBuf, 0, 3 * p);
    }

    /**
     * Writers must exist before encodeLoop, whose passes fix the quantizers and probabilities that
     * this final pass codes with. Each macroblock checks for interruption, is decimated along the
     * filterType path, and is either coded into the partitions or reset as skipped. Its
     * statistics, export, progress and boundary are then recorded before the context moves on.
     */
    private void runRateControl() {
        InterruptToken abortToken = InterruptMonitor.getCurrent();
        this.allocatePartitions();
        this.encodeLoop();
        EncoderContext encCtx = new EncoderContext(this, 8);
        QuantOptimizer qopt = new QuantOptimizer(encCtx);
        PathBatch pathGen = new PathBatch(encCtx);
        qopt.initialize();
        BlockResult[] prevInfos = new BlockResult[1];
        do {
            if (abortToken.isInterrupted()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }
            BlockResult blockData = new BlockResult();
            boolean preferFast = !probabilities.usesSkipProbability();
            int activePath = filterType;
            encCtx.importSamples(null);
            prevInfos[0] = blockData;
            // Residuals are coded when decimation returns false or when no skip probability is in
            // use; decimate may replace the BlockResult, so it is read back from the array first.
            if (!pathGen.decimate(prevInfos, activePath) || preferFast) {
                blockData = prevInfos[0];
                BitmapFile.codeResiduals(blockData, encCtx);
            } else {
                encCtx.resetAfterSkip();
            }
            qopt.storeStatistics();
            encCtx.exportTo(this.options.getExportTarget());
            encCtx.reportProgress(20);
            encCtx.saveBoundary();
        } while (encCtx.next());
        finishPartitions(qopt, true);
    }

    /**
     * Derives the skip probability from the counted macroblocks: 20 of 100 gives 255·80/100 = 204,
     * which is below 250, so skip flags are used. The estimate is then 256 + the flag costs +
     * 2048. With no counted macroblocks the level is 255 and the flag is disabled, leaving 256.
     */
    private int computeHeaderBits() {
        int total = this.mbWidth * this.mbHeight;
        int bitsEstimate = 256;
        int nonZero = this.probabilities.getSkippedCount();
        this.probabilities.setSkipProbability((byte) computeAlphaLevel((long) nonZero, (long) total));
        this.probabilities.setUsesSkipProbability((this.probabilities.getSkipProbability() & 255) < 250);
        if (this.probabilities.usesSkipProbability()) {
            bitsEstimate += nonZero * CodingUtils.lookupByteEntry(true, this.probabilities.getSkipProbability())
                    + (total - nonZero) * CodingUtils.lookupByteEntry(false, this.probabilities.getSkipProbability());
            bitsEstimate += 2048;
        }
        return bitsEstimate;
    }

    /**
     * Each statistic packs a count in its low 16 bits and a total in the next 16. For every one of
     * the 4·8·3·11 entries, it compares keeping the default probability plus a 'no update' flag
     * against the new probability plus an 'update' flag plus 2048. The cheaper choice is stored,
     * so probabilities always restart from the defaults rather than from an earlier pass. The
     * returned sum of flag and update costs is what encodePass adds to its size estimate.
     */
    private static int refineCoefficients(ProbabilityModel prob) {
        boolean isDirty = false;
        int accumCost = 0;
        for (int bi = 0; bi < 4; bi++) {
            for (int ci = 0; ci < 8; ci++) {
                for (int pi = 0; pi < 3; pi++) {
                    for (int ti = 0; ti < 11; ti++) {
                        long stats = prob.getStatistics()[bi][ci][pi][ti];
                        long zc1 = stats & 65535L;
                        long ac3 = (stats >> 16) & 65535L;
                        int updateProb = Vp8Tables.coefficientUpdateProbs[bi][ci][pi][ti] & 255;
                        int oldProb = Vp8Tables.defaultCoefficientProbs[bi][ci][pi][ti] & 255;
                        int q = computeAlphaQuant((int) zc1, (int) ac3);
                        int costA = computeChromaBits((int) zc1, (int) ac3, (byte) oldProb)
                                + CodingUtils.lookupByteEntry(false, (byte) updateProb);
                        int costB = computeChromaBits((int) zc1, (int) ac3, (byte) q)
                                + CodingUtils.lookupByteEntry(true, (byte) updateProb) + 2048;
                        boolean useNew = costA > costB;
                        accumCost += CodingUtils.lookupByteEntry(useNew, (byte) updateProb);
                        if (useNew) {
                            prob.getCoefficientProbabilities()[bi][ci][pi][ti] = (byte) q;
                            // The model becomes dirty only when an update actually changes a
                            // value, so updateProbabilities rebuilds the costs only then.
                            isDirty |= (q != oldProb);
                            accumCost += 2048;
                        } else {
                            prob.getCoefficientProbabilities()[bi][ci][pi][ti] = (byte) oldProb;
                        }
                    }
                }
            }
        }
        prob.setDirty(isDirty);
        return accumCost;
    }

    /**
     * Builds the first partition in a new writer: two zero bits, the segment section, the filter
     * section, the partition-count code, the quantizer fields, one zero bit, the coefficient
     * probabilities and then every macroblock's modes. It is finished here because writeFrame
     * reads its size next.
     */
    private void writeSegmentHeaderBits() {
        this.boolEncoder = new BitWriter();
        this.boolEncoder.putBitUniform(false);
        this.boolEncoder.putBitUniform(false);
        writeSegmentUpdates();
        writeSegmentHeader();
        // Maps 8, 4 and 2 partitions to codes 3, 2 and 1; any other count is written as 0.
        int partCode = partitionCount == 8 ? 3 : ((partitionCount == 4) ? 2
                : ((partitionCount == 2) ? 1 : 0));
        this.boolEncoder.putBits(partCode, 2);
        writeSegmentProbs();
        this.boolEncoder.putBitUniform(false);
        this.boolEncoder.putProbabilities(this.probabilities);
        writeTokens();
        this.boolEncoder.finish();
    }

    /**
     * Rounded 255·a/(a+b); a = 30, b = 10 gives 7670/40 = 191, and a zero sum gives 255.
     */
    private static byte computeProbability(int arg1, int arg2) {
        int sum = arg1 + arg2;
        return (byte) (sum == 0 ? 255 : (255 * arg1 + sum / 2) / sum);
    }

    /**
     * 10·log10(255²·maxValue/err); err 65025 over 100 samples gives 20 dB. A zero or negative err
     * or maxValue returns the 99 ceiling.
     */
    private static double computePsnr(long err, long maxValue) {
        double s;
        if (err > 0 && maxValue > 0)
            s = 10.0 * MathUtils.log10(255.0 * 255.0 * maxValue / err);
        else
            s = 99.0;
        return s;
    }

    /**
     * Method 6 or more gives filterType 3, method 5 gives 2, methods 3–4 give 1, and lower methods
     * give 0. The local effort is 100 minus the partition limit, which differs from the field:
     * limit 50 gives 65536·2500/10000 = 16384 for threshold. Setting a target size or PSNR turns
     * on rate search through hasTransparency.
     */
    private void initQualityParams() {
        int effort = 100 - this.options.getPartitionLimit();
        int effort2 = this.options.getMethod();
        this.effort = effort2;
        this.filterType = effort2 >= 6 ? 3 : (effort2 >= 5 ? 2 : (effort2 >= 3 ? 1 : 0));
        this.threshold = 65536 * effort * effort / 10000;
        this.hasTransparency = options.getTargetSize() > 0 || options.getTargetPsnr() > 0.0f;
        if (!options.isReuseEnabled()) {
            initialized = false;
        }
    }

    /**
     * Trial pass over at most sampleCount macroblocks at the rate context's quality. It returns
     * header bits plus the segment-map cost, or 0 when progress reporting stops it. The size
     * estimate or the PSNR is stored back into statusInfo for encodeLoop.
     */
    private long encodePass(int analysisPasses, int sampleCount, int qsThreshold, RateContext statusInfo) {
        InterruptToken abortToken = InterruptMonitor.getCurrent();
        EncoderContext encCtx = new EncoderContext(this, 8);
        PathBatch pathGen = new PathBatch(encCtx);
        long bitAccum = 0L;
        long bitAccum2 = 0L;
        long errAccum = 0L;
        // 384 samples per macroblock, computed before the loop counts sampleCount down.
        long totalPixels = sampleCount * 16L * 4L * 6L;
        setQuality(statusInfo.getQuality());
        do {
            if (abortToken.isInterrupted()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }
            BlockResult blockData = new BlockResult();
            encCtx.importSamples(null);
            BlockResult[] prevInfos = new BlockResult[1];
            prevInfos[0] = blockData;
            boolean hasNzBlock = pathGen.decimate(prevInfos, analysisPasses);
            blockData = prevInfos[0];
            if (hasNzBlock) {
                // skippedCount is reset by resetProbabilities in setQuality, so it counts only
                // this pass and feeds computeHeaderBits.
                probabilities.setSkippedCount(probabilities.getSkippedCount() + 1);
            }
            BitmapFile.recordResiduals(blockData, encCtx);
            bitAccum += blockData.getRate() + blockData.getHeaderBits();
            bitAccum2 += blockData.getHeaderBits();
            errAccum += blockData.getDistortion();
            // The early exit is possible only when qsThreshold is 0, which happens when there are
            // more than 40 passes.
            if (qsThreshold == 0 && encCtx.reportProgress(qsThreshold) == 0) {
                return 0L;
            }
            encCtx.saveBoundary();
        } while (encCtx.next() && --sampleCount > 0);
        long result = bitAccum2 + frameHeader.getSize();
        if (statusInfo.isSizeSearch()) {
            // Estimated size in bytes, including the header and coefficient update costs.
            statusInfo.setValue((bitAccum + computeHeaderBits() + refineCoefficients(probabilities) + result + 1024L >> 11) + 30L);
        } else {
            // Shifting binds looser than addition, so the whole sum plus 1024 is divided by 2048
            // and rounded: a sum of 204800 gives 205824 >> 11 = 100, plus 30 is 130.
            statusInfo.setValue(computePsnr(errAccum, totalPixels));
        }
        return result;
    }

    /**
     * Flushes each used partition writer, then lets the optimizer adjust the filter strength;
     * runRateControl always passes true.
     */
    private void finishPartitions(QuantOptimizer qsld, boolean ok) {
        if (ok) {
            for (int i = 0; i < partitionCount; i++) {
                getPartitions()[i].finish();
                ok = true;
            }
        }
        if (ok) {
            qsld.adjustStrength();
        }
    }

    /**
     * Slots from partitionCount up to 7 stay null, so code must use only the first partitionCount
     * writers.
     */
    private void allocatePartitions() {
        int n = this.partitionCount;
        BitWriter[] all = this.getPartitions();
        for (int i = 0; i < n; i++) {
            all[i] = new BitWriter();
        }
    }

    /**
     * Sizes everything from the dimensions in macroblocks: width 100 gives mbWidth (100+15)>>4 =
     * 7, pelWidth 112 and yStride 29. The macroblock store holds (mbWidth+1)·mbHeight entries.
     * initQualityParams runs before the probability model exists, and clearBorders must come last
     * because it writes into reconBuffer and sizeTable.
     */
    private void allocateBuffers() {
        int sharp = options.getFilterStrength();
        boolean filterFlag = (sharp > 0) || options.isAutoFilter();
        partitions = new BitWriter[8];
        this.segmentParams = new SegmentInfo[4];
        Utilities.fillArray(this.getSegmentParams(), null, true);
        this.partitionCount = 1 << options.getPartitionsLog2();
        this.mbWidth = (width + 0xF) >> 4;
        this.mbHeight = (height + 0xF) >> 4;
        int pelWidth = (this.mbWidth << 4);
        this.yStride = (this.mbWidth << 2) + 1;
        int yStride2 = (this.mbHeight << 2) + 1;
        this.macroblockInfo = createMacroblockStore((this.mbWidth + 1) * this.mbHeight);
        this.reconBuffer = new byte[this.yStride * yStride2];
        this.sizeTable = new long[this.mbWidth + 1];
        // dctCoefficients stays null unless automatic filtering is on, so its getter can return
        // null.
        if (options.isAutoFilter()) {
            this.dctCoefficients = new double[4][];
            for (int k = 0; k < this.getDctCoefficients().length; k++) {
                this.getDctCoefficients()[k] = new double[64];
            }
        }
        this.coefficientBuffer = new byte[2 * pelWidth];
        this.alphaBuffer = new byte[pelWidth];
        // Filtering on with a strong filter gives 0, filtering on without it gives 1, and
        // filtering off gives 2.
        this.segmentMode = filterFlag ? (options.isStrongFilter() ? 0 : 1) : 2;
        this.encodedSize = 0;
        this.initQualityParams();
        this.stats = new EncoderStatistics();
        this.probabilities = new ProbabilityModel();
        this.initFrameHeader();
        this.initSegmentHeader();
        this.clearBorders();
    }

    /**
     * Uses the paged store when the policy asks for it; otherwise it tries an in-memory array and
     * falls back to the paged store if that allocation runs out of memory.
     */
    private IndexedList<MacroblockInfo> createMacroblockStore(int sampleCount) {
        if (pixelSource.usesPagedMemory()) {
            return new PagedMacroblockStore(sampleCount, pixelSource);
        }
        try {
            MacroblockInfo[] allInfo = new MacroblockInfo[sampleCount];
            Utilities.fillArray(allInfo, null, true);
            return IndexedLists.wrap(allInfo);
        } catch (OutOfMemoryError e) {
            return new PagedMacroblockStore(sampleCount, pixelSource);
        }
    }

    /**
     * Writes the simple-filter bit, a 6-bit level and a 3-bit sharpness, then a delta-enable bit.
     * When the level delta is nonzero, the same test is made again, so the update bit is also set.
     * It is followed by 4 zero bits, a signed 6-bit delta and 3 zero bits.
     */
    private void writeSegmentHeader() {
        boolean segUpdate = (this.segmentHeader.getLevelDelta() != 0);
        this.boolEncoder.putBitUniform(this.segmentHeader.isSimple());
        this.boolEncoder.putBits(this.segmentHeader.getLevel() & 255, 6);
        this.boolEncoder.putBits(this.segmentHeader.getSharpness() & 255, 3);
        if (this.boolEncoder.putBitUniform(segUpdate)) {
            segUpdate = (this.segmentHeader.getLevelDelta() != 0);
            if (this.boolEncoder.putBitUniform(segUpdate)) {
                this.boolEncoder.putBits(0, 4);
                this.boolEncoder.putSignedBits(this.segmentHeader.getLevelDelta(), 6);
                this.boolEncoder.putBits(0, 3);
            }
        }
    }

    /**
     * Quantizer fields in fixed order: a 7-bit base index, then signed 4-bit deltas for Y DC, Y2
     * DC, Y2 AC, UV DC and UV AC.
     */
    private void writeSegmentProbs() {
        this.boolEncoder.putBits(this.baseQuantizer, 7);
        this.boolEncoder.putSignedBits(this.yDcDelta, 4);
        this.boolEncoder.putSignedBits(this.y2DcDelta, 4);
        this.boolEncoder.putSignedBits(this.y2AcDelta, 4);
        this.boolEncoder.putSignedBits(this.uvDcDelta, 4);
        this.boolEncoder.putSignedBits(this.uvQuantDelta, 4);
    }

    /**
     * Written only with more than one segment: the map-update bit, two set bits, four signed 7-bit
     * quantizers and four signed 6-bit filter strengths. When the map is updated, three tree
     * probabilities follow, each behind a presence bit and left out when it is 255.
     */
    private void writeSegmentUpdates() {
        if (this.boolEncoder.putBitUniform(this.frameHeader.getSegmentCount() > 1)) {
            this.boolEncoder.putBitUniform(this.frameHeader.isUpdateMap());
            if (this.boolEncoder.putBitUniform(true)) {
                this.boolEncoder.putBitUniform(true);
                SegmentInfo[] allSeg = this.getSegmentParams();
                for (int i = 0; i < 4; i++) {
                    this.boolEncoder.putSignedBits(allSeg[i].getQuant(), 7);
                }
                for (int i = 0; i < 4; i++) {
                    this.boolEncoder.putSignedBits(allSeg[i].getFilterStrength(), 6);
                }
            }
            if (this.frameHeader.isUpdateMap()) {
                byte[] probs = this.probabilities.getSegmentProbabilities();
                for (int i = 0; i < 3; i++) {
                    boolean hasProb = ((probs[i] & 255) != 255);
                    if (this.boolEncoder.putBitUniform(hasProb)) {
                        this.boolEncoder.putBits(probs[i] & 255, 8);
                    }
                }
            }
        }
    }

    /**
     * Below 0.75 it scales by 2/3, otherwise it takes 2q − 1, and then a cube root; both branches
     * give 0.5 at 0.75, so 0.75 maps to about 0.794.
     */
    private static double mapQuality(double q) {
        double fq2 = (q < 0.75 ? q * 0.6666666666666666 : 2.0 * q - 1.0);
        return MathUtils.pow(fq2, 0.3333333333333333);
    }

    /**
     * Exponent is 0.4 above 0.85, 0.9 below 0.30 and linear between them; alpha 0.5 gives 0.9 −
     * 0.909·0.2 ≈ 0.718.
     */
    private static double mapQualityFactor(double q, double alpha) {
        double growth = (alpha > 0.85 ? 0.4 : alpha < 0.30 ? 0.9 : 0.9 + -0.9090909090909091 * (alpha - 0.3));
        return MathUtils.pow(q, growth);
    }

    /**
     * Zeroes indices yStride−1 through 2·yStride−2, then every yStride-th index from 1 for
     * 4·mbHeight rows, and clears sizeTable[0]. With mbWidth 2 (yStride 9) that is 8..16, then 1,
     * 10, 19 and so on.
     */
    private void clearBorders() {
        int upStep = this.yStride;
        int yPos = upStep + 1 - 1;
        int yPos2 = yPos + 1 - upStep;
        int rowLen = (this.mbWidth << 2);
        byte[] borders = this.getReconBuffer();
        for (int j = -1; j < rowLen; j++) {
            borders[yPos + j] = 0;
        }
        rowLen = (this.mbHeight << 2);
        for (int i = 0; i < rowLen; i++) {
            borders[yPos2 + i * upStep] = 0;
        }
        this.getSizeTable()[0] = 0L;
    }

    /**
     * Starting values only; computeSegmentQuant overwrites the level, the simple flag and the
     * sharpness on every quality change.
     */
    private void initSegmentHeader() {
        FilterHeader hdr = new FilterHeader();
        this.segmentHeader = hdr;
        hdr.setSimple(true);
        hdr.setLevel((byte) 0);
        hdr.setSharpness((byte) 0);
        hdr.setLevelDelta(0);
    }

    private void initFrameHeader() {
        this.frameHeader = new SegmentHeader();
        this.frameHeader.setSegmentCount(options.getSegmentCount());
        this.frameHeader.setSize(0);
        // A map update is needed only with more than one segment; computeHistogramStats later
        // changes the flag from the real counts.
        this.frameHeader.setUpdateMap(this.frameHeader.getSegmentCount() > 1);
    }

    /**
     * Rebuilds the costs if refineCoefficients changed the probabilities and restarts the skip
     * count for the next pass.
     */
    private void resetProbabilities() {
        ProbabilityModel prb = this.probabilities;
        updateProbabilities(prb);
        prb.setSkippedCount(0);
    }

    private void clearHistograms() {
        long[][][][] hgs = this.probabilities.getStatistics();
        int cnt = hgs.length;
        for (int i = 0; i < cnt; i++) {
            long[][][] gi = hgs[i];
            for (int j = 0; j < gi.length; j++) {
                long[][] ht = gi[j];
                for (int k = 0; k < ht.length; k++) {
                    Arrays.fill(ht[k], 0L);
                }
            }
        }
    }

    private static boolean sameSegment(SegmentInfo first, SegmentInfo second) {
        return first.getQuant() == second.getQuant() && first.getFilterStrength() == second.getFilterStrength();
    }

    /**
     * Clamps the rate to 0..100. Histogram statistics must follow applyQuality, because merging
     * segments there can rewrite macroblock segment ids.
     */
    private void setQuality(double rate) {
        this.applyQuality(Utilities.clampToDouble(rate, 0.0, 100.0));
        this.computeHistogramStats();
        resetProbabilities();
    }

    /**
     * Maps quality to a per-segment quantizer: round(127·(1 − mapped^expn)), with expn = 1 −
     * QFACTOR·alpha. Quality 75 without JPEG emulation gives mapped ≈ 0.794, and alpha 0 gives
     * 127·0.206 ≈ 26. Filter strengths are computed before merging, since merging compares both
     * quantizer and strength. The dequant tables come last so that they cover the final segment
     * count.
     */
    private void applyQuality(double q) {
        int numSegments = frameHeader.getSegmentCount();
        // Sns strength 50 gives 0.9·0.5/128 ≈ 0.0035; expn stays positive only while alpha is
        // below 1/QFACTOR, which the assertion requires.
        double QFACTOR = 0.9 * options.getSnsStrength() / (double) 100 / (double) 128;
        q /= (double) 100;
        double mapped;
        if (options.isEmulatingJpegSize()) {
            mapped = mapQualityFactor(q, alphaOffset / (double) 255);
        } else {
            mapped = mapQuality(q);
        }
        for (int i = 0; i < numSegments; ++i) {
            double expn = 1.0 - QFACTOR * getSegmentParams()[i].getAlpha();
            int qStep = (Conversions.roundToInt(127.0
                    * (1.0 - MathUtils.pow(mapped, expn))));
            Assertions.require(expn > 0.0, "expn > 0.0");
            getSegmentParams()[i].setQuant(Utilities.clampToInt(qStep, 0, 127));
        }
        this.baseQuantizer = (getSegmentParams()[0].getQuant());
        // Slots beyond the segment count copy segment 0's quantizer.
        for (int i = numSegments; i < 4; ++i) {
            getSegmentParams()[i].setQuant(this.baseQuantizer);
        }
        int tmp;
        // Integer arithmetic runs left to right: brightness 134 and sns 50 give 700/70 = 10, ·50 =
        // 500, /100 = 5, within the −4..6 clamp.
        tmp = ((this.brightnessOffset - 64) * 10) / 70 * options.getSnsStrength() / 100;
        int uvAc;
        uvAc = Utilities.clampToInt(tmp, -4, 6);
        // Sns 50 gives −2; the clamp holds the value within −15..15.
        tmp = -4 * options.getSnsStrength() / 100;
        int uvDc;
        uvDc = Utilities.clampToInt(tmp, -15, 15);
        this.yDcDelta = 0;
        this.y2DcDelta = 0;
        this.y2AcDelta = 0;
        this.uvDcDelta = uvDc;
        this.uvQuantDelta = uvAc;
        computeSegmentQuant();
        if (numSegments > 1) {
            mergeSegments();
        }
        computeDequantTables();
    }

    /**
     * Counts macroblocks per segment and builds the three-node id tree: node 0 splits {0,1} from
     * {2,3}, and nodes 1 and 2 split within each pair. Counts {10,10,0,0} give 255, 128 and 255.
     * The map is updated when any node differs from 255, and frameHeader stores the estimated cost
     * of coding every id.
     */
    private void computeHistogramStats() {
        int usban;
        int[] hist = new int[4];
        int total = (this.mbWidth * this.mbHeight);
        for (int i = 0; i < total; ++i) {
            hist[this.macroblockInfo.get(i).getSegment() & 255]++;
        }
        if (this.frameHeader.getSegmentCount() > 1) {
            byte[] probCtx = this.probabilities.getSegmentProbabilities();
            probCtx[0] = computeProbability(hist[0] + hist[1], hist[2] + hist[3]);
            probCtx[1] = computeProbability(hist[0], hist[1]);
            probCtx[2] = computeProbability(hist[2], hist[3]);
            boolean allProbsChanged = ((probCtx[0] & 255) != 255 || (probCtx[1] & 255) != 255 || (probCtx[2] & 255) != 255);
            frameHeader.setUpdateMap(allProbsChanged);
            usban = hist[0] * (CodingUtils.lookupByteEntry(false, probCtx[0])
                            + CodingUtils.lookupByteEntry(false, probCtx[1]))
                    + hist[1] * (CodingUtils.lookupByteEntry(false, probCtx[0])
                            + CodingUtils.lookupByteEntry(true, probCtx[1]))
                    + hist[2] * (CodingUtils.lookupByteEntry(true, probCtx[0])
                            + CodingUtils.lookupByteEntry(false, probCtx[2]))
                    + hist[3] * (CodingUtils.lookupByteEntry(true, probCtx[0])
                            + CodingUtils.lookupByteEntry(true, probCtx[2]));
            frameHeader.setSize(usban);
        } else {
            frameHeader.setUpdateMap(false);
            frameHeader.setSize(0);
        }
    }

    /**
     * Strength = lookupSharpness(sharpness, acQuant>>2)·5·filterStrength/(256+beta). Values below
     * 2 become 0 and the cap is 63. Sharpness is read from the header before this call overwrites
     * it, so the first call after allocation uses 0.
     */
    private void computeSegmentQuant() {
        int normSharp = options.getFilterStrength();
        int normFilter;
        int filtX2;
        normSharp *= 5;
        filtX2 = (segmentHeader.getSharpness() & 255);
        for (int i1 = 0; i1 < 4; i1++) {
            SegmentInfo seg = getSegmentParams()[i1];
            normFilter = QuantOptimizer.lookupSharpness(filtX2, Vp8Tables.acTable[Utilities.clampToInt(seg.getQuant(), 0, 127)] >> 2);
            normFilter = (normFilter * normSharp / (256 + seg.getBeta()));
            if (normFilter < 2)
                normFilter = 0;
            seg.setFilterStrength(Math.min(normFilter, 63));
        }
        segmentHeader.setLevel((byte) getSegmentParams()[0].getFilterStrength());
        segmentHeader.setSimple(!options.isStrongFilter());
        segmentHeader.setSharpness((byte) options.getFilterSharpness());
    }

    /**
     * For each active segment, fills the DC and AC quantizers of each matrix from the tables. The
     * Y2 DC value is doubled and the UV DC index is clamped to 117 instead of 127. The lambdas are
     * then derived from the expanded values: dc0 = 20 gives lambdaI4 = 1200>>7 = 9, lambdaMode =
     * 400>>7 = 3 and trellis I4 = 2800>>3 = 350. The texture lambda is zero unless effort is 4 or
     * more.
     */
    private void computeDequantTables() {
        int zthresh = (effort >= 4 ? options.getSnsStrength() : 0);
        int numSegments = frameHeader.getSegmentCount();
        int i = 0;
        int qIndex;
        for (; i < numSegments; ++i) {
            SegmentInfo seg = getSegmentParams()[i];
            qIndex = seg.getQuant();
            short[] mags = seg.getY1Matrix().getQuantizers();
            mags[0] = (short) (Vp8Tables.dcTable[Utilities.clampDoubleToInt((double) qIndex + this.yDcDelta, 0, 127)] & 255);
            mags[1] = Vp8Tables.acTable[Utilities.clampToInt(qIndex, 0, 127)];
            seg.getY2Matrix().getQuantizers()[0] = (short) ((Vp8Tables.dcTable[Utilities.clampDoubleToInt((double) qIndex + y2DcDelta, 0, 127)] & 255)
                    * 2);
            seg.getY2Matrix().getQuantizers()[1] = Vp8Tables.acTable2[Utilities.clampDoubleToInt((double) qIndex + y2AcDelta, 0, 127)];
            seg.getUvMatrix().getQuantizers()[0] = (short) (Vp8Tables.dcTable[Utilities.clampDoubleToInt((double) qIndex + uvDcDelta, 0, 117)] & 255);
            seg.getUvMatrix().getQuantizers()[1] = Vp8Tables.acTable[Utilities.clampDoubleToInt((double) qIndex + uvQuantDelta, 0, 127)];
            int dc0 = seg.getY1Matrix().expand(0);
            int y2DcQuant = seg.getY2Matrix().expand(1);
            int uvDcQuant = seg.getUvMatrix().expand(2);
            seg.setLambdaI4((3 * dc0 * dc0) >> 7);
            seg.setLambdaI16((3 * y2DcQuant * y2DcQuant));
            seg.setLambdaUv((3 * uvDcQuant * uvDcQuant) >> 6);
            seg.setLambdaMode((dc0 * dc0) >> 7);
            seg.setLambdaTrellisI4((7 * dc0 * dc0) >> 3);
            seg.setLambdaTrellisI16((y2DcQuant * y2DcQuant) >> 2);
            seg.setLambdaTrellisUv((uvDcQuant * uvDcQuant) << 1);
            seg.setTextureLambda(zthresh * dc0 >> 5);
            seg.setMinDistortion(10 * mags[0]);
            seg.setMaxEdge(0);
        }
    }

    /**
     * Folds segments whose quantizer and filter strength match an earlier one. Example: quants
     * {10, 12, 10, 12} with equal strengths leave 2 segments with remap {0, 1, 0, 1}. Macroblock
     * segment ids are rewritten through remap, and the freed slots take the last unique
     * segment's quantizer and filter strength.
     */
    private void mergeSegments() {
        int[] remap = new int[]{0, 1, 2, 3};
        int numSegments = frameHeader.getSegmentCount();
        int unique = 1;
        SegmentInfo[] allSeg = getSegmentParams();
        for (int i1 = 1; i1 < numSegments; ++i1) {
            SegmentInfo seg = allSeg[i1];
            int dup = 0;
            int i2;
            for (i2 = 0; i2 < unique; ++i2) {
                if (sameSegment(seg, allSeg[i2])) {
                    dup = 1;
                    break;
                }
            }
            // With no match, i2 equals unique, which is exactly the slot the segment is swapped
            // into.
            remap[i1] = i2;
            if (dup == 0) {
                if (unique != i1) {
                    SegmentInfo spare = allSeg[unique];
                    allSeg[unique] = allSeg[i1];
                    allSeg[i1] = spare;
                }
                unique++;
            }
        }
        if (unique < numSegments) {
            // Only the first mbWidth·mbHeight entries are remapped, counting down from the last.
            int m = mbWidth * mbHeight;
            while (m-- > 0) {
                MacroblockInfo ms = macroblockInfo.get(m);
                ms.setSegment((byte) remap[ms.getSegment() & 255]);
            }
            frameHeader.setSegmentCount(unique);
            for (int i2 = unique; i2 < numSegments; ++i2) {
                allSeg[i2].setQuant(allSeg[unique - 1].getQuant());
                allSeg[i2].setFilterStrength(allSeg[unique - 1].getFilterStrength());
            }
        }
    }

    /**
     * Runs trial passes until the quality delta is within tolerance, the passes run out or
     * threshold reaches 0, then fixes the final probabilities. One-pass mode (effort 0 or 3
     * without rate search) samples fewer macroblocks: effort 3 uses half of them (at least 100),
     * effort 0 a quarter (at least 50). 1200 macroblocks give 600 or 300.
     */
    private int encodeLoop() {
        boolean onePass = (((effort == 0) || (effort == 3)) && (!hasTransparency));
        int passes = options.getPasses();
        // Divides by the pass count, so passes must be nonzero; 1 pass gives 20 and 10 passes give
        // 25/10 = 2.
        int qLoop = (20 + passes / 2) / passes;
        int rDo = (effort >= 3 || hasTransparency ? 1 : 0);
        int rateStep = mbWidth * mbHeight;
        RateContext statusInfo = new RateContext();
        statusInfo.configure(options.getRateTargets());
        this.clearHistograms();
        if (onePass) {
            if (effort == 3)
                rateStep = (rateStep > 200) ? (rateStep >> 1) : 100;
            else
                rateStep = (rateStep > 200) ? (rateStep >> 2) : 50;
        }
        while (passes-- > 0) {
            // Decided before the pass runs, so a pass that meets the tolerance still runs, and the
            // loop then breaks after it.
            boolean isLastPass = (MathUtils.abs(statusInfo.getQualityDelta()) <= ALPHA_TARGET
                    || passes == 0
                    || threshold == 0);
            long bits = encodePass(rDo, rateStep, qLoop, statusInfo);
            if (bits == 0L) {
                return 0;
            }
            if (threshold > 0 && bits > MAX_ENCODED_BITS) {
                // Too many bits: retry the pass with a lower limit.
                passes++;
                threshold >>= 1;
                continue;
            }
            if (isLastPass)
                break;
            // Without rate search the quality is never recomputed, so further passes repeat the
            // same settings.
            if (!hasTransparency)
                continue;
            statusInfo.computeNextQuality();
            if (MathUtils.abs(statusInfo.getQualityDelta()) <= ALPHA_TARGET)
                break;
        }
        // Rate search with a size target already ran both steps inside encodePass's estimate, so
        // they are repeated only in the other cases.
        if (!hasTransparency || !statusInfo.isSizeSearch()) {
            computeHeaderBits();
            refineCoefficients(probabilities);
        }
        updateProbabilities(probabilities);
        return encodedSize;
    }

    /**
     * levelCodes supplies a mask and the bit values for the token; each set mask bit, from
     * probs[2] upward, adds the cost of the matching value bit. Mask 0b101 with values 0b001 costs
     * true at probs[2] plus false at probs[4].
     */
    private static int computeResidualCost(int token, byte[] probs) {
        int vBits = Vp8Tables.levelCodes[token - 1][0];
        int vBase = Vp8Tables.levelCodes[token - 1][1];
        int tp2 = 0;
        for (int i = 2; vBits != 0; ++i, vBits >>= 1, vBase >>= 1) {
            if ((vBits & 1) != 0) {
                tp2 += CodingUtils.lookupByteEntry((vBase & 1) != 0, probs[i]);
            }
        }
        return tp2;
    }

    private void attachOutput(Stream out, EncoderOptions opts) {
        this.output = out;
        opts.copyFrom(this.options);
    }

    /**
     * The first partition must be built first, because its size enters the chunk size. The size is
     * 10 tag bytes + the first partition + 3 bytes per extra partition + every partition; an odd
     * total such as 1001 is padded to 1002, and the padded value is written. The result is always
     * 1.
     */
    private int writeFrame(boolean bUncompressed) {
        this.writeSegmentHeaderBits();
        long riff_sz = 4 + 6 + boolEncoder.getSize() + 3L * (partitionCount - 1);
        for (int i = 0; i < partitionCount; i++) {
            riff_sz += getPartitions()[i].getSize();
        }
        long padding = riff_sz & 1;
        long paddedSize = riff_sz + padding;
        writeAlphaChunk(bUncompressed);
        output.write(CodingUtils.writeInt32BE(0x56503820 /*"VP8 "*/), 0, 4);
        output.write(CodingUtils.toLittleEndianBytes((int) paddedSize), 0, 4);
        byte[] header = boolEncoder.getBuffer();
        writeFrameTag(header.length);
        output.write(header, 0, header.length);
        writePartitionSizes();
        for (int i = 0; i < partitionCount; i++) {
            byte[] buf = getPartitions()[i].getBuffer();
            int k = buf.length;
            if (k != 0)
                output.write(buf, 0, k);
        }
        if (padding != 0) {
            output.write(new byte[]{(byte) 0}, 0, 1);
        }
        return 1;
    }

    /**
     * Runs only for pictures with alpha. With bUncompressed, a 10-byte "VP8X" chunk comes first: a
     * 4-byte flags field of 1<<4, then width−1 and height−1 in 3 bytes each. The "ALPH" chunk then
     * takes its size from encodedBytes and gets a pad byte when that size is odd.
     */
    private void writeAlphaChunk(boolean bUncompressed) {
        if (!hasExtendedInfo)
            return;
        if (bUncompressed) {
            output.write(CodingUtils.writeInt32BE(0x56503858 /*"VP8X"*/), 0, 4);
            output.write(CodingUtils.toLittleEndianBytes(10), 0, 4);
            output.write(CodingUtils.toLittleEndianBytes(1 << 4), 0, 4);
            output.write(CodingUtils.toLittleEndianBytes(frameInfo.getWidth() - 1), 0, 3);
            output.write(CodingUtils.toLittleEndianBytes(frameInfo.getHeight() - 1), 0, 3);
        }
        output.write(CodingUtils.writeInt32BE(0x414c5048 /*"ALPH"*/), 0, 4);
        output.write(CodingUtils.toLittleEndianBytes((int) encodedBytes), 0, 4);
        output.write(encodedBuffer, 0, encodedBuffer.length);
        if ((encodedBytes & 1) != 0) {
            output.write(new byte[]{(byte) 0}, 0, 1);
        }
    }

    /**
     * Packs segmentMode into bits 1–3, sets bit 4 and puts the first partition length from bit 5
     * upward, all in 3 little-endian bytes. segmentMode 1 with length 100 gives 2|16|3200 = 0xC92,
     * written as 92 0C 00. Three fixed bytes and the 16-bit little-endian width and height follow.
     */
    private void writeFrameTag(long partLen0) {
        long tag = ((long) segmentMode << 1) | (long) 16 | (partLen0 << 5);
        byte[] bs = new byte[10];
        int tmp;
        bs[0] = (byte) (tag & 255);
        bs[1] = (byte) ((tag >> 8) & 255);
        bs[2] = (byte) ((tag >> 16) & 255);
        bs[3] = (byte) 157;
        bs[4] = (byte) 1;
        bs[5] = (byte) 42;
        PictureInfo fi = frameInfo;
        tmp = fi.getWidth();
        bs[6] = (byte) (tmp & 255);
        bs[7] = (byte) (tmp >> 8);
        tmp = fi.getHeight();
        bs[8] = (byte) (tmp & 255);
        bs[9] = (byte) (tmp >> 8);
        output.write(bs, 0, bs.length);
    }
}
