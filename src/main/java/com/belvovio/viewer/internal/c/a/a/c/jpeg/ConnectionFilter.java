package com.belvovio.viewer.internal.c.a.a.c.jpeg;

import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.c.a.a.c.jpeg3.MathUtils;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.drawing.Rectangle2;

/**
 * Base class of the line based predictive coder.
 * Contains the coding contexts, the thresholds and the per-line processing code.
 */
public abstract class ConnectionFilter {
    private Rectangle2 region = new Rectangle2();
    protected final BlockSink sink;
    protected final ComponentInfo componentInfo;
    private AbstractDecoder decoder;
    /**
     * contextIndex yields -364..364 (4*81 + 4*9 + 4 = 364), so 365 states cover the magnitudes
     * 0..364.
     */
    protected final ArithmeticState[] states = new ArithmeticState[365];
    /**
     * One run context per step key, 0 and 1; both are rebuilt in configureThresholds.
     */
    protected final ChartRootContext[] contexts = new ChartRootContext[2];
    private int depth;
    private int threshold1;
    private int threshold2;
    private int threshold3;
    private byte[] lookup;
    private int prevOffset;
    private int curOffset;

    public ConnectionFilter(AbstractDecoder decoder, ComponentInfo componentInfo, BlockSink sink) {
        this.sink = sink;
        this.decoder = decoder;
        this.threshold3 = 0;
        this.threshold2 = 0;
        this.threshold1 = 0;
        this.depth = 0;
        this.lookup = null;
        this.componentInfo = componentInfo;
    }

    protected final AbstractDecoder getDecoder() {
        return this.decoder;
    }

    protected final int getDepth() {
        return this.depth;
    }

    protected final int getPrevOffset() {
        return this.prevOffset;
    }

    protected final int getCurOffset() {
        return this.curOffset;
    }

    /**
     * 32 entries because incrementDepth caps depth at 31, so any depth from 0 to 31 indexes this
     * table.
     */
    protected final int[] bucketTable = {
        0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3,
        4, 4, 5, 5, 6, 6, 7, 7, 8, 9, 10, 11, 12, 13, 14, 15
    };

    /**
     * Picks the decoder from the component settings. maxnum is the largest sample value, e.g. 255
     * for a bit depth of 8.
     */
    public static AbstractDecoder createDecoder(ComponentInfo componentInfo) {
        AbstractDecoder result = null;

        FilterState filterState = componentInfo.getFilterState();
        int maxnum = (1 << componentInfo.getBitDepth()) - 1;

        // A reset of 0 or 64 (64 is the default set by buildState) counts as no explicit reset, so
        // only other values use the three-argument ErrorMapper.
        if ((filterState != null) && (filterState.getReset() != 0) && (filterState.getReset() != 64)) {
            result = new ErrorMapper(maxnum, componentInfo.getNear(), filterState.getReset());
        } else if (componentInfo.getNear() != 0) {
            result = new ErrorMapper(maxnum, componentInfo.getNear());
        } else {
            result = new ModularCodec(componentInfo.getBitDepth());
        }

        return result;
    }

    // Without explicit parameters the defaults derived from the decoder are used.
    public final void configure(FilterState filterState) {
        // Defaults come from the decoder's maximum and near values, so the decoder must be set
        // before this call.
        if (filterState == null) {
            filterState = buildState(this.decoder.getMaxValue(), this.decoder.getNear());
        }
        this.configureThresholds(filterState.getThreshold1(), filterState.getThreshold2(), filterState.getThreshold3(), filterState.getReset());
    }

    public final void encodeComponentRegion(int component, BlockAccessor data) {
        // Without a region argument, the region stored by the last call that had one is reused
        // (initially an empty Rectangle2).
        this.sink.setPlanes(new BlockAccessor[]{data});
        this.encodeComponentBlocks(component);
    }

    public final void encodeInterleavedRegion(BlockAccessor[] planes) {
        this.sink.setPlanes(planes);
        this.encodeInterleavedBlocks();
    }

    public final void encodePlanarRegion(BlockAccessor[] planes) {
        this.sink.setPlanes(planes);
        this.encodePlanarBlocks();
    }

    public final void encodeComponentRegion(int component, BlockAccessor data, Rectangle2 region) {
        // Copied into the field, so later changes to the caller's rectangle do not affect coding,
        // and later calls without a region reuse it.
        region.copyTo(this.region);
        this.sink.setPlanes(new BlockAccessor[]{data});
        this.encodeComponentBlocks(component);
    }

    public final void encodeInterleavedRegion(BlockAccessor[] planes, Rectangle2 region) {
        region.copyTo(this.region);
        this.sink.setPlanes(planes);
        this.encodeInterleavedBlocks();
    }

    public final void encodePlanarRegion(BlockAccessor[] planes, Rectangle2 region) {
        region.copyTo(this.region);
        this.sink.setPlanes(planes);
        this.encodePlanarBlocks();
    }

    /**
     * Codes one component line by line with two padded line buffers that swap roles each row: one
     * holds the previous line, the other the current one.
     */
    public final void encodeComponentBlocks(int component) {
        int row; // y-iteration variable

        int lineLength = this.componentInfo.getComponentWidths()[component];
        int paddedLineLength = 2 + lineLength; // +2 for padding columns to the left and right

        // Room for two lines, each with one padding column on the left and one on the right.
        byte[] buffer = new byte[2 * paddedLineLength];

        int oldDepth = 0;

        // the region is scaled to the sampling of the component
        Rectangle2 rcUncompressed = new Rectangle2();
        // The origin rounds down and the size rounds up, so partly covered samples are kept; e.g.
        // x=10, width=7 with factor 1 of max 2 gives x=5, width=ceil(7/2)=4.
        rcUncompressed.setX(this.region.getX()
                * (this.componentInfo.getHorizontalFactors()[component] & 0xFF) / (this.componentInfo.getMaxHorizontalFactor() & 0xFF));
        rcUncompressed.setY(this.region.getY()
                * (this.componentInfo.getVerticalFactors()[component] & 0xFF) / (this.componentInfo.getMaxVerticalFactor() & 0xFF));
        rcUncompressed.setWidth(MathUtils.ceilDiv(this.region.getWidth()
                * (this.componentInfo.getHorizontalFactors()[component] & 0xFF), this.componentInfo.getMaxHorizontalFactor() & 0xFF));
        rcUncompressed.setHeight(MathUtils.ceilDiv(this.region.getHeight()
                * (this.componentInfo.getVerticalFactors()[component] & 0xFF), this.componentInfo.getMaxVerticalFactor() & 0xFF));

        int width = this.componentInfo.getComponentWidths()[component];
        int height = this.componentInfo.getComponentHeights()[component];

        // iterate over the image lines
        for (row = 0; row < height; row++) {
            // Odd rows code into the first half and even rows into the second. Row 0 reads its
            // previous line from the untouched first half, which is all zeros.
            if ((row & 1) == 1) {
                this.prevOffset = 1 + paddedLineLength;
                this.curOffset = 1;
            } else {
                this.prevOffset = 1;
                this.curOffset = 1 + paddedLineLength;
            }

            // The sink fills the current line; encodeRow reads these bytes as the samples to code.
            this.sink.writeBlock(0, buffer, this.curOffset, width, paddedLineLength);

            // Map the padding zones to the same as their neighbors
            this.depth = oldDepth;
            // The right padding of the previous line repeats its last sample, so the northeast
            // neighbour of the last column equals its north neighbour.
            buffer[this.prevOffset + width] = buffer[(this.prevOffset + width) - 1];

            // The left padding of the current line takes the first sample of the previous line, so
            // the west neighbour of column 0 equals its north neighbour.
            buffer[this.curOffset - 1] = buffer[this.prevOffset];


            // encode one line
            this.encodeRow(component, buffer);
            oldDepth = this.depth;

            // only lines inside the region are passed on
            if ((row >= rcUncompressed.getY()) && (row < rcUncompressed.getY() + rcUncompressed.getHeight())) {
                // Only the region's columns are handed on, starting rcUncompressed.getX() samples
                // into the current line.
                this.sink.readBlock(0, buffer, this.curOffset + rcUncompressed.getX(), rcUncompressed.getWidth(), paddedLineLength);
            }

            // switch decoding line (0/1)
            this.prevOffset += paddedLineLength;
            this.curOffset += paddedLineLength;
        }

        // finish operation
        this.sink.flush();
    }

    /**
     * Codes all components of a line together with encodeRows, using the image width for every
     * component rather than per-component widths.
     */
    public final void encodePlanarBlocks() {
        int row;
        int comp;

        int componentCount = this.componentInfo.getComponentCount();
        int lineLength = this.componentInfo.getWidth();
        int height = this.componentInfo.getHeight();
        int paddedLineLength = 2 + lineLength; // +2 for padding columns to the left and right

        byte[][] buffers = new byte[componentCount][];
        for (int i = 0; i < componentCount; i++) {
            buffers[i] = new byte[2 * paddedLineLength];
        }

        int oldDepth = 0;

        // iterate over the image lines
        for (row = 0; row < height; row++) {
            if ((row & 1) == 1) {
                this.prevOffset = 1 + paddedLineLength;
                this.curOffset = 1;
            } else {
                this.prevOffset = 1;
                this.curOffset = 1 + paddedLineLength;
            }

            for (comp = 0; comp < componentCount; comp++) {
                byte[] buffer = buffers[comp];

                this.sink.writeBlock(comp, buffer, this.curOffset, lineLength, paddedLineLength);

                // Map the padding zones to the same as their neighbors
                buffer[this.prevOffset + lineLength] = buffer[(this.prevOffset + lineLength) - 1];

                buffer[this.curOffset - 1] = buffer[this.prevOffset];
            }

            // encode one line
            this.depth = oldDepth; // restore the depth of the previous line
            this.encodeRows(buffers);
            oldDepth = this.depth; // keep the depth for the next line

            // only lines inside the region are passed on
            if ((row >= this.region.getY()) && (row < this.region.getY() + this.region.getHeight())) {
                for (comp = 0; comp < componentCount; comp++) {
                    this.sink.readBlock(comp, buffers[comp], this.curOffset + this.region.getX(), this.region.getWidth(), paddedLineLength);
                }
            }

            // switch decoding line (0/1)
            this.prevOffset += paddedLineLength;
            this.curOffset += paddedLineLength;
        }

        // finish operation
        this.sink.flush();
    }

    /**
     * Interleaves components: each pass codes as many lines of each component as its vertical
     * factor, but none past its height, saving depth per component. The loop ends once the lines
     * coded reach the sum of all component heights.
     */
    public final void encodeInterleavedBlocks() {
        int componentCount = this.componentInfo.getComponentCount();

        int[] comp_oldDepth = new int[componentCount];

        byte[][] buffer = new byte[componentCount][];
        int[] countLines = new int[componentCount];

        // The following arrays manage the buffering of a single line
        int[] comp_prevOffset = new int[componentCount];
        int[] comp_curOffset = new int[componentCount];

        int countLinesTotal = 0;

        Rectangle2[] rcUncompressed = (Rectangle2[]) SystemArray.toArray(SystemArray.createInstance(CharFactory.typeOf(Rectangle2.class), componentCount));

        // init the coding
        for (int comp = 0; comp < componentCount; comp++) {
            // Each buffer holds two lines of that component's own width plus two padding columns.
            buffer[comp] = new byte[2 * (2 + this.componentInfo.getComponentWidths()[comp])];

            rcUncompressed[comp].setX(this.region.getX()
                    * (this.componentInfo.getHorizontalFactors()[comp] & 0xFF) / (this.componentInfo.getMaxHorizontalFactor() & 0xFF));
            rcUncompressed[comp].setY(this.region.getY()
                    * (this.componentInfo.getVerticalFactors()[comp] & 0xFF) / (this.componentInfo.getMaxVerticalFactor() & 0xFF));
            rcUncompressed[comp].setWidth(MathUtils.ceilDiv(this.region.getWidth()
                    * (this.componentInfo.getHorizontalFactors()[comp] & 0xFF), this.componentInfo.getMaxHorizontalFactor() & 0xFF));
            rcUncompressed[comp].setHeight(MathUtils.ceilDiv(this.region.getHeight()
                    * (this.componentInfo.getVerticalFactors()[comp] & 0xFF), this.componentInfo.getMaxVerticalFactor() & 0xFF));

            countLinesTotal += this.componentInfo.getComponentHeights()[comp];
        }

        for (int countLinesCompressed = 0; countLinesCompressed < countLinesTotal; ) {
            // E.g. vertical factors 2 and 1: each pass codes two lines of component 0, then one
            // line of component 1.
            for (int comp = 0; comp < this.componentInfo.getComponentCount(); comp++) {
                int lineW = this.componentInfo.getComponentWidths()[comp];

                // is another line left in this component?
                if (countLines[comp] < this.componentInfo.getComponentHeights()[comp]) {
                    int paddedLineWidth = lineW + 2; // +2 for padding to the left and right

                    // the region scaled to this component
                    Rectangle2 rcComp = rcUncompressed[comp].copy();

                    // iterate all subsampled lines
                    for (int v = 0; v < (this.componentInfo.getVerticalFactors()[comp] & 0xFF)
                            && countLines[comp] < this.componentInfo.getComponentHeights()[comp]; v++) {
                        // offset management
                        if ((countLines[comp] & 1) == 1) {
                            comp_prevOffset[comp] = 1 + paddedLineWidth;
                            comp_curOffset[comp] = 1;
                        } else {
                            comp_prevOffset[comp] = 1;
                            comp_curOffset[comp] = 1 + paddedLineWidth;
                        }

                        // restore the state of this component
                        this.depth = comp_oldDepth[comp];
                        this.prevOffset = comp_prevOffset[comp];
                        this.curOffset = comp_curOffset[comp];


                        // now encode one line for one comp. --------------------
                        this.sink.writeBlock(comp, buffer[comp], this.curOffset, lineW, paddedLineWidth);

                        // Map the padding zones to the same as their neighbors
                        buffer[comp][this.prevOffset + lineW] = buffer[comp][(this.prevOffset + lineW) - 1];

                        buffer[comp][this.curOffset - 1] = buffer[comp][this.prevOffset];

                        // encode one line
                        this.encodeRow(comp, buffer[comp]);

                        comp_oldDepth[comp] = this.depth;

                        // -------------------------------------------------------

                        comp_prevOffset[comp] += paddedLineWidth;
                        comp_curOffset[comp] += paddedLineWidth;

                        // only lines inside the region are passed on. Each component uses different coordinates
                        if ((countLines[comp] >= rcComp.getY())
                                && (countLines[comp] < rcComp.getY() + rcComp.getHeight())) {
                            this.sink.readBlock(comp, buffer[comp], this.curOffset + rcComp.getX(), rcComp.getWidth(), paddedLineWidth);
                        }

                        countLines[comp]++;
                        countLinesCompressed++;
                    }
                }
            }
        }

        // finish operation
        this.sink.flush();
    }

    protected static int zigzag(int value) {
        // Maps signed to unsigned for magnitudes below 2^30: non-negative values become even and
        // negative values odd, e.g. 3 -> 6, -3 -> 5.
        return (2 * value) ^ (value >> 30);
    }

    protected static int applySign(int value, int sign) {
        // sign must be 0 or -1: 0 returns value unchanged, -1 returns -value, e.g. (5 ^ -1) + 1 =
        // -5.
        return (value ^ sign) - sign;
    }

    protected abstract int codeValue(int cx, int diff, int predictor);

    protected abstract int codeRun(int component, byte[] buffer, int col);

    protected abstract int codeRunPlanar(byte[][] buffers, int col);

    protected final void incrementDepth() {
        // Capped at 31 so depth stays a valid index into bucketTable.
        if (this.depth < 31) {
            this.depth++;
        }
    }

    protected final void decrementDepth() {
        if (this.depth > 0) {
            this.depth--;
        }
    }

    private static int contextIndex(int diff0, int diff1, int diff2) {
        // Base-9 combination of three quantized gradients in -4..4. Because this representation is
        // unique, the result is 0 only when all three are 0, which selects run mode.
        return ((((diff0 * 9) + diff1) * 9) + diff2);
    }

    /**
     * Callers pass a=west, b=north, c=northwest. The result is b, a or the planar estimate a+b-c,
     * depending on where c lies relative to a and b.
     */
    private static int medianPredict(int a, int b, int c) {
        int sign;

        // sign test
        sign = SignUtil.sign(b - a);
        if (((c - a) ^ sign) < 0) {
            return b; // select b
        }
        if (((b - c) ^ sign) < 0) {
            return a; // select a
        }
        return (a + b) - c; // select a+b-c
    }

    // Default thresholds for the given maximum value and near value.
    private static FilterState buildState(int mxval, int near) {
        FilterState state = new FilterState();
        int mxval9 = (DoubleMath.min(mxval, 4095) + 128) / 256;

        // Each lower bound is the previous threshold, so the result always satisfies threshold1 <=
        // threshold2 <= threshold3.
        state.setThreshold1(clampToRange(((2 + (1 * mxval9)) + (3 * near)), near + 1, mxval));
        state.setThreshold2(clampToRange(((3 + (4 * mxval9)) + (5 * near)), state.getThreshold1(), mxval));
        state.setThreshold3(clampToRange(((4 + (17 * mxval9)) + (7 * near)), state.getThreshold2(), mxval));

        state.setMaxValue(mxval);
        state.setReset(64);

        return state;
    }

    /**
     * Out-of-range values fall back to min rather than to the nearest bound, e.g.
     * clampToRange(300, 3, 255) = 3.
     */
    private static int clampToRange(int x, int min, int max) {
        if ((x > max) || (x < min)) {
            return min;
        }
        return x;
    }

    /**
     * The buffer holds one byte per sample, so samples and neighbours are read as 0..255.
     */
    private void encodeRow(int component, byte[] buffer) {
        // iterate over every pixel of this line
        int i = 0;
        while (i < this.componentInfo.getComponentWidths()[component]) {
            // get a set of context parameters
            int ixP = buffer[this.curOffset + i - 1] & 0xFF; // west
            int ixPP = buffer[this.prevOffset + i - 1] & 0xFF; // northwest
            int ix0 = buffer[this.prevOffset + i] & 0xFF; // north
            int ix1 = buffer[this.prevOffset + (i + 1)] & 0xFF; // northeast

            // get the local gradients
            int dx0 = ix1 - ix0;
            int dx1 = ix0 - ixPP;
            int dx2 = ixPP - ixP;

            // quantize the three gradients and build the context index
            int cx = contextIndex(this.quantizeDifference(dx0), this.quantizeDifference(dx1), this.quantizeDifference(dx2));

            // code data in a run?
            if (cx == 0) {
                i += this.codeRun(component, buffer, i);
            } else {
                int pix = buffer[this.curOffset + i] & 0xFF; // the current pixel

                // median predicted as predictor
                int pix0 = this.medianPredict(ixP, ix0, ixPP);

                int errVal = this.codeValue(cx, pix, pix0);

                // finally write back
                buffer[this.curOffset + i] = (byte) errVal;

                i++;
            }
        }
    }

    /**
     * Run mode is entered only when the context of every component is 0; otherwise each component
     * codes its own sample at column i.
     */
    private void encodeRows(byte[][] buffers) {
        int i;
        byte[] ixP = new byte[this.componentInfo.getComponentCount()]; // west
        byte[] ixPP = new byte[this.componentInfo.getComponentCount()]; // northwest
        byte[] ix0 = new byte[this.componentInfo.getComponentCount()]; // north
        int[] cx = new int[this.componentInfo.getComponentCount()];

        // iterate over every pixel of this line
        for (i = 0; i < this.componentInfo.getWidth(); ) {
            boolean noPixelToCode = true;

            // loop over all components
            for (int comp = 0; comp < this.componentInfo.getComponentCount(); comp++) {
                byte[] buffer = buffers[comp];

                // get a set of context parameters
                ixP[comp] = buffer[this.curOffset + i - 1]; // west
                ixPP[comp] = buffer[this.prevOffset + i - 1]; // northwest
                ix0[comp] = buffer[this.prevOffset + i]; // north

                // now get the local gradients
                int dx0 = (buffer[this.prevOffset + i + 1] & 0xFF) - (ix0[comp] & 0xFF);
                int dx1 = (ix0[comp] & 0xFF) - (ixPP[comp] & 0xFF);
                int dx2 = (ixPP[comp] & 0xFF) - (ixP[comp] & 0xFF);

                // quantize the three gradients and build the context index
                cx[comp] = contextIndex(this.quantizeDifference(dx0), this.quantizeDifference(dx1), this.quantizeDifference(dx2));

                // no zero = pixel to code
                noPixelToCode = noPixelToCode && (cx[comp] == 0);
            }

            // code data in a run?
            if (noPixelToCode) {
                // codeRunPlanar must return at least 1 for the loop to advance.
                i += this.codeRunPlanar(buffers, i);
            } else {
                // now code the values of this sequence
                for (int comp = 0; comp < this.componentInfo.getComponentCount(); comp++) {
                    byte[] buffer = buffers[comp];
                    byte pix = buffer[this.curOffset + i]; // the current pixel

                    // median predicted as predictor
                    int pix0 = this.medianPredict(ixP[comp] & 0xFF, ix0[comp] & 0xFF, ixPP[comp] & 0xFF);

                    int errVal = this.codeValue(cx[comp], pix & 0xFF, pix0);

                    // finally write back
                    buffer[this.curOffset + i] = (byte) errVal;
                }
                i++;
            }
        }
    }

    /**
     * Replaces all 365 states and both run contexts, so any statistics learned so far are
     * discarded and depth restarts at 0. Thresholds are assigned before updateLookup, because the
     * lookup is built from them.
     */
    private void configureThresholds(int minVal, int medVal, int maxVal, int maxNum) {
        this.threshold1 = minVal;
        this.threshold2 = medVal;
        this.threshold3 = maxVal;
        this.updateLookup();

        // E.g. a decoder range of 256 gives (256+32)/64 = 4; small ranges are raised to 2.
        int bit2 = DoubleMath.max(2, (this.decoder.getRange() + 32) / 64);

        for (long i = 0; i < this.states.length; i++) {
            this.states[(int) i] = new ArithmeticState(bit2);
        }

        int bit3 = 1;
        this.contexts[0] = new ChartRootContext(DoubleMath.max(2, (this.decoder.getRange() + 32) / 64), 0, maxNum);
        this.contexts[bit3] = new ChartRootContext(DoubleMath.max(2, (this.decoder.getRange() + 32) / 64), bit3, maxNum);
        this.depth = 0;
    }

    // The lookup table is only built for the default thresholds of 8-bit lossless data.
    private void updateLookup() {
        // if any setting requires a different table, we do not use one.
        if (this.decoder.getNear() != 0 || this.decoder.getMaxValue() != (1 << this.decoder.getBitDepth()) - 1) {
            return;
        }

        FilterState filterState = buildState(this.decoder.getMaxValue(), this.decoder.getNear());
        if ((filterState.getThreshold1() != this.threshold1) || (filterState.getThreshold2() != this.threshold2)
                || (filterState.getThreshold3() != this.threshold3)) {
            return;
        }

        if (this.decoder.getBitDepth() != 8) {
            return;
        }

        this.lookup = this.buildLookup(8);
    }

    // Maps a difference value to one of nine regions (-4..+4) using the thresholds.
    private byte quantizeDifference(int diff) {
        if (diff <= -this.threshold3) {
            return -4;
        }
        if (diff <= -this.threshold2) {
            return -3;
        }
        if (diff <= -this.threshold1) {
            return -2;
        }
        if (diff < -this.decoder.getNear()) {
            return -1;
        }
        if (diff <= +this.decoder.getNear()) {
            return 0;
        }
        if (diff < +this.threshold1) {
            return +1;
        }
        if (diff < +this.threshold2) {
            return +2;
        }
        if (diff < +this.threshold3) {
            return +3;
        }
        return +4;
    }

    /**
     * For 8 bits, maxval9 = 256, so the table has 512 entries indexed by diff+256 for diff
     * -256..255. Entries reflect the thresholds current at the time of the call.
     */
    private byte[] buildLookup(int maxval) {
        int maxval9 = buildState((1 << maxval) - 1, 0).getMaxValue() + 1;
        byte[] result = new byte[maxval9 * 2];

        for (int diff = -maxval9; diff < maxval9; diff++) {
            result[maxval9 + diff] = this.quantizeDifference(diff);
        }
        return result;
    }
}
