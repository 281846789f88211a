/*
 * Applies an exposure adjustment to packed ARGB pixels from the exposure, offset and
 * gamma-correction values of an ExposureResource found in the layer's blocks. The setters enforce
 * the ranges -20..20, -0.5..0.5 and 0.01..9.99. transformRegion splits each pixel and runs red,
 * green and blue through applyExposure, then applyOffset, then applyGamma in that order, keeping
 * alpha. applyExposure depends on the gammaDivisor field, which must be refreshed from the current
 * exposure before it runs.
 */
package com.belvovio.viewer.internal.imaging.adjustments;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.ext.core.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.ext.core.imaging.internal.errors.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.ext.core.imaging.internal.layereffects.ExposureResource;
import com.belvovio.viewer.internal.ext.core.imaging.internal.layers.ArgbHelper;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.imaging.pixels2.ImageResult;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class ExposureAdjustmentLayer extends PixelConverter {
    /**
     * Shared scratch state between transformRegion and applyExposure; it is derived from the
     * exposure value and not from getExtraInfo.
     */
    private double gammaDivisor;
    private ExposureResource exposureResource;


    ExposureAdjustmentLayer(PsdHeader header, PsdBlock[] blocks) {
        super(header, null, blocks);
        loadBlocks(blocks);
        resolveResources(blocks);
    }

    public static ExposureAdjustmentLayer create(PsdHeader header, PsdBlock[] blocks) {
        return new ExposureAdjustmentLayer(header, blocks);
    }


    public final float flushLayerInfo() {
        return this.exposureResource.getExposure();
    }

    public final void setExposure(float value) {
        if (value < -20.0F || value > 20.0F)
            throw new ArgumentOutOfRangeException("Photoshop supports Exposure only between -20.0 and +20.0");
        this.exposureResource.setExposure(value);
    }


    public final float syncOrigin() {
        return this.exposureResource.getOffset();
    }

    public final void setOffset(float value) {
        if (value < -0.5F || value > 0.5F)
            throw new ArgumentOutOfRangeException("Photoshop supports Offset only between -0.5 and +0.5");
        this.exposureResource.setOffset(value);
    }


    public final float getExtraInfo() {
        return this.exposureResource.getGammaCorrection();
    }

    public final void setGammaCorrection(float value) {
        if (value < 0.01F || value > 9.99F)
            throw new ArgumentOutOfRangeException("Photoshop supports GammaCorrection only between +9.99 and +0.01");
        this.exposureResource.setGammaCorrection(value);
    }


    @Override
    public com.belvovio.viewer.internal.imaging.pixels2.ImageResult<int[], Rectangle2> transformRegion(final Rectangle2 reqRange, int[] pixels, Point2 resolutionFrom, Point2 resolutionTo) {
        for (int index = 0; index < pixels.length; index++) {
            byte[] color = new byte[4];
            {
                byte[] rRef = {color[0]}, gRef = {color[1]}, bRef = {color[2]}, aRef = {color[3]};
                ArgbHelper.splitArgb(pixels[index], rRef, gRef, bRef, aRef);
                color[0] = rRef[0]; color[1] = gRef[0]; color[2] = bRef[0]; color[3] = aRef[0];
            }
            // The divisor is e / base^(exposure - 1), recomputed for each pixel. For example,
            // exposure 1 gives base 1.2, so 1.2^0 = 1 and the divisor is e ≈ 2.718.
            this.gammaDivisor = Math.E / MathHelper.Pow(this.getGammaBase(), this.flushLayerInfo() - 1.0F);
            for (int ci = 0; ci < 3; ci++)
                color[ci] = this.applyGamma(this.applyOffset(this.applyExposure(color[ci])));

            pixels[index] = ArgbHelper.packArgb(color[0], color[1], color[2], color[3]);
        }

        return new ImageResult<int[], Rectangle2>(pixels, reqRange.copy()); //as there is no change in width/height, the same range is kept
    }


    private byte applyGamma(byte c) {
        // Classic gamma curve over the unsigned value, rounded by adding 0.5 and capped at 255.
        // For example, gamma 2 on 64 gives 255 * (0.251)^0.5 + 0.5 ≈ 128.
        return (byte) MathHelper.Min(255, TypeHelper.toInt32(255.0D * MathHelper.Pow((c & 0xFF) / 255.0D, 1.0D / this.getExtraInfo()) + 0.5D));
    }

    private double getGammaBase() {
        double gammaBase;
        // Zero and positive exposures use base 1.2; negative ones use 1.162.
        if (this.flushLayerInfo() >= 0)
            gammaBase = 1.2D;
        else
            gammaBase = 1.162D;
        return gammaBase;
    }

    private byte applyOffset(byte c) {
        // A negative offset is mirrored as 0.5 - |offset|, so -0.5 maps to 0 and, like an offset
        // of 0, returns the byte unchanged.
        float scaledOffset = MathHelper.Abs(this.syncOrigin());
        if (this.syncOrigin() < 0) {
            scaledOffset = 0.5F - scaledOffset;
        }
        if (scaledOffset < 1E-05D) {
            return c;
        }

        // Starting level from the offset strength, e.g. 0.25 gives (0.5 + 0.029) * 255 ≈ 134.9.
        // For negative offsets the channel value minus 255 is added to it.
        double mappedBlack = (MathHelper.Sqrt(scaledOffset) + 0.029D) * 255.0D;
        if (this.syncOrigin() < 0) {
            mappedBlack = mappedBlack + (c & 0xFF) - 255.0D;
        }
        double colorPrev = mappedBlack;

        //Magic coefficient. It is to calc a difference between original color and the one we have to assign.
        //Function is: (c^2)*(0.00166388-0.000629144*log(value))
        //This difference + original color - is what we have to assign as a new color
        double diff = (double)(c & 0xFF) * (double)(c & 0xFF) * (0.00166388D - 0.000629144D * MathHelper.Log(scaledOffset));

        // Continuing 0.25 with c = 100: ln 0.25 ≈ -1.386, so the diff is 10000 * (0.00166388 +
        // 0.000872) ≈ 25.4, and the sum is about 160.3 before clamping to 0..255.
        double colorWithException = colorPrev + diff;

        colorWithException =  MathHelper.Max(0.0D, MathHelper.Min(255.0D, (colorWithException)));

        return Convert2.toByte(colorWithException);
    }

    private byte applyExposure(byte c) {
        // A zero divisor would make the division below blow up, so the byte is returned unchanged.
        if (this.gammaDivisor == 0.0D)
            return c;
        // Adds c / gammaDivisor * exposure to the channel and clamps to 0..255. For example,
        // exposure 1 and c = 100 give 100 + 100 / 2.718 ≈ 136.8.
        return Convert2.toByte(MathHelper.Max(0.0D, MathHelper.Min(255.0D, (c & 0xFF) + (c & 0xFF) / this.gammaDivisor * this.flushLayerInfo())));
    }


    private void resolveResources(PsdBlock[] blocks) {
        for (PsdBlock block : blocks) {
            // The last matching ExposureResource block wins, and if there is none the layer is
            // disposed before the exception is thrown.
            if (TypeHelper.isInstanceOf(block, ExposureResource.class)) {
                this.exposureResource = (ExposureResource) block;
            }
        }
        if (this.exposureResource == null) {
            this.dispose();
            throw new InvalidOperationException("Can not create Exposure Adjustment Layer without ExpaResource");
        }
    }
}
