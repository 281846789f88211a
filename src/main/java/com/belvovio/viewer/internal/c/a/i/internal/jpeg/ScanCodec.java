/*
 * Decodes rows of context-modelled, predicted samples into a two-line buffer per component and
 * hands finished rows to a BlockWriter. After decodeWithParams sets the thresholds and builds
 * fresh context statistics, one of the decode entry points chooses single-component, planar or
 * sampling-interleaved order. Each row is scanned sample by sample. Three neighbour gradients are
 * quantized into a context number. A zero context goes to the subclass's run decoder, and any
 * other goes to predictValue with a median prediction. The shared fields pixelPos, prevPos and
 * runIndex carry the row position and run state into the subclass hooks.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg;

import com.belvovio.viewer.internal.drawing3.Rectangle;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg2.IntMath;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.jpeg4.JpegLsParameters;

public abstract class ScanCodec {
    protected final int[] QuantTable = {0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 9, 10, 11, 12, 13, 14, 15};
    protected final BlockWriter lineBuffer;
    protected final ScanParameters parameters;
    /**
     * The context table holds (9*9*9 + 1) >> 1 = 365 entries.
     */
    protected final ContextStatistics[] contexts = new ContextStatistics[(((9 * 9) * 9) + 1) >> 1];
    protected final RunContext[] runContexts = new RunContext[2];
    public static final int MAX_RUN_SHIFT = 7;
    public static final int RUN_CONTEXT_COUNT = 21;
    private final FrameParameters model;
    /**
     * runIndex is kept between 0 and 31 by incrementRunIndex and decrementRunIndex. The row loops
     * save it after each row and restore it before the next.
     */
    private int runIndex;
    private int pixelPos;
    private int prevPos;
    private int threshold1;
    private int threshold2;
    private int threshold3;
    private final Rectangle region;

    protected abstract int predictValue(int i, int i2, int i3);

    protected abstract int countRun(int i, byte[] bArr, int i2);

    protected abstract int countRunPlanes(byte[][] bArr, int i);

    protected FrameParameters getModel() {
        return this.model;
    }

    protected int getRunIndex() {
        return this.runIndex;
    }

    protected int getPixelPos() {
        return this.pixelPos;
    }

    protected int getPrevPos() {
        return this.prevPos;
    }

    public ScanCodec(FrameParameters frame, ScanParameters scan, BlockWriter imgdata) {
        Rectangle rectangle = new Rectangle();
        this.region = rectangle;
        this.lineBuffer = imgdata;
        this.model = frame;
        this.threshold3 = 0;
        this.threshold2 = 0;
        this.threshold1 = 0;
        this.runIndex = 0;
        this.parameters = scan;
    }

    public static FrameParameters createModel(ScanParameters scan) {
        JpegLsParameters custom = scan.getCustomParameters();
        // getComponentCount is used here as a bit count, so 8 gives rangeMax 255.
        int rangeMax = (1 << scan.getComponentCount()) - 1;
        // A custom reset interval other than 0 or 64 selects the Comparison model with that
        // interval. Otherwise a non-zero context parameter selects Comparison without one, and
        // anything else selects ModularContext.
        if (custom != null && custom.getResetInterval() != 0 && custom.getResetInterval() != 64) {
            return new Comparison(rangeMax, scan.getContextParam(), custom.getResetInterval());
        }
        if (scan.getContextParam() != 0) {
            return new Comparison(rangeMax, scan.getContextParam());
        }
        return new ModularContext(scan.getComponentCount());
    }

    /**
     * This must run before any decode call, because it is the only place in this class that fills
     * contexts and runContexts.
     */
    public void decodeWithParams(JpegLsParameters customParameters) {
        if (customParameters == null) {
            customParameters = createDefaultParams(this.model.getPrecision(), this.model.getSelectionStart());
        }
        initialize(customParameters.getThreshold1(), customParameters.getThreshold2(), customParameters.getThreshold3(), customParameters.getResetInterval());
    }

    public void decodeLine(int channelIndex, RowSink output) {
        this.lineBuffer.setOutputs(new RowSink[]{output});
        decodeLineRows(channelIndex);
    }

    public void decodeComponents(RowSink[] output) {
        this.lineBuffer.setOutputs(output);
        decodeComponentRows();
    }

    public void decodePlanar(RowSink[] output) {
        this.lineBuffer.setOutputs(output);
        decodePlanarRows();
    }

    /**
     * The region variants copy the region before decoding. The plain variants reuse whatever
     * region this.region already holds.
     */
    public void decodeLineRegion(int channelIndex, RowSink output, Rectangle region) {
        region.copyTo(this.region);
        this.lineBuffer.setOutputs(new RowSink[]{output});
        decodeLineRows(channelIndex);
    }

    public void decodeComponentsRegion(RowSink[] output, Rectangle region) {
        region.copyTo(this.region);
        this.lineBuffer.setOutputs(output);
        decodeComponentRows();
    }

    public void decodePlanarRegion(RowSink[] output, Rectangle region) {
        region.copyTo(this.region);
        this.lineBuffer.setOutputs(output);
        decodePlanarRows();
    }

    public void decodeLineRows(int channelIndex) {
        // Each line gets one extra sample on each side, so the neighbour reads at column -1 and at
        // the last column + 1 stay inside the array.
        int lineStride = this.parameters.getLumaScaled()[channelIndex] + 2;
        byte[] previousLine = new byte[lineStride * 2];
        int runIndex = 0;
        Rectangle outputRegion = new Rectangle();
        // The region is scaled by this component's sampling factor over the largest factor. The
        // width and height round up. For x 10, width 15, factor 1 and maximum 2, this gives x 5
        // and width 8.
        outputRegion.setX((this.region.getX() * (this.parameters.getLumaSamples()[channelIndex] & 255)) / (this.parameters.getMaxLuma() & 255));
        outputRegion.setY((this.region.getY() * (this.parameters.getChromaSamples()[channelIndex] & 255)) / (this.parameters.getMaxChroma() & 255));
        outputRegion.setWidth(IntMath.divideRoundUp(this.region.getWidth() * (this.parameters.getLumaSamples()[channelIndex] & 255), this.parameters.getMaxLuma() & 255));
        outputRegion.setHeight(IntMath.divideRoundUp(this.region.getHeight() * (this.parameters.getChromaSamples()[channelIndex] & 255), this.parameters.getMaxChroma() & 255));
        int scanWidth = this.parameters.getLumaScaled()[channelIndex];
        int rowCount = this.parameters.getChromaScaled()[channelIndex];
        for (int row = 0; row < rowCount; row++) {
            // The two halves of the buffer alternate between current and previous line
            if ((row & 1) == 1) {
                this.pixelPos = lineStride + 1;
                this.prevPos = 1;
            } else {
                this.pixelPos = 1;
                this.prevPos = lineStride + 1;
            }
            // prevPos marks the slot of the row being decoded, and pixelPos marks the row above
            // it.
            this.lineBuffer.prepareLine(0, previousLine, this.prevPos, scanWidth, lineStride);
            this.runIndex = runIndex;
            int i = this.pixelPos + scanWidth;
            // The row above gets a copy of its last sample in its right padding, so the gradient
            // at the last column has a neighbour.
            previousLine[i] = previousLine[i - 1];
            // The left padding of the current row takes the first sample of the row above, which
            // gives column 0 a left neighbour.
            previousLine[this.prevPos - 1] = previousLine[this.pixelPos];
            decodeRegularRow(channelIndex, previousLine);
            runIndex = this.runIndex;
            // Only rows inside the scaled region are committed, and each starts at its scaled x
            // offset.
            if ((row < outputRegion.getY() || row >= outputRegion.getY() + outputRegion.getHeight()) ? false : true) {
                this.lineBuffer.commitLine(0, previousLine, this.prevPos + outputRegion.getX(), outputRegion.getWidth(), lineStride);
            }
            this.pixelPos += lineStride;
            this.prevPos += lineStride;
        }
        this.lineBuffer.finish();
    }

    /**
     * All components share one row position and are decoded together. The whole scan uses
     * this.region without scaling.
     */
    public void decodePlanarRows() {
        int components = this.parameters.getAlphabetSize();
        int scanWidth = this.parameters.getHorizontalScale();
        int lineStride = scanWidth + 2;
        int rowCount = this.parameters.getVerticalScale();
        byte[][] previousLine = new byte[components][];
        for (int comp = 0; comp < components; comp++) {
            previousLine[comp] = new byte[lineStride * 2];
        }
        int runIndex = 0;
        for (int row = 0; row < rowCount; row++) {
            if ((row & 1) == 1) {
                this.pixelPos = lineStride + 1;
                this.prevPos = 1;
            } else {
                this.pixelPos = 1;
                this.prevPos = lineStride + 1;
            }
            for (int ch = 0; ch < components; ch++) {
                byte[] buffer = previousLine[ch];
                this.lineBuffer.prepareLine(ch, buffer, this.prevPos, scanWidth, lineStride);
                buffer[this.pixelPos + scanWidth] = buffer[(this.pixelPos + scanWidth) - 1];
                buffer[this.prevPos - 1] = buffer[this.pixelPos];
            }
            this.runIndex = runIndex;
            // A run is taken only when the context is zero in every component.
            decodeRunRows(previousLine);
            runIndex = this.runIndex;
            if (this.region.getY() <= row && row < this.region.getY() + this.region.getHeight()) {
                for (int ch2 = 0; ch2 < components; ch2++) {
                    this.lineBuffer.commitLine(ch2, previousLine[ch2], this.prevPos + this.region.getX(), this.region.getWidth(), lineStride);
                }
            }
            this.pixelPos += lineStride;
            this.prevPos += lineStride;
        }
        this.lineBuffer.finish();
    }

    /**
     * Components are visited in turn, and each turn decodes as many rows as that component's
     * vertical sampling factor. Each component keeps its own row counter, buffer positions and run
     * index. The loop ends once the total row count, summed over all components, is reached.
     */
    public void decodeComponentRows() {
        int components = this.parameters.getAlphabetSize();
        int[] savedRunIndex = new int[components];
        byte[][] previousLine = new byte[components][];
        int[] scanY = new int[components];
        int[] pixelPos = new int[components];
        int[] prevPos = new int[components];
        Rectangle[] outputRegion = (Rectangle[]) Array2.toJavaArray(Array2.createInstance(TypeHelper.getType(Rectangle.class), components));
        int rowCount = 0;
        for (int comp = 0; comp < components; comp++) {
            int lineStride = this.parameters.getLumaScaled()[comp] + 2;
            previousLine[comp] = new byte[lineStride * 2];
            outputRegion[comp].setX((this.region.getX() * (this.parameters.getLumaSamples()[comp] & 255)) / (this.parameters.getMaxLuma() & 255));
            outputRegion[comp].setY((this.region.getY() * (this.parameters.getChromaSamples()[comp] & 255)) / (this.parameters.getMaxChroma() & 255));
            outputRegion[comp].setWidth(IntMath.divideRoundUp(this.region.getWidth() * (this.parameters.getLumaSamples()[comp] & 255), this.parameters.getMaxLuma() & 255));
            outputRegion[comp].setHeight(IntMath.divideRoundUp(this.region.getHeight() * (this.parameters.getChromaSamples()[comp] & 255), this.parameters.getMaxChroma() & 255));
            rowCount += this.parameters.getChromaScaled()[comp];
        }
        int row = 0;
        while (row < rowCount) {
            for (int ch = 0; ch < this.parameters.getAlphabetSize(); ch++) {
                int scan = scanY[ch];
                int scanWidth = this.parameters.getLumaScaled()[ch];
                if (scan < this.parameters.getChromaScaled()[ch]) {
                    Rectangle region = outputRegion[ch].copy();
                    for (int i = 0; i < (this.parameters.getChromaSamples()[ch] & 255); i++) {
                        int lineStride = scanWidth + 2;
                        if ((scan & 1) == 1) {
                            pixelPos[ch] = lineStride + 1;
                            prevPos[ch] = 1;
                        } else {
                            pixelPos[ch] = 1;
                            prevPos[ch] = lineStride + 1;
                        }
                        // The shared fields are loaded from this component's saved state before
                        // decodeRegularRow runs, because the subclass hooks read them.
                        this.runIndex = savedRunIndex[ch];
                        this.pixelPos = pixelPos[ch];
                        this.prevPos = prevPos[ch];
                        byte[] buffer = previousLine[ch];
                        this.lineBuffer.prepareLine(ch, buffer, this.prevPos, scanWidth, lineStride);
                        buffer[this.pixelPos + scanWidth] = buffer[(this.pixelPos + scanWidth) - 1];
                        buffer[this.prevPos - 1] = buffer[this.pixelPos];
                        decodeRegularRow(ch, buffer);
                        savedRunIndex[ch] = this.runIndex;
                        pixelPos[ch] = pixelPos[ch] + lineStride;
                        prevPos[ch] = prevPos[ch] + lineStride;
                        // this.prevPos has not been advanced yet, so it still points at the row
                        // just decoded when commitLine copies it.
                        if (scan >= region.getY() && scan < region.getY() + region.getHeight()) {
                            this.lineBuffer.commitLine(ch, buffer, this.prevPos + region.getX(), region.getWidth(), lineStride);
                        }
                        scan++;
                        row++;
                    }
                    scanY[ch] = scan;
                }
            }
        }
        this.lineBuffer.finish();
    }

    /**
     * This folds the sign into the low bit for values that fit in 31 bits. For example, 3 maps to
     * 6 and -3 maps to 5.
     */
    protected static int mapSign(int val) {
        return val >> 30 ^ (2 * val);
    }

    /**
     * With sign 0 the value is returned unchanged. With sign -1, (~v) + 1 gives -v, so 4 becomes
     * -4.
     */
    protected static int applySign(int mappedVal, int sign) {
        return (sign ^ mappedVal) - sign;
    }

    protected void incrementRunIndex() {
        if (this.runIndex < 31) {
            this.runIndex++;
        }
    }

    protected void decrementRunIndex() {
        if (this.runIndex > 0) {
            this.runIndex--;
        }
    }

    // Combines three quantized gradients (each in -4..4) into one context number
    private static int computeContextIndex(int q1, int q2, int q3) {
        return (((q1 * 9) + q2) * 9) + q3;
    }

    // Median edge detecting predictor
    private static int predictMed(int a, int b, int c) {
        int delta = BitWriter.bitwiseSign(b - a);
        if ((delta ^ (c - a)) < 0) {
            return b;
        }
        if ((delta ^ (b - c)) < 0) {
            return a;
        }
        return (a + b) - c;
    }

    /**
     * For maxValue 255 and margin 0, yscaled is (255 + 128) / 256 = 1. That gives thresholds 3, 7
     * and 21, each clamped against the one before it and against maxValue.
     */
    private static JpegLsParameters createDefaultParams(int maxValue, int margin) {
        JpegLsParameters def = new JpegLsParameters();
        int yscaled = (MathHelper.Min(maxValue, 4095) + 128) / 256;
        def.setThreshold1(clamp(yscaled + 2 + (3 * margin), margin + 1, maxValue));
        def.setThreshold2(clamp((yscaled * 4) + 3 + (5 * margin), def.getThreshold1(), maxValue));
        def.setThreshold3(clamp((yscaled * 17) + 4 + (7 * margin), def.getThreshold2(), maxValue));
        def.setMaximumValue(maxValue);
        def.setResetInterval(64);
        return def;
    }

    /**
     * A value outside min..max falls back to min, not to the nearest bound.
     */
    private static int clamp(int val, int min, int max) {
        return (val > max || val < min) ? min : val;
    }

    /**
     * Neighbours are read for each column: ra is the left sample in the current row, rb is
     * above-left, rc is above, and the sample after rc is above-right. countRun returns how many
     * samples it consumed, and i advances by that amount.
     */
    private void decodeRegularRow(int comp, byte[] previousLine) {
        int i = 0;
        while (i < this.parameters.getLumaScaled()[comp]) {
            int ra = previousLine[(this.prevPos + i) - 1] & 255;
            int rb = previousLine[(this.pixelPos + i) - 1] & 255;
            int rc = previousLine[this.pixelPos + i] & 255;
            int qs = computeContextIndex(quantize((previousLine[this.pixelPos + i + 1] & 255) - rc), quantize(rc - rb), quantize(rb - ra));
            if (qs == 0) {
                i += countRun(comp, previousLine, i);
            } else {
                // The decoded sample replaces the current-row byte, which predictValue also
                // receives as input.
                previousLine[this.prevPos + i] = (byte) predictValue(qs, previousLine[this.prevPos + i] & 255, predictMed(ra, rc, rb));
                i++;
            }
        }
    }

    /**
     * This is the same per-column scheme as decodeRegularRow, except that the neighbours and
     * contexts are gathered for every component first.
     */
    private void decodeRunRows(byte[][] previousLine) {
        int components = this.parameters.getAlphabetSize();
        byte[] ra = new byte[components];
        byte[] rb = new byte[components];
        byte[] rc = new byte[components];
        int[] qq = new int[components];
        int i = 0;
        while (i < this.parameters.getHorizontalScale()) {
            boolean zeroRun = true;
            for (int ch = 0; ch < components; ch++) {
                byte[] buffer = previousLine[ch];
                ra[ch] = buffer[(this.prevPos + i) - 1];
                rb[ch] = buffer[(this.pixelPos + i) - 1];
                rc[ch] = buffer[this.pixelPos + i];
                qq[ch] = computeContextIndex(quantize((buffer[(this.pixelPos + i) + 1] & 255) - (rc[ch] & 255)), quantize((rc[ch] & 255) - (rb[ch] & 255)), quantize((rb[ch] & 255) - (ra[ch] & 255)));
                if (qq[ch] != 0) {
                    zeroRun = false;
                }
            }
            if (zeroRun) {
                i += countRunPlanes(previousLine, i);
            } else {
                for (int ch2 = 0; ch2 < components; ch2++) {
                    byte[] buffer2 = previousLine[ch2];
                    byte pred = buffer2[this.prevPos + i];
                    buffer2[this.prevPos + i] = (byte) predictValue(qq[ch2], pred & 255, predictMed(ra[ch2] & 255, rc[ch2] & 255, rb[ch2] & 255));
                }
                i++;
            }
        }
    }

    private void initialize(int threshold1, int threshold2, int threshold3, int resetValue) {
        this.threshold1 = threshold1;
        this.threshold2 = threshold2;
        this.threshold3 = threshold3;
        checkDefaultParams();
        // Each context starts with a magnitude of max(2, (height + 32) / 64). For height 200 that
        // is 232 / 64 = 3.
        int initialCount = MathHelper.Max(2, (this.model.getHeight() + 32) / 64);
        for (int i = 0; (i & 4294967295L) < this.contexts.length; i++) {
            this.contexts[i] = new ContextStatistics(initialCount);
        }
        this.runContexts[0] = new RunContext(MathHelper.Max(2, (this.model.getHeight() + 32) / 64), 0, resetValue);
        this.runContexts[1] = new RunContext(MathHelper.Max(2, (this.model.getHeight() + 32) / 64), 1, resetValue);
        this.runIndex = 0;
    }

    /**
     * buildQuantTable is reached only for 8-bit data with margin 0, a precision equal to the full
     * range, and thresholds equal to the defaults.
     */
    private void checkDefaultParams() {
        if (this.model.getSelectionStart() != 0 || this.model.getPrecision() != (1 << this.model.getComponentCount()) - 1) {
            return;
        }
        JpegLsParameters def = createDefaultParams(this.model.getPrecision(), this.model.getSelectionStart());
        if (def.getThreshold1() != this.threshold1 || def.getThreshold2() != this.threshold2 || def.getThreshold3() != this.threshold3) {
            return;
        }
        if (this.model.getComponentCount() != 8) {
            return;
        }
        buildQuantTable(8);
    }

    /**
     * Values from -margin to margin map to 0. With thresholds 3, 7 and 21 and margin 0, an input
     * of 5 gives 2 and -25 gives -4.
     */
    private byte quantize(int val) {
        if (val <= (-this.threshold3)) {
            return (byte) -4;
        }
        if (val <= (-this.threshold2)) {
            return (byte) -3;
        }
        if (val <= (-this.threshold1)) {
            return (byte) -2;
        }
        if (val < (-this.model.getSelectionStart())) {
            return (byte) -1;
        }
        if (val <= this.model.getSelectionStart()) {
            return (byte) 0;
        }
        if (val < this.threshold1) {
            return (byte) 1;
        }
        if (val < this.threshold2) {
            return (byte) 2;
        }
        if (val < this.threshold3) {
            return (byte) 3;
        }
        return (byte) 4;
    }

    /**
     * Entry range + d holds the quantized value of difference d. For bpp 8, range is 256 and the
     * table has 512 entries.
     */
    private byte[] buildQuantTable(int bpp) {
        int range = createDefaultParams((1 << bpp) - 1, 0).getMaximumValue() + 1;
        byte[] table = new byte[range * 2];
        for (int i = -range; i < range; i++) {
            table[range + i] = quantize(i);
        }
        return table;
    }
}
