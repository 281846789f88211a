/*
 * Runs a lossless predictive coding loop over image rows and leaves the per-sample coding to
 * subclasses through codeSample, codeZeroRun and codeZeroRunAcrossComponents. For each row the
 * sink fills one half of a two-row byte buffer, the edge pads are set, and three neighbour
 * gradients are quantized into a context. A context of zero takes the run path; any other context
 * codes one sample against a median prediction and stores the returned value back into the row.
 * The row order comes from three drivers: one component alone, all components per pixel, or
 * components in round-robin row groups. The drivers share prevOffset, curOffset and adaptation
 * with subclasses, so setThresholds must run first to fill the thresholds, contextTables and
 * planes, and each driver ends with sink.flushBits.
 */
package com.belvovio.viewer.internal.jpeg8;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.numerics.IntMath;

/**
 Base block coder for lossless JPEG.
 Subclasses implement the coding of single samples and zero runs.
 */
public abstract class BlockCoder {

    // Lookup table shared with subclasses
    protected final int levelMap[] = {
        0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 9, 10, 11, 12, 13, 14, 15};

    /**
     * Gets rows through writeBlock, the in-region rows through discardBlock and a final flushBits;
     * every encode entry point first hands it the LineSinks through setBlocks.
     */
    protected final BlockSink sink;
    /**
     * Supplies component count, per-component scaled sizes and the sampling factors used to scale
     * the output region.
     */
    protected final ChannelBuffer params;

    // Context model
    private ContextModel context;

    // Adaptive decision tables and predictors
    protected final AdaptiveCodingState contextTables[] = new AdaptiveCodingState[365];
    protected final LosslessContext planes[] = new LosslessContext[2];

    /**
     * Kept within 0..31 by incrementAdaptation and decrementAdaptation, and saved and restored
     * around each row by the drivers.
     */
    private int adaptation;
    /**
     * Start of the previous (already coded) row inside the two-row buffer, one past its left pad
     * cell.
     */
    private int prevOffset;
    /**
     * Start of the row being coded, one past its left pad cell; codeRow and subclass run coders
     * index from here.
     */
    private int curOffset;

    // Computed thresholds (set in initialize())
    private int threshold1;
    /**
     * computeThresholds clamps the defaults so that threshold1 <= threshold2 <= threshold3.
     */
    private int threshold2;
    private int threshold3;

    // Cached quantization table (set in initialize())
    private byte cachedTable[];

    /**
     * Entry points without a region leave this as it is, so a region copied in by an earlier call
     * still applies to later ones.
     */
    private IntRect outputRegion = new IntRect();

    /**
     * Thresholds stay zero and contextTables and planes hold nulls until setThresholds runs
     * initialize.
     */
    public BlockCoder(ContextModel model, ChannelBuffer channelParams, BlockSink blockSink) {
        this.sink = blockSink;
        this.context = model;
        this.threshold1 = 0;
        this.threshold2 = 0;
        this.threshold3 = 0;
        this.adaptation = 0;
        this.cachedTable = null;
        this.params = channelParams;
    }

    /**
     Returns the context model used by this coder.
     */
    protected final ContextModel getContext() {
        return context;
    }

    /**
     Returns the current adaptation value.
     */
    protected final int getAdaptation() {
        return adaptation;
    }

    /**
     * Lets subclass run coders read the neighbour row at the same buffer positions that codeRow
     * uses.
     */
    protected final int getPrevOffset() {
        return prevOffset;
    }

    protected final int getCurOffset() {
        return curOffset;
    }

    /**
     Creates and returns the appropriate context model based on channel parameters.
     */
    public static ContextModel createContext(ChannelBuffer params) {
        ExtensionInfo bParams = params.getColorMap();

        // Largest sample value, e.g. bit depth 8 gives 255.
        int maxValue = (1 << params.getBitDepth()) - 1;

        // A color map whose count is neither 0 nor 64 selects the three-argument ThresholdContext;
        // otherwise a nonzero stride selects the two-argument one.
        if (bParams != null &&
            bParams.getCount() != 0 &&
            bParams.getCount() != 64) {
            return new ThresholdContext(maxValue, params.getStride(), bParams.getCount());
        }
        else if (params.getStride() != 0) {
            return new ThresholdContext(maxValue, params.getStride());
        }
        else {
            // Default context
            return new DefaultCodingContext(params.getBitDepth());
        }
    }

    /**
     Sets quantization thresholds. If bParams is null, computes defaults from context.
     */
    public final void setThresholds(ExtensionInfo bParams) {
        if (bParams == null) {
            // With no explicit parameters, the defaults come from the context's sum and reset
            // values.
            bParams = computeThresholds(context.getSum(), context.getReset());
        }
        // initialize rebuilds every adaptive table, so calling this again also discards all
        // learned statistics.
        initialize(bParams.getThreshold1(), bParams.getThreshold2(),
            bParams.getThreshold3(), bParams.getCount());
    }

    /**
     Codes a single component.
     */
    public final void encodeComponent(int component, LineSink lineSink) {
        // Index 0 is the only sink index encodeComponentLevel writes to.
        sink.setBlocks(new LineSink[]{lineSink});

        encodeComponentLevel(component);
    }
    public final void encodeInterleaved(LineSink[] lineSinks) {
        sink.setBlocks(lineSinks);

        encodeInterleavedRows();
    }
    public final void encodeSequential(LineSink[] lineSinks) {
        sink.setBlocks(lineSinks);

        encodeSequentialRows();
    }
    public final void encodeComponentWithRegion(int component, LineSink lineSink, IntRect region) {
        // The region is copied, so later changes to the caller's rect do not affect this coder.
        region.copyTo(outputRegion);

        sink.setBlocks(new LineSink[]{lineSink});

        encodeComponentLevel(component);
    }

    public final void encodeInterleavedWithRegion(LineSink[] lineSinks, IntRect region) {
        region.copyTo(outputRegion);
        sink.setBlocks(lineSinks);

        encodeInterleavedRows();
    }

    public final void encodeSequentialWithRegion(LineSink[] lineSinks, IntRect region) {
        region.copyTo(outputRegion);

        sink.setBlocks(lineSinks);

        encodeSequentialRows();
    }

    /**
     Codes all rows of a single component.
     */
    public final void encodeComponentLevel(int component) {
        // One pad cell on each side of the row, giving a left neighbour at x=0 and an upper-right
        // neighbour at the last column.
        int rowStride = params.getScaledFirst()[component] + 2;  // +2 for edge padding

        // Two rows in one array; each row takes the half the other row leaves free, so the
        // previous row survives while the next is coded.
        byte pixelBuffer[] = new byte[2 * rowStride];
        int adaptationValue = 0;
        IntRect actualOutputImageRect = new IntRect();

        // Scale the output region to this component
        actualOutputImageRect.setX( outputRegion.getX()
            * (params.getFirstChannel()[component] & 0xFF)
            / (params.getMaxFirstChannel() & 0xFF));
        // Scales the region by this component's factor over the largest factor, e.g. x=10,
        // width=15, factor 1, max 2 gives x=5 and width ceilDiv(15,2)=8.
        actualOutputImageRect.setY( outputRegion.getY()
            * (params.getSecondChannel()[component] & 0xFF)
            / (params.getMaxSecondChannel() & 0xFF));
        actualOutputImageRect.setWidth( IntMath.ceilDiv(outputRegion.getWidth()
                * (params.getFirstChannel()[component] & 0xFF),
            params.getMaxFirstChannel() & 0xFF));
        actualOutputImageRect.setHeight( IntMath.ceilDiv(outputRegion.getHeight()
                * (params.getSecondChannel()[component] & 0xFF),
            params.getMaxSecondChannel() & 0xFF));

        int scaleX = params.getScaledFirst()[component];
        int scaleY = params.getScaledSecond()[component];

        // Odd rows are coded in the first half and even rows in the second; for y=0 the previous
        // half is still all zeros, so the first row predicts from zeros.
        for (int y = 0; y < scaleY; y++) {
            if ((y & 1) == 1) {
                prevOffset = rowStride + 1;
                curOffset = 1;
            }
            else {
                prevOffset = 1;
                curOffset = rowStride + 1;
            }

            // The sink fills the current half with the raw samples of row y.
            sink.writeBlock(0, pixelBuffer, curOffset, scaleX, rowStride);
            // The adaptation value carries over from the end of the previous row.
            adaptation = adaptationValue;

            // Duplicates the previous row's last sample into its right pad, so the gradient at the
            // last column reads a real value.
            pixelBuffer[prevOffset + scaleX] = pixelBuffer[prevOffset + scaleX - 1];
            // The left pad of the current row takes the previous row's first sample and serves as
            // the left neighbour at x=0.
            pixelBuffer[curOffset - 1] = pixelBuffer[prevOffset];

            // codeRow overwrites the current row with the values codeSample returns, and the next
            // row predicts from those.
            codeRow(component, pixelBuffer);
            adaptationValue = adaptation;

            // Handle region cropping if specified
            if (actualOutputImageRect.getY() <= y &&
                y < actualOutputImageRect.getY() + actualOutputImageRect.getHeight()) {
                sink.discardBlock(0, pixelBuffer, curOffset + actualOutputImageRect.getX(),
                    actualOutputImageRect.getWidth(), rowStride);
            }

            prevOffset += rowStride;
            curOffset += rowStride;
        }

        // Called once after the last row so the sink can pad and write out the remaining bits.
        sink.flushBits();
    }

    /**
     Codes rows with all components handled within each row.
     */
    public final void encodeSequentialRows() {
        int numComponents = params.getCount();
        // All components share the full image size here, so every row buffer has the same stride
        // and the region needs no scaling.
        int scaleX = params.getScaleX();
        int scaleY = params.getScaleY();

        int rowStride = scaleX + 2;  // +2 for edge padding
        byte rowBufs[][] = new byte[numComponents][];

        for (int i = 0; i < numComponents; i++) {
            rowBufs[i] = new byte[2 * rowStride];
        }

        int adaptationValue = 0;

        for (int y = 0; y < scaleY; y++) {
            if ((y & 1) == 1) {
                prevOffset = rowStride + 1;
                curOffset = 1;
            }
            else {
                prevOffset = 1;
                curOffset = rowStride + 1;
            }

            // Each component gets its own buffer, filled and padded the same way as in
            // encodeComponentLevel.
            for (int c = 0; c < numComponents; c++) {
                byte pixelBuffer[] = rowBufs[c];
                sink.writeBlock(c, pixelBuffer, curOffset, scaleX, rowStride);
                pixelBuffer[prevOffset + scaleX] = pixelBuffer[prevOffset + scaleX - 1];
                pixelBuffer[curOffset - 1] = pixelBuffer[prevOffset];
            }

            // One adaptation value is shared by all components in this order, unlike the
            // per-component values in encodeInterleavedRows.
            adaptation = adaptationValue;

            codeRowsInterleaved(rowBufs);

            adaptationValue = adaptation;

            // Handle region cropping
            if (outputRegion.getY() <= y &&
                y < outputRegion.getY() + outputRegion.getHeight()) {
                for (int c = 0; c < numComponents; c++) {
                    sink.discardBlock(c, rowBufs[c], curOffset + outputRegion.getX(),
                        outputRegion.getWidth(), rowStride);
                }
            }

            prevOffset += rowStride;
            curOffset += rowStride;
        }

        sink.flushBits();
    }

    /**
     Codes rows component by component, a group of rows per component at a time.
     */
    public final void encodeInterleavedRows() {
        int numComponents = params.getCount();

        // Each component keeps its own adaptation and offsets because its rows are coded in
        // separate groups.
        int adaptationValues[] = new int[numComponents];
        byte pixelBuffers[][] = new byte[numComponents][];
        int currentRow[] = new int[numComponents];
        int prevOffsets[] = new int[numComponents];
        int curOffsets[] = new int[numComponents];
        IntRect actualOutputImageRect[] = (IntRect[]) SystemArray.createView(
            SystemArray.createArray(TypeUtil.typeOf(IntRect.class),
                numComponents));

        int totalRows = 0;

        for (int i = 0; i < numComponents; i++) {
            pixelBuffers[i] = new byte[2 * (params.getScaledFirst()[i] + 2)];

            actualOutputImageRect[i].setX( outputRegion.getX()
                * (params.getFirstChannel()[i] & 0xFF)
                / (params.getMaxFirstChannel() & 0xFF));
            actualOutputImageRect[i].setY( outputRegion.getY()
                * (params.getSecondChannel()[i] & 0xFF)
                / (params.getMaxSecondChannel() & 0xFF));

            actualOutputImageRect[i].setWidth( IntMath.ceilDiv(outputRegion.getWidth()
                    * (params.getFirstChannel()[i] & 0xFF),
                params.getMaxFirstChannel() & 0xFF));
            actualOutputImageRect[i].setHeight( IntMath.ceilDiv(outputRegion.getHeight()
                    * (params.getSecondChannel()[i] & 0xFF),
                params.getMaxSecondChannel() & 0xFF));

            // The loop ends once the rows of all components, summed by their scaled heights, have
            // been coded.
            totalRows += params.getScaledSecond()[i];
        }

        int curRow = 0;

        // Each pass takes a group of rows from each component sized by its second sampling factor,
        // e.g. factors 2 and 1 code rows 0 and 1 of component 0, then row 0 of component 1.
        while (curRow < totalRows) {
            for (int i = 0; i < params.getCount(); i++) {
                int pos = currentRow[i];
                int width = params.getScaledFirst()[i];

                if (pos < params.getScaledSecond()[i]) {
                    IntRect tempImageRect = actualOutputImageRect[i].copy();

                    // Sample multiple rows based on subsampling factor
                    for (int row = 0; row < (params.getSecondChannel()[i] & 0xFF); row++) {
                        int rowStride = width + 2;

                        // Row parity comes from the component's own row counter, so each component
                        // alternates its own buffer halves.
                        if ((pos & 1) == 1) {
                            prevOffsets[i] = rowStride + 1;
                            curOffsets[i] = 1;
                        }
                        else {
                            prevOffsets[i] = 1;
                            curOffsets[i] = rowStride + 1;
                        }

                        // Copies this component's state into the shared fields that codeRow and
                        // the subclass coders read.
                        adaptation = adaptationValues[i];
                        prevOffset = prevOffsets[i];
                        curOffset = curOffsets[i];

                        byte pixelBuffer[] = pixelBuffers[i];
                        sink.writeBlock(i, pixelBuffer, curOffset, width, rowStride);

                        pixelBuffer[prevOffset + width] = pixelBuffer[prevOffset + width - 1];
                        pixelBuffer[curOffset - 1] = pixelBuffer[prevOffset];

                        codeRow(i, pixelBuffer);
                        // Saves the adaptation left by codeRow so the component resumes from it in
                        // its next row.
                        adaptationValues[i] = adaptation;

                        prevOffsets[i] += rowStride;
                        curOffsets[i] += rowStride;

                        // Handle region cropping
                        if (tempImageRect.getY() <= pos &&
                            pos < tempImageRect.getY() + tempImageRect.getHeight()) {
                            sink.discardBlock(i, pixelBuffer, curOffset + tempImageRect.getX(),
                                tempImageRect.getWidth(), rowStride);
                        }

                        pos++;
                        curRow++;
                    }

                    currentRow[i] = pos;
                }
            }
        }

        sink.flushBits();
    }

    // --- Abstract methods ---
    // Codes a single sample value (returns actual decoded value).
    protected abstract int codeSample(int ctx, int sample, int diff);
    // Codes run-length encoding of zero error.
    protected abstract int codeZeroRun(int c, byte[] srcBuf, int idx);
    // Codes run-length across multiple components.
    protected abstract int codeZeroRunAcrossComponents(byte[][] srcBufs, int idx);

    /**
     * Maps signed values to non-negative ones, e.g. 3 gives 6, -1 gives 1 and -2 gives 3.
     */
    protected static int zigzag(int i) {
        return (((i) >> 30) ^ ((i) << 1));
    }

    /**
     * With b as a 0 or -1 mask this returns a or -a, e.g. a=5, b=-1 gives (-6)+1 = -5.
     */
    protected static int conditionalNegate(int a, int b) {
        return ((b) ^ (a)) - (b);
    }

    /**
     * The cap of 31 matches the 32 entries of levelMap.
     */
    protected final void incrementAdaptation() {
        if (adaptation < 31) {
            adaptation++;
        }
    }

    protected final void decrementAdaptation() {
        if (adaptation > 0) {
            adaptation--;
        }
    }

    /**
     * Folds three levels in -4..4 into one value in -364..364, e.g. (1,0,0) gives 81; only (0,0,0)
     * gives 0.
     */
    private static int buildContext(int top, int right, int bottom) {
        return ((9 * top + right) * 9 + bottom);
    }

    /**
     * Returns b, a or the planar estimate a+b-c, chosen by XORing the sign mask of b-a with c-a
     * and then with b-c; a negative XOR means the two differences have opposite signs.
     */
    private static int medianPredict(int a, int b, int c) {
        int longComparison = SignMath.signMask(b - a);
        int poorPrediction = longComparison ^ (c - a);

        if (poorPrediction < 0) {
            return b;
        }
        else {
            poorPrediction = longComparison ^ (b - c);

            if (poorPrediction < 0) {
                return a;
            }
            else {
                return a + b - c;
            }
        }
    }

    /**
     * Example: maxVal=255, reset=0 gives temp=(255+128)/256=1 and values 3, 7 and 21; each lies
     * within its range, so these become threshold1..3.
     */
    private static ExtensionInfo computeThresholds(int maxVal, int resetValue) {
        ExtensionInfo params = new ExtensionInfo();
        int limitedMax = MathUtils.minInt(maxVal, 4095);
        int temp = (limitedMax + 128) / 256;
        int value1 = 1 * temp + 2 + 3 * resetValue;
        int value2 = 4 * temp + 3 + 5 * resetValue;
        int value3 = 17 * temp + 4 + 7 * resetValue;

        params.setThreshold1(clampToRange(value1, resetValue + 1, maxVal));
        params.setThreshold2(clampToRange(value2, params.getThreshold1(), maxVal));
        params.setThreshold3(clampToRange(value3, params.getThreshold2(), maxVal));
        params.setRange(maxVal);
        params.setLimit(64);

        return params;
    }

    /**
     * An out-of-range value falls back to lo, not to the nearest bound, e.g. 300 with lo 22 and hi
     * 255 gives 22.
     */
    private static int clampToRange(int value, int lo, int hi) {
        if (value > hi || value < lo) {
            return lo;
        }
        else {
            return value;
        }
    }

    /**
     * For column x, a is the left neighbour, b the one above, c the upper-left one, and the
     * gradients are upper-right minus b, b minus c and c minus a.
     */
    private void codeRow(int index, byte pixelBuffer[]) {
        int x = 0;
        while (x < params.getScaledFirst()[index]) {
            int a = pixelBuffer[curOffset + x - 1] & 0xFF;
            int c = pixelBuffer[prevOffset + x - 1] & 0xFF;
            int b = pixelBuffer[prevOffset + x] & 0xFF;

            int dx = (pixelBuffer[prevOffset + x + 1] & 0xFF) - b;
            int dy = b - c;
            int dz = c - a;

            dx = quantizeDifference(dx);
            dy = quantizeDifference(dy);
            dz = quantizeDifference(dz);

            int ctx = buildContext(dx, dy, dz);

            // All three gradients quantized to zero take the run path; codeZeroRun returns how
            // many samples it consumed, which must be positive for x to advance.
            if (ctx == 0) {
                int n = codeZeroRun(index, pixelBuffer, x);
                x += n;
            }
            else {
                // The sample is coded against the median prediction, and the value returned is
                // stored so later neighbours see it.
                int predictedValue = medianPredict(a, b, c);
                int absValue = codeSample(ctx, pixelBuffer[curOffset + x] & 0xFF, predictedValue);
                pixelBuffer[curOffset + x] = (byte) absValue;
                x++;
            }
        }
    }

    /**
     * Uses the shared prevOffset and curOffset for every component, since all buffers have the
     * same stride in sequential order.
     */
    private void codeRowsInterleaved(byte pixelBuffers[][]) {
        byte a[] = new byte[params.getCount()];
        byte c[] = new byte[params.getCount()];
        byte b[] = new byte[params.getCount()];
        int ctx[] = new int[params.getCount()];

        int x = 0;
        while (x < params.getScaleX()) {
            boolean allZero = true;

            for (int i = 0; i < params.getCount(); i++) {
                byte pixelBuffer[] = pixelBuffers[i];
                a[i] = pixelBuffer[curOffset + x - 1];
                c[i] = pixelBuffer[prevOffset + x - 1];
                b[i] = pixelBuffer[prevOffset + x];

                int dx = quantizeDifference( (pixelBuffer[prevOffset + x + 1] & 0xFF) - (b[i] & 0xFF));
                int dy = quantizeDifference( (b[i] & 0xFF) - (c[i] & 0xFF));
                int dz = quantizeDifference( (c[i] & 0xFF) - (a[i] & 0xFF));

                ctx[i] = buildContext(dx, dy, dz);

                if (ctx[i] != 0) {
                    allZero = false;
                }
            }

            // The run path is taken only when every component's context is zero at this column;
            // otherwise each component codes one sample and x advances by one.
            if (allZero) {
                int x1 = codeZeroRunAcrossComponents(pixelBuffers, x);
                x += x1;
            }
            else {
                for (int i = 0; i < params.getCount(); i++) {
                    byte pixelBuffer[] = pixelBuffers[i];
                    byte item = pixelBuffer[curOffset + x];

                    int predictedValue = medianPredict(a[i] & 0xFF, b[i] & 0xFF, c[i] & 0xFF);
                    int absValue = codeSample(ctx[i], item & 0xFF, predictedValue);

                    item = (byte) absValue;
                    pixelBuffer[curOffset + x] = item;
                }
                x++;
            }
        }
    }

    /**
     * Thresholds are stored before loadCachedTable because it compares them with the defaults.
     */
    private void initialize(int bParamsT1, int bParamsT2, int bParamsT3, int bParamsCount) {
        this.threshold1 = bParamsT1;
        this.threshold2 = bParamsT2;
        this.threshold3 = bParamsT3;

        loadCachedTable();

        // Example: a range of 256 gives (256+32)/64 = 4; the floor is 2.
        int defaultTableValue = MathUtils.maxInt(2, (context.getRange() + 32) / 64);

        // Clear adaptive decision tables
        for (long tableIndex = 0; tableIndex < contextTables.length; tableIndex++) {
            contextTables[(int) tableIndex] = new AdaptiveCodingState(defaultTableValue);
        }

        int x1 = MathUtils.maxInt(2, (context.getRange() + 32) / 64);
        planes[0] = new LosslessContext(x1, 0, bParamsCount);

        int x2 = MathUtils.maxInt(2, (context.getRange() + 32) / 64);
        planes[1] = new LosslessContext(x2, 1, bParamsCount);

        // Adaptation restarts at zero along with the rebuilt tables.
        adaptation = 0;
    }

    /**
     * Builds the table only for the default setup: reset 0, sum equal to 2^sumErr - 1, thresholds
     * equal to the defaults, and sumErr 8.
     */
    private void loadCachedTable() {
        if (context.getReset() != 0 || context.getSum() != (1 << context.getSumErr()) - 1) {
            return;
        }

        ExtensionInfo params = computeThresholds(context.getSum(), context.getReset());

        if (params.getThreshold1() != threshold1 ||
            params.getThreshold2() != threshold2 ||
            params.getThreshold3() != threshold3) {
            return;
        }

        if (context.getSumErr() != 8) {
            return;
        }

        cachedTable = buildQuantTable(8);
    }

    /**
     * Maps a gradient to one of nine levels -4..4; with thresholds 3, 7, 21 and reset 0, gradient
     * 5 gives 2, -7 gives -3 and 0 gives 0.
     */
    private byte quantizeDifference(int gradient) {
        if (gradient <= -threshold3) {
            return -4;
        }
        if (gradient <= -threshold2) {
            return -3;
        }
        if (gradient <= -threshold1) {
            return -2;
        }
        if (gradient < -context.getReset()) {
            return -1;
        }
        if (gradient <= context.getReset()) {
            return 0;
        }
        if (gradient < threshold1) {
            return 1;
        }
        if (gradient < threshold2) {
            return 2;
        }
        if (gradient < threshold3) {
            return 3;
        }
        return 4;
    }

    /**
     * Only the size comes from the default parameters; the levels use this coder's current
     * thresholds, and gradient g sits at index limit+g for g in -limit..limit-1.
     */
    private byte[] buildQuantTable(int sumErr) {
        int maxValue = (1 << sumErr) - 1;
        ExtensionInfo params = computeThresholds(maxValue, 0);
        int limit = params.getMaxDistance() + 1;
        byte quantTable[] = new byte[limit * 2];
        int index = limit;

        for (int i = -limit; i < limit; i++) {
            quantTable[index + i] = quantizeDifference(i);
        }

        return quantTable;
    }
}
