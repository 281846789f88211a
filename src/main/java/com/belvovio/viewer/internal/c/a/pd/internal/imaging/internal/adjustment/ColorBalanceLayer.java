/*
 * Implements a color balance adjustment layer. Nine strengths, one for each shadow, midtone and
 * highlight range on the cyan-red, magenta-green and yellow-blue axes, are held in a
 * ColorBalanceRecord found among the layer's resources, and the setters keep each one within -100
 * to 100. processPixels stores the incoming pixels, then applyBalance rewrites the three color
 * components of each pixel in place. For every component, applyBalance turns the strengths into an
 * offset subtracted from the sample, a limit the sample is scaled against, and a gamma correction;
 * the preserve-luminosity flag chooses which formulas produce them. Alpha passes through
 * unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.functions.CalculatorFunctions.ByteSampleFunction;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.ImagePair;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ColorBalanceRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public class ColorBalanceLayer extends AdjustmentLayer {

    // ===================================================================
    // Fields
    // ===================================================================

    private ColorBalanceRecord balanceResource;

    // ===================================================================
    // Constructors
    // ===================================================================

    public ColorBalanceLayer(PsdHeader header, RecordHeader[] resources) {
        super(header, null, resources);

        loadRecords(resources);
        // Runs after the parent constructor has loaded the records; if no balance record is found,
        // the layer is disposed and construction fails with ArgumentException2.
        findBalanceResource(resources);
    }

    // ===================================================================
    // Getters and Setters
    // ===================================================================

    public final boolean isPreserveLuminosity() {
        return balanceResource.getPreserveLuminosity();
    }

    public final void setPreserveLuminosity(boolean value) {
        balanceResource.setPreserveLuminosity(value);
    }

    public final short getShadowCyanRed() {
        return balanceResource.getShadowsCyanRed();
    }

    public final void setShadowCyanRed(short value) {
        // Each setter accepts -100 to 100 inclusive and throws before touching the record, so a
        // value of 101 or -101 leaves the stored value unchanged.
        if (value < -100 || value > 100) {
            throw new ArgumentOutOfRangeException(ColorBalanceRecord.SHADOWS_CYAN_RED_MESSAGE);
        }

        balanceResource.setShadowsCyanRed(value);
    }

    public final short getShadowMagentaGreen() {
        return balanceResource.getShadowsMagentaGreen();
    }

    public final void setShadowMagentaGreen(short value) {
        if (value < -100 || value > 100) {
            throw new ArgumentOutOfRangeException(ColorBalanceRecord.SHADOWS_MAGENTA_GREEN_MESSAGE);
        }

        balanceResource.setShadowsMagentaGreen(value);
    }

    public final void setShadowYellowBlue(short value) {
        if (value < -100 || value > 100) {
            throw new ArgumentOutOfRangeException(ColorBalanceRecord.SHADOWS_YELLOW_BLUE_MESSAGE);
        }

        balanceResource.setShadowsYellowBlue(value);
    }

    public final short getShadowYellowBlue() {
        return balanceResource.getShadowsYellowBlue();
    }

    public final void setMidtoneCyanRed(short value) {
        if (value < -100 || value > 100) {
            throw new ArgumentOutOfRangeException(ColorBalanceRecord.MIDTONES_CYAN_RED_MESSAGE);
        }

        balanceResource.setMidtonesCyanRed(value);
    }

    public final short getMidtoneCyanRed() {
        return balanceResource.getMidtonesCyanRed();
    }

    public final void setMidtoneMagentaGreen(short value) {
        if (value < -100 || value > 100) {
            throw new ArgumentOutOfRangeException(ColorBalanceRecord.MIDTONES_MAGENTA_GREEN_MESSAGE);
        }

        balanceResource.setMidtonesMagentaGreen(value);
    }

    public final short getMidtoneMagentaGreen() {
        return balanceResource.getMidtonesMagentaGreen();
    }

    public final void setMidtoneYellowBlue(short value) {
        if (value < -100 || value > 100) {
            throw new ArgumentOutOfRangeException(ColorBalanceRecord.MIDTONES_YELLOW_BLUE_MESSAGE);
        }

        balanceResource.setMidtonesYellowBlue(value);
    }

    public final short getMidtoneYellowBlue() {
        return balanceResource.getMidtonesYellowBlue();
    }

    public final void setHighlightCyanRed(short value) {
        if (value < -100 || value > 100) {
            throw new ArgumentOutOfRangeException(ColorBalanceRecord.HIGHLIGHTS_CYAN_RED_MESSAGE);
        }

        balanceResource.setHighlightsCyanRed(value);
    }

    public final short getHighlightCyanRed() {
        return balanceResource.getHighlightsCyanRed();
    }

    public final void setHighlightMagentaGreen(short value) {
        if (value < -100 || value > 100) {
            throw new ArgumentOutOfRangeException(ColorBalanceRecord.HIGHLIGHTS_MAGENTA_GREEN_MESSAGE);
        }

        balanceResource.setHighlightsMagentaGreen(value);
    }

    public final short getHighlightMagentaGreen() {
        return balanceResource.getHighlightsMagentaGreen();
    }

    public final void setHighlightYellowBlue(short value) {
        if (value < -100 || value > 100) {
            throw new ArgumentOutOfRangeException(ColorBalanceRecord.HIGHLIGHTS_YELLOW_BLUE_MESSAGE);
        }

        balanceResource.setHighlightsYellowBlue(value);
    }

    public final short getHighlightYellowBlue() {
        return balanceResource.getHighlightsYellowBlue();
    }

    // ===================================================================
    // Public Methods
    // ===================================================================

    @Override
    public ImagePair<int[], Rectangle2> processPixels(Rectangle2 layerBounds, int[] argb32Pixels, Point2 targetOffsetToLayerBounds, Point2 targetOffsetToPrintBounds) {
        // The four offsets are copied onto this layer's edges: right and bottom come from the
        // print-bounds offset, and left and top come from the layer-bounds offset.
        setRight(targetOffsetToPrintBounds.getX());
        setLeft(targetOffsetToLayerBounds.getX());
        setTop(targetOffsetToLayerBounds.getY());
        setBottom(targetOffsetToPrintBounds.getY());

        //filling matrix
        saveArgb32Pixels(new Rectangle2(0, 0, layerBounds.getWidth(), layerBounds.getHeight()), argb32Pixels);
        //apply color balance adjustment
        applyBalance(argb32Pixels);
        // The same array comes back, balanced in place, paired with a clone of layerBounds.
        return new ImagePair<int[], Rectangle2>(argb32Pixels, layerBounds.Clone());
    }

    /**
     * Works in place on packed ARGB pixels. The nine strengths are read once and turned into an
     * offset, a limit and a gamma correction for each component, then one loop applies them to
     * every pixel.
     */
    public final void applyBalance(int[] source) {
        double[] wz;
        double[] ws;
        double[] wh;
        double z;
        double s;
        double h;
        double offsetCyan;
        double offsetMagenta;
        double offsetYellow;
        double limitCyan;
        double limitMagenta;
        double limitYellow;
        {
            double sc = getShadowCyanRed();
            double mc = getMidtoneCyanRed();
            double hc = getHighlightCyanRed();
            double sm = getShadowMagentaGreen();
            double mm = getMidtoneMagentaGreen();
            double hm = getHighlightMagentaGreen();
            double sy = getShadowYellowBlue();
            double my = getMidtoneYellowBlue();
            double hy = getHighlightYellowBlue();
            // The offsets start as the shadow strengths, which the plain branch uses unchanged;
            // the preserve-luminosity branch replaces them.
            offsetCyan = sc;
            offsetMagenta = sm;
            offsetYellow = sy;

            byte[] cyan = {0};
            byte[] magenta = {0};
            byte[] yellow = {0};
            byte[] a = {0};
            ByteSampleFunction<Byte, Double, Double> channelFunc;

            if (isPreserveLuminosity()) {
                wz = new double[] {0};
                ws = new double[] {0};
                wh = new double[] {0};

                // Midtones set the gamma corrections. Example: midtones 40, 10 and -20 give z =
                // 30, s = 0 and h = -30.
                computeChromaOffsets(mc, mm, my, wz, ws, wh);
                z = wz[0];
                s = ws[0];
                h = wh[0];

                double[] oc = {offsetCyan};
                double[] om = {offsetMagenta};
                double[] oy = {offsetYellow};
                // Shadows become offsets measured down from the largest shadow value: shadows 20,
                // 0 and -10 give offsets 0, 20 and 30.
                computeInvertedOffsets(sc, sm, sy, oc, om, oy);

                double[] minC = {0};
                double[] minM = {0};
                double[] minY = {0};
                // Highlights become amounts above the smallest highlight: highlights 10, 30 and 0
                // give 10, 30 and 0.
                computeMinOffsets(hc, hm, hy, minC, minM, minY);

                // Each limit is 255 minus the offset minus the highlight amount. With the numbers
                // above, cyan gives 255-0-10 = 245, magenta 255-20-30 = 205 and yellow 255-30-0 =
                // 225. adjustChannel keeps each limit at 1 or more and may lower the offset to do
                // so.
                limitCyan = adjustChannel(oc, minC[0]);
                offsetCyan = oc[0];
                limitMagenta = adjustChannel(om, minM[0]);
                offsetMagenta = om[0];
                limitYellow = adjustChannel(oy, minY[0]);
                offsetYellow = oy[0];

                channelFunc = new ByteSampleFunction<Byte, Double, Double>() {
                    @Override
                    public Double apply(Byte sample, Double offset) {
                        // The result goes below 0 when the offset exceeds the sample;
                        // computeGammaByte floors it at 0.
                        return (double)(sample & 0xFF) - offset;
                    }
                };
            } else {
                // Gamma corrections weight the midtone fully and the shadow and highlight by half:
                // 20, 40 and 10 give 10 + 40 + 5 = 55.
                z = weightedSum(sc, mc, hc);
                s = weightedSum(sm, mm, hm);
                h = weightedSum(sy, my, hy);

                // The limit drops by a positive highlight and by the size of a negative shadow:
                // shadow -20 and highlight 10 give 255 - 10 - 20 = 225. With strengths in -100 to
                // 100 the limit never falls below 55, so computeGammaByte never divides by zero
                // here.
                limitCyan = computeLimit(sc, hc);
                limitMagenta = computeLimit(sm, hm);
                limitYellow = computeLimit(sy, hy);

                channelFunc = new ByteSampleFunction<Byte, Double, Double>() {
                    @Override
                    public Double apply(Byte sample, Double offset) {
                        double result;
                        // Only a negative shadow offset shifts the sample, and the result never
                        // goes below 0: sample 30 with offset -50 becomes 0. A zero or positive
                        // offset leaves the sample as it is.
                        if (offset < 0) {
                            result = MathUtils.max((sample & 0xFF) + offset, 0);
                        } else {
                            result = (sample & 0xFF);
                        }
                        return result;
                    }
                };
            }

            // Each pixel is split into its three color bytes and alpha. Each color byte is shifted
            // by its offset and scaled against its limit with its gamma correction, then all are
            // repacked with the original alpha into the same slot.
            for (int i = 0; i < source.length; i++) {
                ColorConverter2.unpackArgb(source[i], cyan, magenta, yellow, a);

                int x = ColorConverter2.packArgb(
                        computeGammaByte(channelFunc.apply(cyan[0], offsetCyan), z, limitCyan),
                        computeGammaByte(channelFunc.apply(magenta[0], offsetMagenta), s, limitMagenta),
                        computeGammaByte(channelFunc.apply(yellow[0], offsetYellow), h, limitYellow),
                        a[0]);
                source[i] = x;
            }
        }
    }

    // ===================================================================
    // Private Methods
    // ===================================================================

    private static double adjustChannel(double[] o, double limit) {
        // This is the limit left after the offset and the highlight amount; for example, offset 30
        // and highlight 30 give 195.
        double m = 255 - o[0] - limit;
        if (m >= 1) {
            return m;
        }
        // When that limit would be under 1, the offset is lowered to 254 minus the highlight
        // amount and the limit is set to exactly 1, so the later division is never by zero or a
        // negative number. For example, offset 200 with highlight 100 becomes offset 154.
        o[0] = 255 - limit - 1;
        m = 1;
        return m;
    }

    private static void computeChromaOffsets(double cyan, double magenta, double yellow, double[] oz, double[] osmt, double[] oh) {
        double minimum = MathUtils.min(cyan, MathUtils.min(magenta, yellow));
        double maximum = MathUtils.max(cyan, MathUtils.max(magenta, yellow));
        // median is half the spread between the largest and smallest midtone. The largest value
        // receives +median. Every other value receives its distance above the minimum, less
        // median, so the minimum receives -median.
        double median = (maximum - minimum) / 2;

        // Comparisons use a 1e-6 tolerance, so two equal maxima both receive median.
        boolean isCyan = MathUtils.abs(cyan - maximum) < 0.000001;
        boolean isMagenta = MathUtils.abs(magenta - maximum) < 0.000001;
        boolean isYellow = MathUtils.abs(yellow - maximum) < 0.000001;

        oz[0] = isCyan ? median : cyan - median - minimum;
        osmt[0] = isMagenta ? median : magenta - median - minimum;
        oh[0] = isYellow ? median : yellow - median - minimum;
    }

    private static void computeInvertedOffsets(double cyan, double magenta, double yellow, double[] oz, double[] osmt, double[] oh) {
        // Each shadow is replaced by its distance below the largest, so at least one result is 0
        // and none is negative.
        double v = MathUtils.max(cyan, MathUtils.max(magenta, yellow));

        oz[0] = v - cyan;
        osmt[0] = v - magenta;
        oh[0] = v - yellow;
    }

    private static void computeMinOffsets(double cyan, double magenta, double yellow, double[] oz, double[] os, double[] oh) {
        // Each highlight is replaced by its distance above the smallest, so at least one result is
        // 0 and none is negative.
        double min = MathUtils.min(cyan, MathUtils.min(magenta, yellow));

        oz[0] = cyan - min;
        os[0] = magenta - min;
        oh[0] = yellow - min;
    }

    private static byte computeGammaByte(double si, double correction, double limit) {
        // lambda = 2^(correction/100), and the output is 255 * (si/limit)^(1/lambda). Example: si
        // 128, limit 255 and correction 100 give lambda 2 and 255 * sqrt(0.502), about 180.7.
        // Correction 0 scales linearly, and -100 squares the ratio, which darkens.
        double lambda = MathUtils.pow(2.0, correction / 100.0);
        double dsi = MathUtils.max(si, 0.0);
        // Samples above the limit produce values over 255, which are clamped to 255 before the
        // byte conversion; negative samples were already floored to 0 by dsi.
        return TypeHelper.toByte(clampValue(255 * MathUtils.pow(dsi / limit, 1.0 / lambda), 0, 0xff));
    }

    private static double computeLimit(double ds, double dh) {
        // Starts at the full range of 255; only a positive highlight or a negative shadow shrinks
        // it.
        double result = 255.0;
        if (dh > 0) {
            result -= dh;
        }

        if (ds < 0) {
            result += ds;
        }
        return result;
    }

    private static double weightedSum(double s, double m, double h) {
        return s / 2 + m + h / 2;
    }

    private static double clampValue(double val, double minClamp, double maxClamp) {
        if (val < minClamp) {
            return minClamp;
        }
        return Math.min(val, maxClamp);
    }

    private void findBalanceResource(RecordHeader[] blocks) {
        // Every record is checked, so if there are several the last ColorBalanceRecord in the
        // array wins.
        for (RecordHeader header : blocks) {
            if (TypeHelper.isInstanceOf(header, ColorBalanceRecord.class)) {
                this.balanceResource = (ColorBalanceRecord) header;
            }
        }
        if (this.balanceResource == null) {
            // The layer is disposed before throwing because a failing constructor never hands the
            // caller an object to dispose.
            dispose();
            throw new ArgumentException2("Cannot create Color Balance Adjustment Layer without BlncResource");
        }
    }

}
