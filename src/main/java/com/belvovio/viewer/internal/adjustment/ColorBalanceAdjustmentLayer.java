/*
 * Applies a color balance to ARGB pixels in place. It uses nine shadow, midtone and highlight
 * levels and a preserve-luminosity flag, all taken from a ColorBalance resource found among the
 * layer's resources. applyAdjustment records the region corners, calls writeRegion on the buffer
 * and then runs applyBalance. applyBalance turns the levels into three values per channel: a base,
 * a gamma offset and an output ceiling. The flag chooses which formulas build them, and then red,
 * green and blue each go through the same pipeline while alpha is kept.
 */
package com.belvovio.viewer.internal.adjustment;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.imaging.core.raster.formats.exceptions.ResourceException;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ColorConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.functional.Function2;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ColorBalance;
import com.belvovio.viewer.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.imaging.formats.psd.core.pixels.Pair;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ColorBalanceAdjustmentLayer extends AdjustmentLayer {
    /**
     * Set once by bindResource during construction, and read by every getter, so it is non-null on
     * any fully built instance.
     */
    private ColorBalance balance;

    /**
     * The resources are stored and then scanned; construction throws if none of them is a
     * ColorBalance.
     */
    public ColorBalanceAdjustmentLayer(PsdHeader psdHeader, ContentHeader[] resources) {
        super(psdHeader, null, resources);
        this.setResources(resources);
        this.bindResource(resources);
    }

    public final boolean isPreserveLuminosity() {
        return balance.isPreserveLuminosity();
    }

    public final short getShadowCyan() {
        return balance.getShadowsCyanRed();
    }

    public final short getShadowMagenta() {
        return balance.getShadowsMagentaGreen();
    }

    public final short getShadowYellow() {
        return balance.getShadowsYellowBlue();
    }

    public final short getMidtoneCyan() {
        return balance.getMidtonesCyanRed();
    }

    public final short getMidtoneMagenta() {
        return balance.getMidtonesMagentaGreen();
    }

    public final short getMidtoneYellow() {
        return balance.getMidtonesYellowBlue();
    }

    public final short getHighlightCyan() {
        return balance.getHighlightsCyanRed();
    }

    public final short getHighlightMagenta() {
        return balance.getHighlightsMagentaGreen();
    }

    public final short getHighlightYellow() {
        return balance.getHighlightsYellowBlue();
    }

    /**
     * The returned pair holds the same array that was passed in, now adjusted, plus a copy of
     * rect. The rectangle given to writeRegion starts at 0,0 and takes only rect's width and
     * height.
     */
    @Override
    public Pair<int[], Rectangle2> applyAdjustment(final Rectangle2 rect, final int[] buffer, final Point2 topLeft, final Point2 bottomRight) {
        this.setRight(bottomRight.getX());
        this.setLeft(topLeft.getX());
        this.setTop(topLeft.getY());
        this.setBottom(bottomRight.getY());
        int[] outBuffer = buffer;
        this.writeRegion(new Rectangle2(0, 0, rect.getWidth(), rect.getHeight()), outBuffer);
        this.applyBalance(outBuffer);
        return new Pair<int[], Rectangle2>(outBuffer, rect.copy());
    }

    /**
     * Red uses the cyan values (aLevel, aOffset, level1), green the magenta values (dLevel,
     * bOffset, level2) and blue the yellow values (gLevel, cOffset, level3). The Level locals are
     * bases applied before the curve, the Offset locals set the gamma, and level1 to level3 are
     * the divisors that map to 255.
     */
    final void applyBalance(int[] colors) {
        double aOffset = 0;
        double bOffset = 0;
        double cOffset = 0;
        // Only the shadow values in aLevel, dLevel and gLevel reach the pixel loop; the other six
        // feed the branch formulas.
        double aLevel = this.getShadowCyan();
        double bLevel = this.getMidtoneCyan();
        double cLevel = this.getHighlightCyan();
        double dLevel = this.getShadowMagenta();
        double eLevel = this.getMidtoneMagenta();
        double fLevel = this.getHighlightMagenta();
        double gLevel = this.getShadowYellow();
        double hLevel = this.getMidtoneYellow();
        double iLevel = this.getHighlightYellow();
        double level1;
        double level2;
        double level3;
        Function2<Byte, Double, Double> modifyFunction;
        // Midtones become offsets centred on their spread, shadows become bases measured down from
        // the largest shadow, and highlights become amounts measured up from the smallest
        // highlight, which lower each ceiling.
        if (this.isPreserveLuminosity()) {
            // One-element arrays act as out-parameters, and each result is copied back to its
            // local right after the call.
            double[] aOffsetArray = {aOffset};
            double[] bOffsetArray = {bOffset};
            double[] tempCOffset = {cOffset};
            splitChannelOffsets(bLevel, eLevel, hLevel, aOffsetArray, bOffsetArray, tempCOffset);
            aOffset = aOffsetArray[0];
            bOffset = bOffsetArray[0];
            cOffset = tempCOffset[0];
            double[] aLevelArray = {aLevel};
            double[] dLevelArray = {dLevel};
            double[] gLevelArray = {gLevel};
            computeLowOffsets(this.getShadowCyan(), this.getShadowMagenta(), this.getShadowYellow(), aLevelArray, dLevelArray, gLevelArray);
            aLevel = aLevelArray[0];
            dLevel = dLevelArray[0];
            gLevel = gLevelArray[0];
            double dOffset = 0;
            double eOffset = 0;
            double fOffset = 0;
            double[] dOffsetArray = {dOffset};
            double[] eOffsetArray = {eOffset};
            double[] fOffsetArray = {fOffset};
            computeHighOffsets(cLevel, fLevel, iLevel, dOffsetArray, eOffsetArray, fOffsetArray);
            dOffset = dOffsetArray[0];
            eOffset = eOffsetArray[0];
            fOffset = fOffsetArray[0];
            aLevelArray[0] = aLevel;
            // adjustLevel may lower the base in the array so the ceiling never falls under 1, and
            // the lowered base is what the pixel loop subtracts.
            level1 = adjustLevel(aLevelArray, dOffset);
            aLevel = aLevelArray[0];
            dLevelArray[0] = dLevel;
            level2 = adjustLevel(dLevelArray, eOffset);
            dLevel = dLevelArray[0];
            gLevelArray[0] = gLevel;
            level3 = adjustLevel(gLevelArray, fOffset);
            gLevel = gLevelArray[0];
            // The base is subtracted without clamping; toAdjustedByte treats a negative result as
            // 0.
            modifyFunction = new Function2<Byte, Double, Double>() {
                @Override
                public Double apply(Byte x, Double y) {
                    return (x & 0xff) - y;
                }
            };
        } else {
            // Each offset blends all three ranges, while each ceiling depends only on the shadow
            // and the highlight.
            aOffset = averageLevel(this.getShadowCyan(), this.getMidtoneCyan(), this.getHighlightCyan());
            bOffset = averageLevel(this.getShadowMagenta(), this.getMidtoneMagenta(), this.getHighlightMagenta());
            cOffset = averageLevel(this.getShadowYellow(), this.getMidtoneYellow(), this.getHighlightYellow());
            level1 = computeShadowLimit(this.getShadowCyan(), this.getHighlightCyan());
            level2 = computeShadowLimit(this.getShadowMagenta(), this.getHighlightMagenta());
            level3 = computeShadowLimit(this.getShadowYellow(), this.getHighlightYellow());
            // Only a negative shadow shifts the channel down, floored at 0; a zero or positive
            // shadow leaves the channel unchanged.
            modifyFunction = new Function2<Byte, Double, Double>() {
                @Override
                public Double apply(Byte x, Double y) {
                    return y < 0 ? MathOps.max((x & 0xff) + y, 0.0) : (double) (x & 0xff);
                }
            };
        }
        for (int i = 0; i < colors.length; i++) {
            byte redValue = 0;
            byte greenValue = 0;
            byte blueValue = 0;
            byte alpha = 0;
            byte[] r = {redValue};
            byte[] g = {greenValue};
            byte[] b = {blueValue};
            byte[] a = {alpha};
            ColorConverter2.unpackArgb(colors[i], r, g, b, a);
            redValue = r[0];
            greenValue = g[0];
            blueValue = b[0];
            alpha = a[0];
            colors[i] = ColorConverter2.packArgb(toAdjustedByte(modifyFunction.apply(redValue, aLevel), aOffset, level1), toAdjustedByte(modifyFunction.apply(greenValue, dLevel), bOffset, level2), toAdjustedByte(modifyFunction.apply(blueValue, gLevel), cOffset, level3), alpha);
        }
    }

    /**
     * Returns 255 - level - value when that is at least 1. Otherwise it sets level to 254 - value,
     * which makes the same expression equal 1, and returns 1. Example: level 30 and value 230 give
     * -5, so level becomes 24 and the result is 1.
     */
    private static double adjustLevel(double[] level, double value) {
        double result = 255 - level[0] - value;
        if (result >= 1) {
            return result;
        }
        level[0] = 255 - value - 1;
        return 1;
    }

    /**
     * Every channel equal to the maximum (within 1e-6) gets half the spread; the others get their
     * distance above the minimum minus half the spread. Example: 20, 0, -10 give spread 30, so the
     * offsets are 15, -5 and -15.
     */
    private static void splitChannelOffsets(double cyanLevel, double magentaLevel, double yellowLevel, double[] cyanOffset, double[] magentaOffset, double[] yellowOffset) {
        double min1 = MathOps.min(cyanLevel, MathOps.min(magentaLevel, yellowLevel));
        double max1 = MathOps.max(cyanLevel, MathOps.max(magentaLevel, yellowLevel));
        double x = (max1 - min1) / 2;
        boolean areEquals = MathOps.abs(cyanLevel - max1) < 0.000001;
        boolean areEquals2 = MathOps.abs(magentaLevel - max1) < 0.000001;
        boolean areEquals3 = MathOps.abs(yellowLevel - max1) < 0.000001;
        cyanOffset[0] = areEquals ? x : cyanLevel - x - min1;
        magentaOffset[0] = areEquals2 ? x : magentaLevel - x - min1;
        yellowOffset[0] = areEquals3 ? x : yellowLevel - x - min1;
    }

    /**
     * The largest shadow maps to 0 and the others to their distance below it. Example: 10, -20, 0
     * give 0, 30, 10.
     */
    private static void computeLowOffsets(double cyanLevel, double magentaLevel, double yellowLevel, double[] cyanOffset, double[] magentaOffset, double[] yellowOffset) {
        double max1 = MathOps.max(cyanLevel, MathOps.max(magentaLevel, yellowLevel));
        cyanOffset[0] = max1 - cyanLevel;
        magentaOffset[0] = max1 - magentaLevel;
        yellowOffset[0] = max1 - yellowLevel;
    }

    /**
     * The smallest highlight maps to 0 and the others to their distance above it. Example: 5, 25,
     * -5 give 10, 30, 0.
     */
    private static void computeHighOffsets(double cyanLevel, double magentaLevel, double yellowLevel, double[] cyanOffset, double[] magentaOffset, double[] yellowOffset) {
        double min1 = MathOps.min(cyanLevel, MathOps.min(magentaLevel, yellowLevel));
        cyanOffset[0] = cyanLevel - min1;
        magentaOffset[0] = magentaLevel - min1;
        yellowOffset[0] = yellowLevel - min1;
    }

    /**
     * A negative color counts as 0. Example: offset 100 gives exponent 0.5, so color 64 with
     * maxColor 255 yields 255 * sqrt(0.251) ≈ 127.8 before byte conversion.
     */
    private static byte toAdjustedByte(double color, double offset, double maxColor) {
        // gamma exponent derived from the midtone offset
        double offSetX = MathOps.pow(2.0, offset / 100.0);
        return TypeHelper.toByte(clampRange(255 * MathOps.pow(MathOps.max(color, 0) / maxColor, 1 / offSetX), 0, 255));
    }

    /**
     * Example: shadow -20 and highlight 30 give 205, while shadow 20 and highlight -30 keep 255.
     */
    private static double computeShadowLimit(double shadowLevel, double highlightLevel) {
        double maxLimit = 255;
        if (highlightLevel > 0) {
            maxLimit -= highlightLevel;
        }
        if (shadowLevel < 0) {
            maxLimit += shadowLevel;
        }
        return maxLimit;
    }

    /**
     * The midtone counts fully and the two ends by half. Example: 20, 10, -40 give 10 + 10 - 20 =
     * 0.
     */
    private static double averageLevel(double shadow, double midtone, double highlight) {
        return shadow / 2 + midtone + highlight / 2;
    }

    private static double clampRange(double value, double lowerBound, double upperBound) {
        if (value < lowerBound) {
            return lowerBound;
        } else if (value > upperBound) {
            return upperBound;
        } else {
            return value;
        }
    }

    /**
     * If several resources are ColorBalance, the last one wins. With none, the layer is disposed
     * before the exception is thrown.
     */
    private void bindResource(ContentHeader[] resources) {
        for (ContentHeader contentHeader : resources) {
            if (TypeHelper.isAssignableTo(contentHeader, ColorBalance.class)) {
                balance = (ColorBalance) contentHeader;
            }
        }
        if (balance == null) {
            this.dispose();
            throw new ResourceException("Cannot create Color Balance Adjustment Layer without BlncResource");
        }
    }

}
