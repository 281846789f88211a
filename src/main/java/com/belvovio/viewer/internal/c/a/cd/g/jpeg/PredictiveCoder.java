/*
 * Base of a context-modelled predictive coder that works on 8-bit samples row by row. The ScanSink
 * loads each row into a two-row buffer, and every sample is classified by quantizing three local
 * gradients into a context. In a flat context the subclass codes a run; otherwise it codes one
 * symbol against a median-style prediction, and the coded value is written back so later samples
 * use it. Rows inside the requested region are then returned to the ScanSink through writeBlocks,
 * and finish ends the pass. setQuantParams must run first, because it sets the quantization
 * thresholds and creates the context and sign models.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg2.IntMath;
import com.belvovio.viewer.internal.external.graphics.imaging.core.system.ArrayHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public abstract class PredictiveCoder {

    /**
     * Has 32 entries rising from 0 to 15; level is kept in the same 0..31 range by incLevel and
     * decLevel.
     */
    protected final int[] contextMap =
            {
                    0, 0, 0, 0, 1, 1, 1, 1,
                    2, 2, 2, 2, 3, 3, 3, 3,
                    4, 4, 5, 5, 6, 6, 7, 7,
                    8, 9, 10, 11, 12, 13, 14, 15
            };
    protected final ScanSink bandCoder;
    /**
     * contextIndex yields values from -364 to 364, a magnitude range matching these 365 entries.
     * The entries are created only in initModels.
     */
    protected final AdaptiveCounter[] contextModels = new AdaptiveCounter[365];
    protected final TileLayout params;
    /**
     * Both entries are created in initModels, with base 0 and base 1.
     */
    protected final SymbolStatistics[] signModels = new SymbolStatistics[2];
    private FrameParameters bitModel;
    /**
     * Each row starts from the level that the previous row of the same pass ended with.
     */
    private int level;
    /**
     * offsetA is the start of the previous row and offsetB the start of the current row inside the
     * two-row neighborhood buffer. Each points one byte past that row's left padding byte.
     */
    private int offsetA;
    private int offsetB;
    /**
     * The thresholds are zero until initModels sets them; quantize checks them in increasing
     * order.
     */
    private int threshold1;
    private int threshold2;
    private int threshold3;
    /**
     * Holds the output region in full-resolution coordinates. It is filled by the region variants
     * and reused by the plain ones.
     */
    private Rectangle2 region = new Rectangle2();
    private byte[] cachedTable;

    public PredictiveCoder(FrameParameters codecParameters, TileLayout params, ScanSink bandCoder) {
        this.bandCoder = bandCoder;
        this.bitModel = codecParameters;
        this.threshold1 = 0;
        this.threshold2 = 0;
        this.threshold3 = 0;
        this.level = 0;
        this.cachedTable = null;
        this.params = params;
    }

    protected FrameParameters getBitModel() {
        return this.bitModel;
    }

    protected int getLevel() {
        return this.level;
    }

    protected int getOffsetA() {
        return this.offsetA;
    }

    protected int getOffsetB() {
        return this.offsetB;
    }

    /**
     * stepSize is 2^horizontalStep - 1, e.g. 255 for a step of 8. Block layers 0 and 64 fall
     * through to the defaults, and any other layer is passed on. With a bit depth of 0, the fixed
     * variant receives the raw step.
     */
    public static FrameParameters createBitModel(TileLayout params) {
        BlockInfo blockInfo = params.getBlockInfo();
        int stepSize = (1 << params.getHorizontalStep()) - 1;
        if (blockInfo != null && blockInfo.getLayer() != 0 && blockInfo.getLayer() != 64) {
            return new ModularParams(stepSize, params.getBitDepth(), blockInfo.getLayer());
        } else {
            return params.getBitDepth() != 0
                    ? new ModularParams(stepSize, params.getBitDepth())
                    : new FixedModularParams(params.getHorizontalStep());
        }
    }

    public void setQuantParams(BlockInfo blockInfo) {
        // Without block info, default thresholds are derived from the bit model's width and
        // bitsPerComponent.
        if (blockInfo == null) {
            blockInfo = computeQuantParams(this.bitModel.getWidth(), this.bitModel.getBitsPerComponent());
        }
        initModels(blockInfo.getOffsetY(), blockInfo.getSizeX(), blockInfo.getSizeY(), blockInfo.getLayer());
    }

    public void processBand(int bandIndex, ComponentSink sink) {
        ComponentSink[] sinks = new ComponentSink[] { sink };
        this.bandCoder.setComponents(sinks);
        processBandRows(bandIndex);
    }

    public void processBandsInterleaved(ComponentSink[] sinks) {
        this.bandCoder.setComponents(sinks);
        processPlanesInterleaved();
    }

    public void processBandsSequential(ComponentSink[] sinks) {
        this.bandCoder.setComponents(sinks);
        processPlanesSequential();
    }

    /**
     * The region variants copy the rectangle into this.region before processing; the plain
     * variants use whatever region was stored last.
     */
    public void processBandRegion(int bandIndex, ComponentSink sink, Rectangle2 region) {
        region.copyTo(this.region);
        ComponentSink[] sinks = new ComponentSink[] { sink };
        this.bandCoder.setComponents(sinks);
        processBandRows(bandIndex);
    }

    public void processBandsInterleavedRegion(ComponentSink[] sinks, Rectangle2 region) {
        region.copyTo(this.region);
        this.bandCoder.setComponents(sinks);
        processPlanesInterleaved();
    }

    public void processBandsSequentialRegion(ComponentSink[] sinks, Rectangle2 region) {
        region.copyTo(this.region);
        this.bandCoder.setComponents(sinks);
        processPlanesSequential();
    }

    public void processBandRows(int bandIndex) {
        // Each buffer row has one padding byte on each side, so stride is the component's scaled
        // width plus 2, and the buffer holds exactly two rows.
        int stride = this.params.getScaledXIndices()[bandIndex] + 2;
        byte[] neighborhood = new byte[2 * stride];
        int previousLevel = 0;
        Rectangle2 blockRect = new Rectangle2();

        // Scales the region to this component's sampling, with the origin rounded down and the
        // size rounded up. E.g. region x 10 and width 15, with factor 1 of a maximum of 2, give x
        // 5 and width 8.
        blockRect.setX(this.region.getX() * (this.params.getXIndices()[bandIndex] & 0xFF) / (this.params.getMaxXIndex() & 0xFF));
        blockRect.setY(this.region.getY() * (this.params.getYIndices()[bandIndex] & 0xFF) / (this.params.getMaxYIndex() & 0xFF));
        blockRect.setWidth(IntMath.ceilDiv(this.region.getWidth() * (this.params.getXIndices()[bandIndex] & 0xFF), this.params.getMaxXIndex() & 0xFF));
        blockRect.setHeight(IntMath.ceilDiv(this.region.getHeight() * (this.params.getYIndices()[bandIndex] & 0xFF), this.params.getMaxYIndex() & 0xFF));
        int width = this.params.getScaledXIndices()[bandIndex];
        int height = this.params.getScaledYIndices()[bandIndex];

        for (int y = 0; y < height; y++) {
            // Two row buffers alternate between previous and current row
            if ((y & 1) == 1) {
                this.offsetA = 1 + stride;
                this.offsetB = 1;
            } else {
                this.offsetA = 1;
                this.offsetB = 1 + stride;
            }
            // writeRows fills the current row. On row 0 the previous-row half is still all zero,
            // so the first row is predicted from zeros.
            this.bandCoder.writeRows(0, neighborhood, this.offsetB, width, stride);
            this.level = previousLevel;
            // The slot after the previous row repeats its last sample, giving the last pixel an NE
            // neighbour. The current row's left pad copies the previous row's first sample.
            neighborhood[this.offsetA + width] = neighborhood[this.offsetA + width - 1];
            neighborhood[this.offsetB - 1] = neighborhood[this.offsetA];
            decodeRowPixels(bandIndex, neighborhood);
            previousLevel = this.level;

            // Only rows inside the scaled region are emitted, starting at the region's column
            // offset.
            if (blockRect.getY() <= y && y < blockRect.getY() + blockRect.getHeight()) {
                this.bandCoder.writeBlocks(0, neighborhood, this.offsetB + blockRect.getX(), blockRect.getWidth(), stride);
            }
            this.offsetA += stride;
            this.offsetB += stride;
        }
        // finish is called once, after the last row.
        this.bandCoder.finish();
    }

    /**
     * All components share the params width and height, and each has its own two-row buffer. Every
     * component's row is loaded first, then the rows are coded position by position across
     * components with one shared level. The unscaled region selects the emitted rows and columns.
     */
    public void processPlanesSequential() {
        int numComponents = this.params.getComponentCount();
        int regionWidth = this.params.getWidth();
        int regionHeight = this.params.getHeight();
        int rowStride = regionWidth + 2;
        byte[][] neighborhoods = new byte[numComponents][];
        for (int i = 0; i < numComponents; i++) {
            neighborhoods[i] = new byte[2 * rowStride];
        }

        int previousLevel = 0;
        for (int y = 0; y < regionHeight; y++) {
            if ((y & 1) == 1) {
                this.offsetA = 1 + rowStride;
                this.offsetB = 1;
            } else {
                this.offsetA = 1;
                this.offsetB = 1 + rowStride;
            }
            for (int componentIdx = 0; componentIdx < numComponents; componentIdx++) {
                byte[] nb = neighborhoods[componentIdx];
                this.bandCoder.writeRows(componentIdx, nb, this.offsetB, regionWidth, rowStride);
                nb[this.offsetA + regionWidth] = nb[this.offsetA + regionWidth - 1];
                nb[this.offsetB - 1] = nb[this.offsetA];
            }
            this.level = previousLevel;
            decodeRowsInterleaved(neighborhoods);
            previousLevel = this.level;

            if (this.region.getY() <= y && y < this.region.getY() + this.region.getHeight()) {
                for (int componentIdx = 0; componentIdx < numComponents; componentIdx++) {
                    this.bandCoder.writeBlocks(componentIdx, neighborhoods[componentIdx], this.offsetB + this.region.getX(), this.region.getWidth(), rowStride);
                }
            }
            this.offsetA += rowStride;
            this.offsetB += rowStride;
        }
        this.bandCoder.finish();
    }

    /**
     * Each component keeps its own row counter, level and buffers. In each pass, every component
     * that still has rows codes as many rows as its Y sampling factor, until totalRows, the sum of
     * the scaled heights, is reached. E.g. factors 2, 1, 1 give two rows of component 0 and then
     * one row of each other component per pass.
     */
    public void processPlanesInterleaved() {
        int numComponents = this.params.getComponentCount();
        int[] previousLevels = new int[numComponents];
        byte[][] neighborhoods = new byte[numComponents][];

        int[] rowCounters = new int[numComponents];
        int[] topOffsets = new int[numComponents];
        int[] midOffsets = new int[numComponents];

        Rectangle2[] blockRects = (Rectangle2[])((Rectangle2[])ArrayHelper.toJavaArray(ArrayHelper.createInstance(TypeHelper.typeOf(Rectangle2.class), numComponents)));
        int totalRows = 0;
        for (int c = 0; c < numComponents; c++) {
            neighborhoods[c] = new byte[2 * (this.params.getScaledXIndices()[c] + 2)];
            blockRects[c].setX(this.region.getX() * (this.params.getXIndices()[c] & 0xFF) / (this.params.getMaxXIndex() & 0xFF));
            blockRects[c].setY(this.region.getY() * (this.params.getYIndices()[c] & 0xFF) / (this.params.getMaxYIndex() & 0xFF));
            blockRects[c].setWidth(IntMath.ceilDiv(this.region.getWidth() * (this.params.getXIndices()[c] & 0xFF), this.params.getMaxXIndex() & 0xFF));
            blockRects[c].setHeight(IntMath.ceilDiv(this.region.getHeight() * (this.params.getYIndices()[c] & 0xFF), this.params.getMaxYIndex() & 0xFF));

            totalRows += this.params.getScaledYIndices()[c];
        }
        // Components take turns, each contributing a group of rows per pass
        for (int processedRows = 0; processedRows < totalRows; ) {
            for (int c = 0; c < this.params.getComponentCount(); c++) {
                int currentRow = rowCounters[c];
                int componentWidth = this.params.getScaledXIndices()[c];
                if (currentRow < this.params.getScaledYIndices()[c]) {
                    Rectangle2 blockRect = blockRects[c].copy();
                    for (int group = 0; group < (this.params.getYIndices()[c] & 0xFF);
                         group++) {
                        int stride = componentWidth + 2;
                        if ((currentRow & 1) == 1) {
                            topOffsets[c] = 1 + stride;
                            midOffsets[c] = 1;
                        } else {
                            topOffsets[c] = 1;
                            midOffsets[c] = 1 + stride;
                        }

                        // The shared level and offsets are loaded per component, so
                        // decodeRowPixels and the subclass see that component's state. The level
                        // is saved back right after the row is coded.
                        this.level = previousLevels[c];
                        this.offsetA = topOffsets[c];
                        this.offsetB = midOffsets[c];

                        byte[] nb = neighborhoods[c];
                        this.bandCoder.writeRows(c, nb, this.offsetB, componentWidth, stride);
                        nb[this.offsetA + componentWidth] = nb[this.offsetA + componentWidth - 1];
                        nb[this.offsetB - 1] = nb[this.offsetA];

                        decodeRowPixels(c, nb);
                        previousLevels[c] = this.level;
                        topOffsets[c] += stride;
                        midOffsets[c] += stride;

                        if (blockRect.getY() <= currentRow && currentRow < blockRect.getY() + blockRect.getHeight()) {
                            this.bandCoder.writeBlocks(c, nb, this.offsetB + blockRect.getX(), blockRect.getWidth(), stride);
                        }
                        currentRow++;
                        processedRows++;
                    }
                    rowCounters[c] = currentRow;
                }
            }
        }
        this.bandCoder.finish();
    }

    /**
     * Combines three values in -4..4 as balanced base-9 digits. The result lies in -364..364 and
     * is zero only when all three inputs are zero, which is the case that selects run coding.
     */
    private static int contextIndex(int a, int b, int c) {
        return ((a * 9 + b) * 9) + c;
    }

    /**
     * If SignMath.signMask gives -1 for negative input and 0 otherwise, this returns the larger of
     * left and top when the corner is below both, and the smaller when it is above both. Otherwise
     * it returns left + top - corner. E.g. left 100 and top 120 give 120 for corner 90, and 110
     * for corner 110.
     */
    private static int medianPredict(int leftA, int topB, int leftTopC) {
        int upLeft = topB - leftA;
        int maskUpLeft = SignMath.signMask(upLeft);
        if ((maskUpLeft ^ (leftTopC - leftA)) < 0) {
            return topB;
        }
        if ((maskUpLeft ^ (topB - leftTopC)) < 0) {
            return leftA;
        }
        return leftA + topB - leftTopC;
    }

    /**
     * val = (min(maxOrigin, 4095) + 128) / 256, so the thresholds grow with the sample range. Each
     * threshold must be at least the one before it. E.g. maxOrigin 255 with bitsPerComponent 0
     * gives val 1 and thresholds 3, 7, 21.
     */
    private static BlockInfo computeQuantParams(int maxOrigin, int bitsPerComponent) {
        BlockInfo quantParams = new BlockInfo();
        int val = (MathOps.min(maxOrigin, 4095) + 128) / 256;
        quantParams.setOffsetY(clampBetween(val * 1 + 2 + 3 * bitsPerComponent, bitsPerComponent + 1, maxOrigin));
        quantParams.setSizeX(clampBetween(val * 4 + 3 + 5 * bitsPerComponent, quantParams.getOffsetY(), maxOrigin));
        quantParams.setSizeY(clampBetween(val * 17 + 4 + 7 * bitsPerComponent, quantParams.getSizeX(), maxOrigin));
        quantParams.setOffsetX(maxOrigin);
        quantParams.setLayer(64);
        return quantParams;
    }

    /**
     * Interleaves signs for inputs within ±2^30: 0, -1, 1, -2, 2 map to 0, 1, 2, 3, 4, and -3 maps
     * to 5.
     */
    protected static int toNegabinary(int value) {
        return (value >> 30) ^ (2 * value);
    }

    /**
     * An out-of-range value falls back to min, not to the nearest bound; e.g. clampBetween(300, 5,
     * 255) is 5.
     */
    private static int clampBetween(int value, int min, int max) {
        return (value <= max && value >= min) ? value : min;
    }

    /**
     * Mask 0 leaves u unchanged and mask -1 negates it; e.g. u 5 with mask -1 gives -5.
     */
    protected static int decodeNegabinaryDelta(int u, int mask) {
        return (u ^ mask) - mask;
    }

    /**
     * Called only with a nonzero ctxId in -364..364. The returned value is stored back into the
     * current row.
     */
    protected abstract int codeSymbol(int ctxId, int actual, int predicted);

    /**
     * Called when the context at x is zero. It must return the number of samples the run covered,
     * at least 1, or the row loop makes no progress.
     */
    protected abstract int codeRun(int bandIndex, byte[] nb, int x);
    protected abstract int codeRunAcross(byte[][] neighborhoods, int x);

    /**
     * Neighbours are read as unsigned bytes: left comes from the current row, and NW, N and NE
     * from the previous row. The gradients NE-N, N-NW and NW-left select the context.
     */
    private void decodeRowPixels(int bandIndex, byte[] neighborhood) {
        int x = 0;
        while (x < this.params.getScaledXIndices()[bandIndex]) {
            int n1 = neighborhood[this.offsetB + x - 1] & 255;
            int nw = neighborhood[this.offsetA + x - 1] & 255;
            int n = neighborhood[this.offsetA + x] & 255;
            int ne = neighborhood[this.offsetA + x + 1] & 255;

            byte q1 = quantize(ne - n);
            byte q2 = quantize(n - nw);
            byte q3 = quantize(nw - n1);
            int ctxIdx = contextIndex(q1, q2, q3);

            if (ctxIdx == 0) {
                int runLength = codeRun(bandIndex, neighborhood, x);
                x += runLength;
            } else {
                int original = neighborhood[this.offsetB + x] & 255;
                int predicted = medianPredict(n1, n, nw);
                int decoded = codeSymbol(ctxIdx, original, predicted);
                // Writing the coded value back lets the next sample and the next row predict from
                // it.
                neighborhood[this.offsetB + x] = (byte)decoded;
                x++;
            }
        }
    }

    /**
     * A run is coded only when every component's context at x is zero; otherwise each component
     * codes one sample at x.
     */
    private void decodeRowsInterleaved(byte[][] neighborhoods) {
        int numComponents = this.params.getComponentCount();
        byte[] n1Values = new byte[numComponents];
        byte[] nwValues = new byte[numComponents];
        byte[] nValues = new byte[numComponents];
        int[] ctxIndices = new int[numComponents];

        int x = 0;
        while (x < this.params.getWidth()) {
            boolean allZeroContext = true;
            for (int c = 0; c < numComponents; c++) {
                byte[] nb = neighborhoods[c];
                n1Values[c] = nb[this.offsetB + x - 1];
                nwValues[c] = nb[this.offsetA + x - 1];
                nValues[c] = nb[this.offsetA + x];

                byte q1 = quantize((nb[this.offsetA + x + 1] & 255) - (nValues[c] & 255));
                byte q2 = quantize((nValues[c] & 255) - (nwValues[c] & 255));
                byte q3 = quantize((nwValues[c] & 255) - (n1Values[c] & 255));

                ctxIndices[c] = contextIndex(q1, q2, q3);
                if (ctxIndices[c] != 0) {
                    allZeroContext = false;
                }
            }

            if (allZeroContext) {
                int runLength = codeRunAcross(neighborhoods, x);
                x += runLength;
            } else {
                for (int c = 0; c < numComponents; c++) {
                    byte[] nb = neighborhoods[c];
                    int original = nb[this.offsetB + x] & 255;
                    int predicted = medianPredict(n1Values[c] & 255, nValues[c] & 255, nwValues[c] & 255);
                    int decoded = codeSymbol(ctxIndices[c], original, predicted);

                    nb[this.offsetB + x] = (byte)decoded;
                }
                x++;
            }
        }
    }

    /**
     * Both methods keep level within 0..31 by saturating rather than wrapping.
     */
    protected void incLevel() {
        if (this.level < 31) {
            this.level++;
        }
    }

    protected void decLevel() {
        if (this.level > 0) {
            this.level--;
        }
    }

    /**
     * a, b and c become the three thresholds, and d becomes the reset limit of both sign models.
     * The thresholds must be set before cacheStandardTable runs, because it compares against them.
     */
    private void initModels(int a, int b, int c, int d) {
        this.threshold1 = a;
        this.threshold2 = b;
        this.threshold3 = c;
        cacheStandardTable();

        // Initial sums scale with the bit model's height and are at least 2; e.g. a height of 255
        // gives (255 + 32) / 64 = 4.
        int val = MathOps.max(2, (this.bitModel.getHeight() + 32) / 64);
        for (long i = 0L; (i & 4294967295L) < this.contextModels.length; i += 1L) {
            this.contextModels[(int)i] = new AdaptiveCounter(val);
        }
        this.signModels[0] = new SymbolStatistics(MathOps.max(2, (this.bitModel.getHeight() + 32) / 64), 0, d);
        this.signModels[1] = new SymbolStatistics(MathOps.max(2, (this.bitModel.getHeight() + 32) / 64), 1, d);
        this.level = 0;
    }

    /**
     * Builds the 8-bit table only under all of these conditions: bitsPerComponent is 0, width is
     * 2^componentCount - 1, componentCount is 8, and the thresholds equal the defaults for that
     * width.
     */
    private void cacheStandardTable() {
        if (this.bitModel.getBitsPerComponent() == 0 &&
                this.bitModel.getWidth() == (1 << this.bitModel.getComponentCount()) - 1) {
            BlockInfo quantParams = computeQuantParams(this.bitModel.getWidth(), this.bitModel.getBitsPerComponent());
            if (quantParams.getOffsetY() == this.threshold1 &&
                    quantParams.getSizeX() == this.threshold2 &&
                    quantParams.getSizeY() == this.threshold3 &&
                    this.bitModel.getComponentCount() == 8) {
                this.cachedTable = buildLookupTable(8);
            }
        }
    }

    /**
     * Maps a difference to -4..4, with a zero band of |diff| <= bitsPerComponent. E.g. with
     * thresholds 3, 7, 21 and a band of 0: 2 gives 1, 5 gives 2, 10 gives 3, 25 gives 4, and -3
     * gives -2.
     */
    private byte quantize(int diff) {
        if (diff <= -this.threshold3) {
            return -4;
        }
        if (diff <= -this.threshold2) {
            return -3;
        }
        if (diff <= -this.threshold1) {
            return -2;
        }
        if (diff < -this.bitModel.getBitsPerComponent()) {
            return -1;
        }
        if (diff <= this.bitModel.getBitsPerComponent()) {
            return 0;
        }
        if (diff < this.threshold1) {
            return 1;
        }
        if (diff < this.threshold2) {
            return 2;
        }
        return (byte)((diff >= this.threshold3) ? 4 : 3);
    }

    /**
     * The table covers every difference from -threshold to threshold-1, indexed by difference plus
     * threshold. For precision 8, threshold is 255 + 1 = 256, giving 512 entries.
     */
    private byte[] buildLookupTable(int precision) {
        int threshold = computeQuantParams((1 << precision) - 1, 0).getOffsetX() + 1;
        byte[] table = new byte[threshold * 2];
        for (int i = -threshold; i < threshold; i++) {
            table[threshold + i] = quantize(i);
        }
        return table;
    }
}
