/*
 * Reads sample rows through the BlockCodec, predicts each sample from its quantized neighbour
 * gradients, and writes the chosen rows back through the same codec. It can code one component,
 * all components interleaved at full frame size, or components of differing sampling taken in
 * turn. setParameters must run before any coding call, because the protected contexts and
 * golombCoders arrays hold only nulls until initContexts fills them. Each component's rows live in
 * a two-row byte buffer whose halves swap by row parity. prevRowOffset, curRowOffset and
 * escapeCount are shared fields that each pass sets again before every row it predicts.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.core.imaging.ps.formats.jpegls.ThresholdParams;
import com.belvovio.viewer.internal.core.imaging.ps.internal.array.ArrayHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.jpeg.IntMath;
import com.belvovio.viewer.internal.core.imaging.ps.internal.types.TypeHelper;

public abstract class PredictiveCoder {
    protected final BlockCodec params;
    private final Estimator estimator;

    protected final CodingParameters header;

    /**
     * Indexed by the value from contextIndex; its slots are created only in initContexts, and each
     * starts with the same A value.
     */
    protected final ContextModel[] contexts = new ContextModel[365];
    protected final GolombModel[] golombCoders = new GolombModel[2];
    private final Rectangle2 region;
    /**
     * Strip array index of the previous row in strip
     */
    private int prevRowOffset;
    /**
     * Strip array index of the current row in strip
     */
    private int curRowOffset;
    /**
     * Run interruption type escape counter
     */
    private int escapeCount = 0;
    protected final int[] quantTable = new int[]{
            // @formatter:off
            0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 9, 10, 11, 12, 13, 14, 15
            // @formatter:on
    };
    /**
     * Quantized gradient thresholds
     */
    private int threshold1;
    private int threshold2;
    private int threshold3;

    public static final int BASE_LIMIT = 7;
    public static final int MAX_CONTEXTS = 21;

    public PredictiveCoder(Estimator estimator, CodingParameters params, BlockCodec utils) {
        this.region = new Rectangle2();
        this.params = utils;
        this.estimator = estimator;
        threshold1 = 0;
        threshold2 = 0;
        threshold3 = 0;
        escapeCount = 0;
        this.header = params;
    }

    protected Estimator getEstimator() {
        return estimator;
    }

    protected int getEscapeCount() {
        return escapeCount;
    }

    protected int getPrevRowOffset() {
        return prevRowOffset;
    }

    protected int getCurRowOffset() {
        return curRowOffset;
    }

    /**
     * Picks the sample mapper. With no presets, or a reset value of 0 or 64, the choice depends
     * only on NEAR, and a NEAR of 0 means lossless. Any other reset value goes to a
     * NearLosslessMapper that also receives it. aMax is the largest sample for the bit depth, 255
     * for 8 bits.
     */
    public static Estimator createEstimator(CodingParameters params) {
        ThresholdParams presets = params.getPresetParameters();
        int aMax = (1 << params.getBitsPerSample()) - 1;
        if (presets == null || presets.getResetValue() == 0 || presets.getResetValue() == 64) {
            if (params.getNearLossless() != 0) {
                // near lossless mapping
                return new NearLosslessMapper(aMax, params.getNearLossless());
            }
            // lossless mapping
            return new LosslessMapper(params.getBitsPerSample());
        }
        return new NearLosslessMapper(aMax, params.getNearLossless(), presets.getResetValue());
    }

    /**
     * With no presets, default thresholds and a reset of 64 come from the estimator's maximum
     * value and NEAR through buildParams.
     */
    public void setParameters(ThresholdParams presets) {
        if (presets == null)
            presets = buildParams(estimator.getMaxValue(), estimator.getNear());
        initContexts(presets.getThreshold1(), presets.getThreshold2(), presets.getThreshold3(), presets.getResetValue());
    }

    /**
     * Predicts gradients for each row but writes only several of them selected
     * for first table index
     */
    public void encodeComponent(int tableIndex, RowCodec table) {
        RowCodec[] tables = new RowCodec[1];
        tables[0] = table;
        params.initTables(tables);
        writeComponent(tableIndex);
    }

    /**
     * Reads, predicts and writes all components rows
     */
    public void writeBlocks(RowCodec[] tables) {
        params.initTables(tables);
        writeAllComponents();
    }

    public void readBlocks(RowCodec[] tables) {
        params.initTables(tables);
        readAllComponents();
    }

    /**
     * Copies rect into the shared region field before coding, so later encodeComponent,
     * writeBlocks or readBlocks calls reuse this rectangle.
     */
    public void encodeComponentRegion(int index, RowCodec t, Rectangle2 rect) {
        rect.copyTo(region);
        RowCodec[] tables = new RowCodec[1];
        tables[0] = t;
        params.initTables(tables);
        writeComponent(index);
    }

    /**
     * Reads, predicts and writes the rows of all components, limited to the given rectangle.
     */
    public void writeBlocksRegion(RowCodec[] tables, Rectangle2 rect) {
        rect.copyTo(region);
        params.initTables(tables);
        writeAllComponents();
    }

    /**
     * Reads, predicts and writes the rows of all components, limited to the given rectangle.
     */
    public void readBlocksRegion(RowCodec[] tables, Rectangle2 rect) {
        rect.copyTo(region);
        params.initTables(tables);
        readAllComponents();
    }

    /**
     * Predicts gradients for each row but writes only several of them selected
     * for table index
     */
    public void writeComponent(int tableIndex) {
        // Each row has two pad slots: samples start at offset 1, index 0 holds the left pad and
        // index width+1 holds the right pad.
        int stride = header.getComponentWidths()[tableIndex] + 2;
        // previous and current padded rows
        byte[] predRow = new byte[stride * 2];
        int savedEscapeCount = 0;
        Rectangle2 subRegion = new Rectangle2();
        // Scales the region into this component's sample grid: x and y are scaled by factor over
        // max factor, and width and height are rounded up. For x 10, width 15, factor 1 and max
        // factor 2, the sub-region starts at 5 and is 8 wide.
        subRegion.setX(region.getX() * (header.getHorizontalFactors()[tableIndex] & 0xFF) / (header.getMaxHorizontalFactor() & 0xFF));
        subRegion.setY(region.getY() * (header.getVerticalFactors()[tableIndex] & 0xFF) / (header.getMaxVerticalFactor() & 0xFF));
        subRegion.setWidth(IntMath.divideRoundUp(region.getWidth() * (header.getHorizontalFactors()[tableIndex] & 0xFF), (header.getMaxHorizontalFactor() & 0xFF)));
        subRegion.setHeight(IntMath.divideRoundUp(region.getHeight() * (header.getVerticalFactors()[tableIndex] & 0xFF), (header.getMaxVerticalFactor() & 0xFF)));
        int imageWidth = header.getComponentWidths()[tableIndex];
        int imageHeight = header.getComponentHeights()[tableIndex];
        int totalRows = imageHeight;
        // read pixels from stream, predict them, and write to output stream
        for (int i = 0; i < totalRows; ++ i) {
            // Even rows go into the second half of the buffer and odd rows into the first, so the
            // row just finished becomes the previous row without copying.
            if ((i & 1) == 1) {
                prevRowOffset = 1 + stride;
                curRowOffset = 1;
            } else {
                prevRowOffset = 1;
                curRowOffset = 1 + stride;
            }
            // read row from stream
            params.decodeBlock(0, predRow, curRowOffset, imageWidth, stride);
            // pad row
            escapeCount = savedEscapeCount;
            // The previous row's right pad repeats its last sample, so the upper-right neighbour
            // exists at the last column. The current row's left pad takes the previous row's first
            // sample, so column 0 has a left neighbour.
            predRow[prevRowOffset + imageWidth] = predRow[prevRowOffset + imageWidth - 1];
            predRow[curRowOffset - 1] = predRow[prevRowOffset];
            predictRow(tableIndex, predRow);
            // Carries the run-interruption counter left by this row into the next row, since
            // predictRow changes the shared escapeCount.
            savedEscapeCount = escapeCount;

            // Every row is predicted so that later rows have their neighbours, but only rows
            // inside the sub-region are written, and only its columns.
            if (subRegion.getY() <= i && i < subRegion.getY() + subRegion.getHeight()) {
                params.encodeBlock(0, predRow, curRowOffset + subRegion.getX(), subRegion.getWidth(), stride);
            }

            prevRowOffset += stride;
            curRowOffset += stride;
        }
        params.finish();
    }

    /**
     * Reads, predicts and writes all components rows
     */
    public void readAllComponents() {
        int components = header.getComponentCount();
        // In the interleaved path every component uses the full frame width and height, so one
        // pair of row offsets serves all components.
        int componentWidth = header.getWidth();
        int componentHeight = header.height();

        int stride = componentWidth + 2;
        byte[][] predRow = new byte[components][];
        for (int i = 0; i < components; ++ i)
            predRow[i] = new byte[stride * 2];

        int savedEscapeCount = 0;

        for (int y = 0; y < componentHeight; ++ y) {
            if ((y & 1) == 1) {
                prevRowOffset = 1 + stride;
                curRowOffset = 1;
            } else {
                prevRowOffset = 1;
                curRowOffset = 1 + stride;
            }

            for (int i = 0; i < components; ++ i) {
                byte[] rowRef = predRow[i];

                // read row from stream
                params.decodeBlock(i, rowRef, curRowOffset, componentWidth, stride);

                // pad row
                rowRef[prevRowOffset + componentWidth] = rowRef[prevRowOffset + componentWidth - 1];
                rowRef[curRowOffset - 1] = rowRef[prevRowOffset];
            }
            // Here one escape counter is shared by all components and carried from row to row
            // around predictRows.
            escapeCount = savedEscapeCount;
            predictRows(predRow);
            savedEscapeCount = escapeCount;

            // Rows outside the region are still predicted to keep neighbours correct, but they are
            // not written.
            if (region.getY() <= y && y < region.getY() + region.getHeight()) {
                for (int i = 0; i < components; ++ i) {
                    byte[] rowRef = predRow[i];

                    // write row
                    params.encodeBlock(i, rowRef, curRowOffset + region.getX(), region.getWidth(), stride);
                }
            }

            prevRowOffset += stride;
            curRowOffset += stride;
        }
        params.finish();
    }

    /**
     * Reads, predicts and writes all components rows
     */
    public void writeAllComponents() {
        // Handles components with different sampling: in each round, a component that still has
        // rows left codes as many rows as its vertical factor, but none past its height. The loop
        // ends when i reaches the sum of all component heights.
        int components = header.getComponentCount();
        // Each component keeps its own escape counter, row counter and row offsets, because a
        // round moves between components from one row to the next.
        int[] savedEscapeCount = new int[components];
        byte[][] predRow = new byte[components][];
        int[] rowNum = new int[components];
        int[] rowPrev = new int[components];
        int[] rowNext = new int[components];
        Rectangle2[] subRegions = (Rectangle2[]) ArrayHelper.unwrap(
                ArrayHelper.createInstance(TypeHelper.of(Rectangle2.class), components));
        int totalRows = 0;

        for (int i = 0; i < components; ++ i) {
            predRow[i] = new byte[2 * (header.getComponentWidths()[i] + 2)];

            subRegions[i].setX(region.getX() * (header.getHorizontalFactors()[i] & 0xFF) / (header.getMaxHorizontalFactor() & 0xFF));
            subRegions[i].setY(region.getY() * (header.getVerticalFactors()[i] & 0xFF) / (header.getMaxVerticalFactor() & 0xFF));
            subRegions[i].setWidth(IntMath.divideRoundUp(region.getWidth() * (header.getHorizontalFactors()[i] & 0xFF), (header.getMaxHorizontalFactor() & 0xFF)));
            subRegions[i].setHeight(IntMath.divideRoundUp(region.getHeight() * (header.getVerticalFactors()[i] & 0xFF), (header.getMaxVerticalFactor() & 0xFF)));

            totalRows += header.getComponentHeights()[i];
        }
        int i = 0;

        // read pixels from stream, predict them, and write to output stream
        while (i < totalRows) {
            for (int compIndex = 0; compIndex < header.getComponentCount(); ++ compIndex) {
                int rowIndex = rowNum[compIndex];
                // Here stride is the component width without padding; cachedRowWidth below adds
                // the two pad slots.
                int stride = header.getComponentWidths()[compIndex];
                if (rowIndex < header.getComponentHeights()[compIndex]) {
                    // Shadows the region field with this component's scaled sub-region, so the row
                    // test and the encode call below use component coordinates.
                    Rectangle2 region = subRegions[compIndex].clone();
                    for (int v = 0; v < (header.getVerticalFactors()[compIndex] & 0xFF)
                            && rowIndex < header.getComponentHeights()[compIndex]; ++ v, ++ i) {
                        int cachedRowWidth = stride + 2;
                        if ((rowIndex & 1) == 1) {
                            rowPrev[compIndex] = 1 + cachedRowWidth;
                            rowNext[compIndex] = 1;
                        } else {
                            rowPrev[compIndex] = 1;
                            rowNext[compIndex] = 1 + cachedRowWidth;
                        }

                        // Loads this component's state into the shared fields that predictRow
                        // reads, and saves its escape counter back after the row.
                        escapeCount = savedEscapeCount[compIndex];
                        prevRowOffset = rowPrev[compIndex];
                        curRowOffset = rowNext[compIndex];

                        byte[] rowRef = predRow[compIndex];
                        params.decodeBlock(compIndex, rowRef, curRowOffset, stride, cachedRowWidth);
                        rowRef[prevRowOffset + stride] = rowRef[prevRowOffset + stride - 1];
                        rowRef[curRowOffset - 1] = rowRef[prevRowOffset];
                        predictRow(compIndex, rowRef);
                        savedEscapeCount[compIndex] = escapeCount;

                        rowPrev[compIndex] += cachedRowWidth;
                        rowNext[compIndex] += cachedRowWidth;

                        if (region.getY() <= rowIndex && rowIndex < region.getY() + region.getHeight()) {
                            params.encodeBlock(compIndex, rowRef, curRowOffset + region.getX(), region.getWidth(), cachedRowWidth);
                        }
                        rowIndex++;
                    }
                    rowNum[compIndex] = rowIndex;
                }
            }
        }

        params.finish();
    }

    protected abstract int computeContext(int q, int x, int pred);

    protected abstract int codeRun(int tableIndex, byte[] dataRow, int ix);

    protected abstract int codeRunInterleaved(byte[][] dataRows, int ix);

    protected void incrementEscape() {
        // Caps the counter at 31, while decrementEscape keeps it at 0 or above.
        if (escapeCount < 31)
            escapeCount++;
    }

    protected void decrementEscape() {
        if (escapeCount > 0)
            escapeCount--;
    }

    /**
     * Each g lies in -4..4, so the index spans -364..364 and is 0 only when all three are 0, which
     * predictRow treats as a run. For example, (1, 0, -2) gives 79.
     */
    private static int contextIndex(int g1, int g2, int g3) {
        return (g1 * 9 + g2) * 9 + g3;
    }

    /**
     * Because it is called as medianPredict(ra, rc, rb), the parameter rb receives the sample
     * above and rc the upper-left one. The result is ra, the sample above, or ra plus above minus
     * upper-left, chosen by sign tests on their differences.
     */
    private static int medianPredict(int ra, int rb, int rc) {
        int sign = MathUtil.bitwiseSign(rb - ra);
        if ((sign ^ rc - ra) < 0)
            return rb;
        if ((sign ^ rb - rc) < 0)
            return ra;
        return (ra + rb) - rc;
    }

    protected static int zigzag(int x) {
        return (2 * x) ^ (x >> 30);
    }

    /**
     * A mask of 0 returns x and a mask of -1 returns -x: (-1 ^ 5) - (-1) = -6 + 1 = -5.
     */
    protected static int conditionalNegate(int x, int mask) {
        return (mask ^ x) - mask;
    }

    /**
     * For maxval 255 and NEAR 0: factor = (255 + 128) / 256 = 1, giving thresholds 3, 7 and 21.
     * Each is kept because it lies between its lower bound and maxval. The reset value is always
     * 64.
     */
    private static ThresholdParams buildParams(int maxval, int nearThreshold) {
        ThresholdParams tp = new ThresholdParams();
        int factor = (MathUtils.min(maxval, 4095) + 128) / 256;
        tp.setThreshold1(selectBetween(factor + 2 + 3 * nearThreshold, nearThreshold + 1, maxval));
        tp.setThreshold2(selectBetween(factor * 4 + 3 + 5 * nearThreshold, tp.getThreshold1(), maxval));
        tp.setThreshold3(selectBetween(factor * 17 + 4 + 7 * nearThreshold, tp.getThreshold2(), maxval));
        tp.setMaxValue(maxval);
        tp.setResetValue(64);
        return tp;
    }

    /**
     * A value out of range falls back to the lower bound, not to the nearer end: 300 with bounds
     * 3..255 gives 3.
     */
    private static int selectBetween(int val, int min, int max) {
        if (val > max || val < min)
            return min;
        return val;
    }

    /**
     * Predicts row of pixels. If run mode is detected, delegates coding of
     * pixels to {@link #codeRun}.
     *
     * @param dataRow predicted row
     */
    private void predictRow(int tableIndex, byte[] dataRow) {
        int ix = 0;
        // ix moves forward by one for a regular sample, or by whatever codeRun returns when the
        // context is a run.
        while (ix < header.getComponentWidths()[tableIndex]) {
            // ra is the left neighbour, rb the upper-left, rc the sample above and rd the
            // upper-right, all read as unsigned bytes from the padded rows.
            int ra = dataRow[curRowOffset + ix - 1] & 0xFF;
            int rb = dataRow[prevRowOffset + ix - 1] & 0xFF;
            int rc = dataRow[prevRowOffset + ix] & 0xFF;
            int rd = dataRow[prevRowOffset + ix + 1] & 0xFF;

            // The three local differences d-c, c-b and b-a are each quantized into -4..4.
            int g0 = quantizeDiff(rd - rc);
            int g1 = quantizeDiff(rc - rb);
            int g2 = quantizeDiff(rb - ra);
            int qx = contextIndex(g0, g1, g2);

            if (qx == 0) {
                ix += codeRun(tableIndex, dataRow, ix);
            } else {
                // The value computeContext returns replaces the sample in place, so it becomes the
                // left neighbour of the next sample.
                int rx = dataRow[curRowOffset + ix] & 0xff;
                int pred = medianPredict(ra, rc, rb);

                int decoded = computeContext(qx, rx, pred);
                dataRow[curRowOffset + ix] = (byte) decoded;
                ix++;
            }
        }
    }

    /**
     * Predicts the current row of all components at once, sample by sample.
     * Run mode is used only when every component is in a run context.
     *
     * @param dataRows data for all components
     */
    private void predictRows(byte[][] dataRows) {
        // neighbourhood
        byte[] ra = new byte[header.getComponentCount()];
        byte[] rb = new byte[header.getComponentCount()];
        byte[] rc = new byte[header.getComponentCount()];
        int[] qx = new int[header.getComponentCount()];

        int ix = 0;
        while (ix < header.getWidth()) {
            // Run mode holds only when every component's context index is 0. A single nonzero
            // context makes all components code this column one by one, and then the column
            // advances by one.
            boolean runMode = true;

            // read neighbourhood
            for (int i = 0; i < header.getComponentCount(); ++ i) {
                byte[] dataRow = dataRows[i];
                ra[i] = dataRow[curRowOffset + ix - 1];
                rb[i] = dataRow[prevRowOffset + ix - 1];
                rc[i] = dataRow[prevRowOffset + ix];
                byte rd = dataRow[prevRowOffset + ix + 1];

                int g0 = quantizeDiff((rd & 0xFF) - (rc[i] & 0xFF));
                int g1 = quantizeDiff((rc[i] & 0xFF) - (rb[i] & 0xFF));
                int g2 = quantizeDiff((rb[i] & 0xFF) - (ra[i] & 0xFF));

                qx[i] = contextIndex(g0, g1, g2);

                if (qx[i] != 0)
                    runMode = false;
            }

            if (runMode) {
                ix += codeRunInterleaved(dataRows, ix);
            } else {
                // predict values of pixels
                for (int i = 0; i < header.getComponentCount(); ++ i) {
                    byte[] dataRow = dataRows[i];
                    int rx = dataRow[curRowOffset + ix] & 0xff;
                    int pred = medianPredict(ra[i] & 0xFF, rc[i] & 0xFF, rb[i] & 0xFF);

                    dataRow[curRowOffset + ix] = (byte) computeContext(qx[i], rx, pred);
                }
                ix++;
            }
        }
    }

    /**
     * Initializes compressor contexts. For internal use only.
     *
     * @param threshold1 gradient threshold 1
     * @param threshold2 gradient threshold 2
     * @param threshold3 gradient threshold 3
     * @param resetValue reset threshold
     */
    private void initContexts(int threshold1, int threshold2, int threshold3, int resetValue) {
        this.threshold1 = threshold1;
        this.threshold2 = threshold2;
        this.threshold3 = threshold3;

        tryDefaultParams();

        // The initial A value for every context and for both run coders is at least 2: a range of
        // 256 gives (256 + 32) / 64 = 4.
        int baseParam = MathUtils.max(2, (estimator.getRange() + 32) / 64);

        for (long i = 0; (i & 0xffffffffL) < contexts.length; i++)
            contexts[(int) i] = new ContextModel(baseParam);

        // The two run coders differ only in their rate, 0 or 1, and they share the reset value.
        golombCoders[0] = new GolombModel(MathUtils.max(2, (estimator.getRange() + 32) / 64), 0, resetValue);
        golombCoders[1] = new GolombModel(MathUtils.max(2, (estimator.getRange() + 32) / 64), 1, resetValue);

        escapeCount = 0;
    }

    private void tryDefaultParams() {
        // The quantization table is built only for lossless coding at full sample range with 8-bit
        // samples whose thresholds equal the defaults.
        if (estimator.getNear() == 0 && estimator.getMaxValue() == (1 << estimator.getBitsPerSample()) - 1) {
            ThresholdParams defaultParams = buildParams(estimator.getMaxValue(), estimator.getNear());

            if (defaultParams.getThreshold1() == threshold1 && defaultParams.getThreshold2() == threshold2
                    && defaultParams.getThreshold3() == threshold3 && estimator.getBitsPerSample() == 8) {
                buildQuantTable(8);
            }
        }
    }

    /**
     * Maps a difference to -4..4 in symmetric bands. With NEAR 0 and thresholds 3, 7 and 21: 5
     * gives 2, -5 gives -2, 0 gives 0 and 25 gives 4.
     */
    private byte quantizeDiff(int val) {
        if (val <= -threshold3)
            return -4;
        if (val <= -threshold2)
            return -3;
        if (val <= -threshold1)
            return -2;
        if (val < -estimator.getNear())
            return -1;
        if (val <= estimator.getNear())
            return 0;
        if (val < threshold1)
            return 1;
        if (val < threshold2)
            return 2;
        if (val < threshold3)
            return 3;

        return 4;
    }

    /**
     * Tabulates quantizeDiff for every difference from -(maxval+1) to maxval, stored at offset
     * maxval+1; for 8 bits that is 512 entries covering -256..255. It uses the current thresholds,
     * which tryDefaultParams has already matched against the defaults.
     */
    private byte[] buildQuantTable(int bitDepth) {
        ThresholdParams defaultParams = buildParams((1 << bitDepth) - 1, 0);

        int tableOffset = defaultParams.getMaxValue() + 1;
        byte[] quantTable = new byte[tableOffset * 2];

        for (int i = -tableOffset; i < tableOffset; i++) {
            quantTable[tableOffset + i] = quantizeDiff(i);
        }

        return quantTable;
    }
}
