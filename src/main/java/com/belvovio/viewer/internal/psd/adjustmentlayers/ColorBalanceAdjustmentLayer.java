/*
 * Applies a color balance to ARGB pixels using shadow, midtone and highlight values from a
 * ColorBalanceResource found among the layer's resources. applyBalance first turns the nine
 * balance values into three numbers per color channel: a level used by a per-mode function, a
 * limit the result is divided by, and a shift that sets a power curve. With preserve luminosity
 * on, these come from the offsets between channels (decomposeRgb, computeMaxOffsets,
 * computeMinOffsets, computeChannel). With it off, they come from weightedMidpoint and
 * computeBalanceLimit. The same numbers then map every pixel's R, G and B through
 * toByteWithLightness, and alpha is repacked as unpacked.
 */
package com.belvovio.viewer.internal.psd.adjustmentlayers;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.core.exceptions.LayerException;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.resources.ColorBalanceResource;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.ColorConverter2;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.headers.PsdHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.Pair;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

import static com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils.abs;
import static com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils.max;
import static com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils.min;
import static com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils.pow;

public class ColorBalanceAdjustmentLayer extends AdjustmentLayer {
    private ColorBalanceResource balanceResource;

    /**
     * A missing balance resource makes construction fail inside resolveBalanceResource.
     */
    ColorBalanceAdjustmentLayer(PsdHeader header, ImageResource[] resources) {
        super(header, null, resources);
        this.setResources(resources);

        this.resolveBalanceResource(resources);
    }

    public static ColorBalanceAdjustmentLayer create21(PsdHeader header, ImageResource[] resources) {
        return new ColorBalanceAdjustmentLayer(header, resources);
    }

    public final boolean isPreserveLuminosity() {
        return this.balanceResource.isPreserveLuminosity();
    }

    /**
     * The balance getters read from the resource on every call, so they reflect its current
     * values.
     */
    public final short getShadowCyan() {
        return this.balanceResource.getShadowsCyanRedBalance();
    }

    public final short getShadowMagenta() {
        return this.balanceResource.getShadowsMagentaGreenBalance();
    }

    public final short getShadowYellow() {
        return this.balanceResource.getShadowsYellowBlueBalance();
    }

    public final short getMidtoneCyan() {
        return this.balanceResource.getMidtonesCyanRedBalance();
    }

    public final short getMidtoneMagenta() {
        return this.balanceResource.getMidtonesMagentaGreenBalance();
    }

    public final short getMidtoneYellow() {
        return this.balanceResource.getMidtonesYellowBlueBalance();
    }

    public final short getHighlightCyan() {
        return this.balanceResource.getHighlightsCyanRedBalance();
    }

    public final short getHighlightMagenta() {
        return this.balanceResource.getHighlightsMagentaGreenBalance();
    }

    public final short getHighlightYellow() {
        return this.balanceResource.getHighlightsYellowBlueBalance();
    }

    @Override
    public Pair<int[], Rectangle2> applyAdjustment(Rectangle2 bounds, int[] pixels, Point2 topLeft, Point2 bottomRight) {
        this.setRight(bottomRight.getX());
        this.setLeft(topLeft.getX());
        this.setTop(topLeft.getY());
        this.setBottom(bottomRight.getY());

        // The saved region is a rectangle at the origin with the size of bounds, not bounds
        // itself.
        this.saveArgb32Pixels(new Rectangle2(0, 0, bounds.getWidth(), bounds.getHeight()), pixels);

        this.applyBalance(pixels);

        return new Pair<int[], Rectangle2>(pixels, bounds);
    }

    public final void applyBalance(int[] pixels) {
        final double[] rShift = new double[]{0}, gShift = new double[]{0}, bShift = new double[]{0};

        double rLevel = 0, gLevel = 0, bLevel = 0;

        byte r = 0, g = 0, b = 0, a = 0;

        double rCorrect, gCorrect, bCorrect;
        boolean preserveLuminosity = this.isPreserveLuminosity();

        ResultActions.Func2<Byte, Double, Double> func;

        double cyanShadowBalance = this.getShadowCyan();
        double magentaShadowBalance = this.getShadowMagenta();
        double yellowShadowBalance = this.getShadowYellow();

        double cyanMidtoneBalance = this.getMidtoneCyan();
        double magentaMidtoneBalance = this.getMidtoneMagenta();
        double yellowMidtoneBalance = this.getMidtoneYellow();

        double cyanHighlightBalance = this.getHighlightCyan();
        double magentaHighlightBalance = this.getHighlightMagenta();
        double yellowHighlightBalance = this.getHighlightYellow();

        // The shadow values are the starting levels; the preserve-luminosity branch replaces them,
        // while the other branch passes them directly to its function.
        rLevel = cyanShadowBalance;
        gLevel = magentaShadowBalance;
        bLevel = yellowShadowBalance;

        if (preserveLuminosity) {
            // Split the midtone balance into per-channel shifts
            double[] cArr = new double[]{0}, mArr = new double[]{0}, yArr = new double[]{0};

            this.decomposeRgb(cyanMidtoneBalance, magentaMidtoneBalance, yellowMidtoneBalance, cArr, mArr, yArr);

            rShift[0] = cArr[0];
            gShift[0] = mArr[0];
            bShift[0] = yArr[0];

            cArr[0] = rLevel;
            mArr[0] = gLevel;
            yArr[0] = bLevel;
            // Levels become each shadow value's distance below the largest shadow value, so they
            // are never negative; shadows 10, -5, 0 give levels 0, 15, 10.
            this.computeMaxOffsets(cyanShadowBalance, magentaShadowBalance, yellowShadowBalance, cArr, mArr, yArr);
            rLevel = cArr[0];
            gLevel = mArr[0];
            bLevel = yArr[0];

            cArr[0] = 0.0;
            mArr[0] = 0.0;
            yArr[0] = 0.0;

            // Highlight shifts are each highlight value's distance above the smallest one;
            // highlights 10, -5, 0 give 15, 0, 5.
            this.computeMinOffsets(cyanHighlightBalance, magentaHighlightBalance, yellowHighlightBalance, cArr, mArr, yArr);

            double rHighlightShift = cArr[0];
            double gHighlightShift = mArr[0];
            double bHighlightShift = yArr[0];

            // computeChannel may lower the level, so each level is loaded into a holder first and
            // read back after the call.
            cArr[0] = rLevel;
            rCorrect = this.computeChannel(cArr, rHighlightShift);
            rLevel = cArr[0];

            mArr[0] = gLevel;
            gCorrect = this.computeChannel(mArr, gHighlightShift);
            gLevel = mArr[0];

            yArr[0] = bLevel;
            bCorrect = this.computeChannel(yArr, bHighlightShift);
            bLevel = yArr[0];

            func = new ResultActions.Func2<Byte, Double, Double>() {
                @Override
                public Double execute(Byte arg0, Double arg1)
                {
                    // Preserve mode subtracts the level from the unsigned channel value; a
                    // negative result is clamped to 0 later inside toByteWithLightness.
                    return (double)(arg0 & 0xFF) - arg1;
                }
            };
        } else {
            // Without preserve luminosity each shift is half the shadow plus the midtone plus half
            // the highlight, and each limit shrinks from 255 by positive highlights and negative
            // shadows.
            rShift[0] = this.weightedMidpoint(cyanShadowBalance, cyanMidtoneBalance, cyanHighlightBalance);
            gShift[0] = this.weightedMidpoint(magentaShadowBalance, magentaMidtoneBalance, magentaHighlightBalance);
            bShift[0] = this.weightedMidpoint(yellowShadowBalance, yellowMidtoneBalance, yellowHighlightBalance);

            rCorrect = this.computeBalanceLimit(cyanShadowBalance, cyanHighlightBalance);
            gCorrect = this.computeBalanceLimit(magentaShadowBalance, magentaHighlightBalance);
            bCorrect = this.computeBalanceLimit(yellowShadowBalance, yellowHighlightBalance);

            func = new ResultActions.Func2<Byte, Double, Double>() {
                @Override
                public Double execute(Byte arg0, Double arg1)
                {
                    // Only a negative level, that is a negative shadow value, moves the channel,
                    // adding it and flooring at 0; zero or positive levels leave the channel as
                    // is.
                    return (double)arg1 < 0 ? Math.max((arg0 & 0xFF) + arg1, 0.0) : (double)(arg0 & 0xFF);
                }
            };
        }


        for (int i = 0; i < pixels.length; i++) {
            byte[] a1 = new byte[]{a}, r1 =new byte[]{r}, b1 =new byte[]{b}, g1 =new byte[]{g};
            ColorConverter2.unpackArgb(pixels[i], r1, g1, b1, a1);
            r = r1[0];
            g = g1[0];
            b = b1[0];
            a = a1[0];

            // For shadow -20, midtone 0 and highlight 20 without preserve luminosity, the level is
            // -20, shift 0 and limit 215, so a channel of 100 becomes 80, then 80 / 215 * 255 ≈
            // 94.9 before byte conversion.
            r1[0] = toByteWithLightness(func.execute(r1[0], rLevel), rShift[0], rCorrect);
            g1[0] = toByteWithLightness(func.execute(g1[0], gLevel), gShift[0], gCorrect);
            b1[0] = toByteWithLightness(func.execute(b1[0], bLevel), bShift[0], bCorrect);
            pixels[i] = ColorConverter2.packArgb(r1[0], g1[0], b1[0], a1[0]);
        }
    }

    /**
     * Returns 255 minus level minus shift as that channel's divisor, never less than 1: level 15
     * and shift 0 give 240, while level 200 and shift 60 would give -5, so the level is rewritten
     * to 194 and 1 is returned, keeping the divisor positive.
     */
    private static double computeChannel(double[] channelLevel, double shift) {
        double posLevel = 255.0 - channelLevel[0] - shift;
        if (posLevel >= 1.0) {
            return posLevel;
        } else {
            channelLevel[0] = 255.0 - shift - 1.0;
            return 1.0;
        }
    }

    /**
     * Channels equal to the maximum (within 1e-6) get half the range; the others get their value
     * minus half the range minus the minimum, so midtones 30, 10, -20 (range 50) give 25, 5, -25.
     */
    private static void decomposeRgb(double rSource, double gSource, double bSource, double[] rResult, double[] gResult, double[] bResult) {
        double minLevel = min(rSource, min(gSource, bSource));
        double maxLevel = max(rSource, max(gSource, bSource));
        double maxMinHalf = (maxLevel - minLevel) / 2;

        boolean minR = abs(rSource - maxLevel) < 1e-6;
        boolean minG = abs(gSource - maxLevel) < 1e-6;
        boolean minB = abs(bSource - maxLevel) < 1e-6;

        rResult[0] = minR ? maxMinHalf : rSource - maxMinHalf - minLevel;
        gResult[0] = minG ? maxMinHalf : gSource - maxMinHalf - minLevel;
        bResult[0] = minB ? maxMinHalf : bSource - maxMinHalf - minLevel;
    }

    private static void computeMaxOffsets(double rSource, double gSource, double bSource, double[] rResult, double[] gResult, double[] bResult) {
        double maxLevel = max(rSource, max(gSource, bSource));
        rResult[0] = maxLevel - rSource;
        gResult[0] = maxLevel - gSource;
        bResult[0] = maxLevel - bSource;
    }

    private static void computeMinOffsets(double rSource, double gSource, double bSource, double[] rResult, double[] gResult, double[] bResult) {
        double minLevel = min(rSource, min(gSource, bSource));
        rResult[0] = rSource - minLevel;
        gResult[0] = gSource - minLevel;
        bResult[0] = bSource - minLevel;
    }

    /**
     * Alpha is 2 to the power shift / 100, and the value over the limit is raised to 1 / alpha
     * before scaling to 255 and clamping; shift 100 with value 64 and limit 255 gives about 127.7,
     * so for values below the limit positive shifts brighten and negative ones darken.
     */
    private static byte toByteWithLightness(double result, double shift, double limit) {
        double alpha = pow(2.0, shift / 100.0);
        result = pow(max(result, 0.0) / limit, 1.0 / alpha) * 255.0;
        return TypeHelper.toByte(clampValue(result, 0.0, 255.0));
    }

    /**
     * Shadow -20 and highlight 30 give 255 - 30 - 20 = 205; positive shadows and negative
     * highlights leave the limit alone.
     */
    private static double computeBalanceLimit(double shadow, double highlight) {
        double result = 255.0;
        if (highlight > 0) {
            result -= highlight;
        }

        if (shadow < 0) {
            result += shadow;
        }

        return result;
    }

    /**
     * For -20, 10 and 30 this gives -10 + 10 + 15 = 15.
     */
    private static double weightedMidpoint(double shadow, double midtone, double highlight) {
        return 0.5 * shadow + midtone + 0.5 * highlight;
    }

    private static double clampValue(double value, double min, double max) {
        return value < min ? min : value > max ? max : value;
    }

    /**
     * When several resources match, the last one wins; with none, the layer is disposed before the
     * LayerException is thrown.
     */
    private void resolveBalanceResource(ImageResource[] resources) {
        for (ImageResource r : resources) {
            if (TypeHelper.isInstanceOf(r, ColorBalanceResource.class)) {
                this.balanceResource = (ColorBalanceResource) r;
            }
        }

        if (this.balanceResource == null) {
            this.dispose();
            throw new LayerException("Cannot create Color Balance Adjustment Layer without BlncResource");
        }
    }
}
