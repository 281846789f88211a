/*
 * Applies a colour-balance adjustment to packed ARGB pixels, driven by nine shadow, midtone and
 * highlight balance values plus an enabled flag. These all live in a BalanceResource that the
 * constructor picks out of the layer's blocks, and the accessors read and write them, with each
 * setter rejecting values outside -100 to 100. transformRegion records the resolution bounds and
 * hands the pixels to saveArgb32Pixels, then adjustPixels rewrites the same array in place.
 * adjustPixels picks one of two coefficient schemes from the enabled flag. It derives a
 * per-channel offset, divisor and gamma exponent once, then runs every pixel's red, green and blue
 * through computeChannelByte and keeps alpha as it was.
 */
package com.belvovio.viewer.internal.imaging.adjustments;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.ext.core.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.ext.core.imaging.internal.errors.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Func2;
import com.belvovio.viewer.internal.ext.core.imaging.internal.layers.ArgbHelper;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class ColorBalanceAdjustmentLayer extends PixelConverter {
    /**
     * Set only by resolveResources; every accessor and adjustPixels dereference it, so a
     * constructed layer always has one.
     */
    private com.belvovio.viewer.internal.ext.core.imaging.internal.layereffects.BalanceResource balanceResource;


    public ColorBalanceAdjustmentLayer(final com.belvovio.viewer.internal.c.a.i.internal.psd.PsdHeader header, final PsdBlock[] blocks) {
        super(header, null, blocks);
        // Blocks are loaded before the resource lookup; if no BalanceResource is found,
        // resolveResources disposes the layer and throws, so no half-built instance escapes.
        loadBlocks(blocks);
        resolveResources(blocks);
    }


    public final boolean flushLayerInfo() {
        // This flag selects which coefficient scheme adjustPixels uses.
        return this.balanceResource.isEnabled();
    }

    public final void setEnabled(boolean value) {
        this.balanceResource.setEnabled(value);
    }


    public final short syncOrigin() {
        return this.balanceResource.getShadowCyanRed();
    }

    /**
     * Each setter checks the inclusive range -100..100 before touching the resource, so an
     * out-of-range value leaves the stored value unchanged.
     */
    public final void setShadowCyanRed(short value) {
        if (value < - 100 || value > 100)
            throw new ArgumentOutOfRangeException(com.belvovio.viewer.internal.ext.core.imaging.internal.layereffects.BalanceResource.SHADOW_CYAN_RED);
        this.balanceResource.setShadowCyanRed(value);
    }

    
    public final short getExtraInfo() {
        return this.balanceResource.getShadowMagentaGreen();
    }

    public final void setShadowMagentaGreen(short value) {
        if (value < - 100 || value > 100)
            throw new ArgumentOutOfRangeException(com.belvovio.viewer.internal.ext.core.imaging.internal.layereffects.BalanceResource.SHADOW_MAGENTA_GREEN);
        this.balanceResource.setShadowMagentaGreen(value);
    }

    
    public final short getTimestampInfo() {
        return this.balanceResource.getShadowYellowBlue();
    }

    public final void setShadowYellowBlue(short value) {
        if (value < - 100 || value > 100)
            throw new ArgumentOutOfRangeException(com.belvovio.viewer.internal.ext.core.imaging.internal.layereffects.BalanceResource.SHADOW_YELLOW_BLUE);
        this.balanceResource.setShadowYellowBlue(value);
    }

    public final short getOpacityInfo() {
        return this.balanceResource.getMidtoneCyanRed();
    }

    public final void setMidtoneCyanRed(short value) {
        if (value < - 100 || value > 100)
            throw new ArgumentOutOfRangeException(com.belvovio.viewer.internal.ext.core.imaging.internal.layereffects.BalanceResource.MIDTONE_CYAN_RED);
        this.balanceResource.setMidtoneCyanRed(value);
    }

    
    public final short getNameInfo() {
        return this.balanceResource.getMidtoneMagentaGreen();
    }

    public final void setMidtoneMagentaGreen(short value) {
        if (value < - 100 || value > 100)
            throw new ArgumentOutOfRangeException(com.belvovio.viewer.internal.ext.core.imaging.internal.layereffects.BalanceResource.MIDTONE_MAGENTA_GREEN);
        this.balanceResource.setMidtoneMagentaGreen(value);
    }

    
    public final short getDividerInfo() {
        return this.balanceResource.getMidtoneYellowBlue();
    }

    public final void setMidtoneYellowBlue(short value) {
        if (value < - 100 || value > 100)
            throw new ArgumentOutOfRangeException(com.belvovio.viewer.internal.ext.core.imaging.internal.layereffects.BalanceResource.MIDTONE_YELLOW_BLUE);
        this.balanceResource.setMidtoneYellowBlue(value);
    }

    
    public final short getTypeInfo() {
        return this.balanceResource.getHighlightCyanRed();
    }

    public final void setHighlightCyanRed(short value) {
        if (value < - 100 || value > 100)
            throw new ArgumentOutOfRangeException(com.belvovio.viewer.internal.ext.core.imaging.internal.layereffects.BalanceResource.HIGHLIGHT_CYAN_RED);
        this.balanceResource.setHighlightCyanRed(value);
    }

    
    public final short createHeader() {
        return this.balanceResource.getHighlightMagentaGreen();
    }

    public final void setHighlightMagentaGreen(short value) {
        if (value < - 100 || value > 100)
            throw new ArgumentOutOfRangeException(com.belvovio.viewer.internal.ext.core.imaging.internal.layereffects.BalanceResource.HIGHLIGHT_MAGENTA_GREEN);
        this.balanceResource.setHighlightMagentaGreen(value);
    }


    public final short getHighlightYellowBlue() {
        return this.balanceResource.getHighlightYellowBlue();
    }

    public final void setHighlightYellowBlue(short value) {
        if (value < - 100 || value > 100)
            throw new ArgumentOutOfRangeException(com.belvovio.viewer.internal.ext.core.imaging.internal.layereffects.BalanceResource.HIGHLIGHT_YELLOW_BLUE);
        this.balanceResource.setHighlightYellowBlue(value);
    }


    @Override
    public com.belvovio.viewer.internal.imaging.pixels2.ImageResult<int[], Rectangle2> transformRegion(final Rectangle2 reqRange, int[] pixels, Point2 resolutionFrom, Point2 resolutionTo) {
        // Right and bottom come from resolutionTo, left and top from resolutionFrom.
        setRight(resolutionTo.getX());
        setLeft(resolutionFrom.getX());
        setTop(resolutionFrom.getY());
        setBottom(resolutionTo.getY());

        // The rectangle starts at the origin and only reuses the requested width and height.
        saveArgb32Pixels(new Rectangle2(0, 0, reqRange.getWidth(), reqRange.getHeight()), pixels);
        adjustPixels(pixels);
        // The pixel array is modified in place and returned as the result.
        return new com.belvovio.viewer.internal.imaging.pixels2.ImageResult<int[], Rectangle2>(pixels, reqRange.copy()); //as there is no change in width/height, the same range is kept
    }

    /**
     * All nine balance values are read once up front, so the per-pixel loop only does arithmetic
     * with fixed coefficients.
     */
    public final void adjustPixels(int[] pixels) {
        byte r = 0, g = 0, b = 0, a = 0;
        double cr, cg, cb;
        cr = cg = cb = 0;

        //original balance values
        double keepCyanRed = syncOrigin();
        double keepMidtoneCyanRed = getOpacityInfo();
        double keepHighlightCyanRed = getTypeInfo();

        double keepMagentaGreen = getExtraInfo();
        double keepMidtoneMagentaGreen = getNameInfo();
        double keepHighlightMagentaGreen = createHeader();

        double keepYellowBlue = getTimestampInfo();
        double keepMidtoneYellowBlue = getDividerInfo();
        double keepHighlightYellowBlue = getHighlightYellowBlue();

        // In the disabled branch these stay as the raw shadow values, so adjustcalc there receives
        // the shadow setting of each channel.
        double neutralCr = keepCyanRed, neutralCg = keepMagentaGreen, neutralCb = keepYellowBlue;
        double balanceR, balanceG, balanceB;

        // Takes a channel byte and that channel's neutral value, and returns the shifted channel
        // level that computeChannelByte then normalises.
        Func2<Byte, Double, Double> adjustcalc;

        // Enabled scheme: midtones give the gamma balance, shadows give how far to pull each
        // channel down, and highlights shrink the usable range.
        if (flushLayerInfo()) {
            // Calculate coefficients
            double divImprDark_r = 0, divImprDark_g = 0, divImprDark_b = 0;
            double[] divImprDark_rRef = {divImprDark_r}, divImprDark_gRef = {divImprDark_g}, divImprDark_bRef = {divImprDark_b};
            // One-element arrays act as out parameters for the three channel results.
            computeChannelOffsets(keepMidtoneCyanRed, keepMidtoneMagentaGreen, keepMidtoneYellowBlue, divImprDark_rRef, divImprDark_gRef, divImprDark_bRef);
            divImprDark_r = divImprDark_rRef[0];
            divImprDark_g = divImprDark_gRef[0];
            divImprDark_b = divImprDark_bRef[0];

            // The initial shadow values here are overwritten by computeMaxOffsets.
            double imprDark_r = neutralCr, imprDark_g = neutralCg, imprDark_b = neutralCb;
            double[] imprDark_rRef = {imprDark_r}, imprDark_gRef = {imprDark_g}, imprDark_bRef = {imprDark_b};
            computeMaxOffsets(keepCyanRed, keepMagentaGreen, keepYellowBlue, imprDark_rRef, imprDark_gRef, imprDark_bRef);
            imprDark_r = imprDark_rRef[0];
            imprDark_g = imprDark_gRef[0];
            imprDark_b = imprDark_bRef[0];

            double imprLigh_r = 0, imprLigh_g = 0, imprLigh_b = 0;
            double[] imprLigh_rRef = {imprLigh_r}, imprLigh_gRef = {imprLigh_g}, imprLigh_bRef = {imprLigh_b};
            computeMinOffsets(keepHighlightCyanRed, keepHighlightMagentaGreen, keepHighlightYellowBlue, imprLigh_rRef, imprLigh_gRef, imprLigh_bRef);
            imprLigh_r = imprLigh_rRef[0];
            imprLigh_g = imprLigh_gRef[0];
            imprLigh_b = imprLigh_bRef[0];

            imprDark_rRef[0] = imprDark_r;
            // Divisor per channel is 255 minus the dark and light offsets. When that drops below
            // 1, the dark offset is rewritten, so it must be copied back into imprDark_r before it
            // becomes the neutral value.
            cr = clampChannelLevel(imprDark_rRef, imprLigh_r);
            imprDark_r = imprDark_rRef[0];

            imprDark_gRef[0] = imprDark_g;
            cg = clampChannelLevel(imprDark_gRef, imprLigh_g);
            imprDark_g = imprDark_gRef[0];

            imprDark_bRef[0] = imprDark_b;
            cb = clampChannelLevel(imprDark_bRef, imprLigh_b);
            imprDark_b = imprDark_bRef[0];

            // Subtracts the dark offset from the unsigned channel value; the result can go
            // negative, which computeChannelByte floors at 0.
            adjustcalc = new Func2<Byte, Double, Double>() {
                @Override
                public Double invoke(Byte x, Double divImpr) {
                    return (x & 0xFF) - divImpr;
                }
            };
            // The possibly clamped dark offsets become the per-channel amounts that adjustcalc
            // subtracts.
            neutralCr = imprDark_r;
            neutralCg = imprDark_g;
            neutralCb = imprDark_b;
            balanceR = divImprDark_r;
            balanceG = divImprDark_g;
            balanceB = divImprDark_b;
        } else {
            // Calculate coefficients
            double wModify_r = weightedAverage(keepCyanRed, keepMidtoneCyanRed, keepHighlightCyanRed);
            double wModify_g = weightedAverage(keepMagentaGreen, keepMidtoneMagentaGreen, keepHighlightMagentaGreen);
            double wModify_b = weightedAverage(keepYellowBlue, keepMidtoneYellowBlue, keepHighlightYellowBlue);

            // The divisor starts at 255, minus a positive highlight and plus a negative shadow;
            // for example shadow -20 and highlight 30 give 255 - 30 - 20 = 205.
            cr = computeTone(keepCyanRed, keepHighlightCyanRed);
            cg = computeTone(keepMagentaGreen, keepHighlightMagentaGreen);
            cb = computeTone(keepYellowBlue, keepHighlightYellowBlue);

            // The balance is shadow/2 + midtone + highlight/2, e.g. -20, 10, 30 give -10 + 10 + 15
            // = 15.
            balanceR = wModify_r;
            balanceG = wModify_g;
            balanceB = wModify_b;
            // A negative shadow value is added to the channel and floored at 0, e.g. 50 with -20
            // gives 30. A zero or positive one leaves the channel as it is.
            adjustcalc = new Func2<Byte, Double, Double>() {
                @Override
                public Double invoke(Byte x, Double wModify) {
                    return wModify < 0 ? MathHelper.Max((x & 0xFF) + wModify, 0.0) : (double) ((x & 0xFF));
                }
            };
        }
        //Real work
        for (int index = 0; index < pixels.length; index++) {
            // Fresh one-element arrays per pixel serve as out parameters for splitArgb.
            byte[] rRef = {r}, gRef = {g}, bRef = {b}, aRef = {a};
            ArgbHelper.splitArgb(pixels[index], rRef, gRef, bRef, aRef);
            r = rRef[0];
            g = gRef[0];
            b = bRef[0];
            a = aRef[0];
            // Alpha is repacked unchanged; only red, green and blue pass through the adjustment.
            pixels[index] = ArgbHelper.packArgb(
                    computeChannelByte(adjustcalc.invoke(r, neutralCr), balanceR, cr),
                    computeChannelByte(adjustcalc.invoke(g, neutralCg), balanceG, cg),
                    computeChannelByte(adjustcalc.invoke(b, neutralCb), balanceB, cb),
                    a);
        }
    }

    /**
     * Writes back into imprDarkRef only when the range collapses. For example, dark 200 and light
     * 100 give 255 - 200 - 100 = -45, so dark becomes 255 - 100 - 1 = 154 and the divisor is 1.
     */
    private static double clampChannelLevel(double[] imprDarkRef, double imprLigh_r) {
        double imprDark_r = imprDarkRef[0];
        double imprDark_ = (255 - imprDark_r) - imprLigh_r;
        // Keeping the divisor at least 1 stops computeChannelByte from dividing by zero or by a
        // negative range.
        if (imprDark_ < 1) {
            imprDarkRef[0] = (255 - imprLigh_r) - 1;
            return 1;
        } else {
            return imprDark_;
        }
    }

    /**
     * Spreads the three midtone values around half their range. For example, 20, -10 and 0 give
     * min -10, max 20 and half-range 15. Red, as the maximum, gets 15; green gets -10 - 15 + 10 =
     * -15 and blue gets 0 - 15 + 10 = -5.
     */
    private static void computeChannelOffsets(double keepMidtoneCyanRed, double keepMidtoneMagentaGreen, double keepMidtoneYellowBlue, double[] divImprDark_rRef, double[] divImprDark_gRef, double[] divImprDark_bRef) {
        double minLab = MathHelper.Min(keepMidtoneCyanRed, MathHelper.Min(keepMidtoneMagentaGreen, keepMidtoneYellowBlue));
        double maxLab = MathHelper.Max(keepMidtoneCyanRed, MathHelper.Max(keepMidtoneMagentaGreen, keepMidtoneYellowBlue));
        double metaLab = (maxLab - minLab) / 2.0D;
        // An exact comparison is avoided; a channel within 1e-6 of the maximum is treated as the
        // maximum, so ties all receive the half-range.
        boolean eqMaxR = MathHelper.Abs(keepMidtoneCyanRed - maxLab) < 1e-6;
        boolean eqMaxG = MathHelper.Abs(keepMidtoneMagentaGreen - maxLab) < 1e-6;
        boolean eqMaxB = MathHelper.Abs(keepMidtoneYellowBlue - maxLab) < 1e-6;

        divImprDark_rRef[0] = eqMaxR ? (metaLab) : (keepMidtoneCyanRed - metaLab - minLab);
        divImprDark_gRef[0] = eqMaxG ? (metaLab) : (keepMidtoneMagentaGreen - metaLab - minLab);
        divImprDark_bRef[0] = eqMaxB ? (metaLab) : (keepMidtoneYellowBlue - metaLab - minLab);
    }

    /**
     * Each result is the gap to the largest shadow value, so it is never negative and at least one
     * channel gets 0, e.g. 10, -20, 0 give 0, 30, 10.
     */
    private static void computeMaxOffsets(double keepCyanRed, double keepMagentaGreen, double keepYellowBlue, double[] imprDark_rRef, double[] imprDark_gRef, double[] imprDark_bRef) {
        double imprDark_ = MathHelper.Max(keepCyanRed, MathHelper.Max(keepMagentaGreen, keepYellowBlue));
        imprDark_rRef[0] = imprDark_ - keepCyanRed;
        imprDark_gRef[0] = imprDark_ - keepMagentaGreen;
        imprDark_bRef[0] = imprDark_ - keepYellowBlue;
    }

    /**
     * Each result is the excess over the smallest highlight value, so it is never negative and at
     * least one channel gets 0, e.g. 5, 0, -5 give 10, 5, 0.
     */
    private static void computeMinOffsets(double keepHighlightCyanRed, double keepHighlightMagentaGreen, double keepHighlightYellowBlue, double[] imprLigh_rRef, double[] imprLigh_gRef, double[] imprLigh_bRef) {
        double imprLigh_ = MathHelper.Min(keepHighlightCyanRed, MathHelper.Min(keepHighlightMagentaGreen, keepHighlightYellowBlue));
        imprLigh_rRef[0] = keepHighlightCyanRed - imprLigh_;
        imprLigh_gRef[0] = keepHighlightMagentaGreen - imprLigh_;
        imprLigh_bRef[0] = keepHighlightYellowBlue - imprLigh_;
    }

    private static byte computeChannelByte(double channelWithAdjust, double x, double cr) {
        // The balance maps to an exponent base 2, so 0 gives gamma 1, 100 gives 2 and -100 gives
        // 0.5.
        double gamma = MathHelper.Pow(2.0, x / 100.0);
        // The level is floored at 0, divided by the channel divisor, raised to 1/gamma and scaled
        // to 0..255. For example, 128 with divisor 255 and balance 100 gives (0.502)^0.5 * 255 ≈
        // 180.7 before byte conversion; with balance 0 it stays 128.
        return TypeHelper.toByte(clampToMin(MathHelper.Pow(MathHelper.Max(channelWithAdjust, 0.0) / cr, 1.0 / gamma) * 255.0, 0D, 255D));
    }

    private static double computeTone(double keepCyanRed, double keepHighlightCyanRed) {
        double cr_ = 255;
        if (keepHighlightCyanRed > 0)
            cr_ -= keepHighlightCyanRed;
        if (keepCyanRed < 0)
            cr_ += keepCyanRed;
        return cr_;
    }

    /**
     * Midtones count fully while shadows and highlights count half.
     */
    private static double weightedAverage(double shadow, double midtone, double highlight) {
        return shadow / 2.0d + midtone + highlight / 2.0d;
    }

    /**
     * Clamps to the closed range [min, max], not only to the minimum.
     */
    private static double clampToMin(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }


    private void resolveResources(PsdBlock[] blocks) {
        // Every block is scanned, so if several are BalanceResource instances the last one is
        // kept.
        for (PsdBlock block : blocks)
            if (TypeHelper.isInstanceOf(block, com.belvovio.viewer.internal.ext.core.imaging.internal.layereffects.BalanceResource.class)) {
                this.balanceResource = (com.belvovio.viewer.internal.ext.core.imaging.internal.layereffects.BalanceResource) block;
            }

        // Disposal happens before the throw because the base constructor has already run.
        if (this.balanceResource == null) {
            dispose();
            throw new InvalidOperationException("Cannot create Color Balance Adjustment Layer without BlncResource");
        }
    }
}
