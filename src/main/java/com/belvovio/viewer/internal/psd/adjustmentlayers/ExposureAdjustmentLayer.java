/*
 * Brightens or darkens the R, G and B bytes of ARGB pixels with three settings held in an
 * ExposureResource: exposure, offset and gamma correction, whose setters reject values outside
 * fixed inclusive ranges. For each pixel, applyAdjustment recomputes exposureDivisor from the
 * exposure and a base that depends on its sign. It then sends each color byte through
 * applyExposure, applyOffset and applyGamma in that order, and repacks alpha unchanged.
 * applyExposure reads the divisor from the field, so it relies on applyAdjustment having set it
 * first.
 */
package com.belvovio.viewer.internal.psd.adjustmentlayers;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.core.exceptions.LayerException;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.resources.ExposureResource;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.ColorConverter2;
import com.belvovio.viewer.internal.c.a.ps.internal.headers.PsdHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.Pair;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

import static com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils.abs;
import static com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils.log;
import static com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils.max;
import static com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils.min;
import static com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils.pow;
import static com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils.sqrt;

public class ExposureAdjustmentLayer extends AdjustmentLayer {
    
    private ExposureResource exposureResource;
    /**
     * Set inside applyAdjustment and read only by applyExposure; it holds e divided by the base
     * raised to exposure - 1.
     */
    private double exposureDivisor;

    ExposureAdjustmentLayer(PsdHeader header, ImageResource[] resources) {
        super(header, null, resources);
        this.setResources(resources);

        this.resolveExposureResource(resources);
    }
    public static ExposureAdjustmentLayer create23(PsdHeader header, ImageResource[] resources) {
        return new ExposureAdjustmentLayer(header, resources);
    }

    public final float getExposure()
    {
        return this.exposureResource.getExposure();
    }

    public final void setExposure(float value)
    {
        // Both bounds are inclusive, so exactly -20 and 20 are accepted; the offset and gamma
        // checks below work the same way.
        if (value < -20 || value > 20)
        {
            throw new ArgumentOutOfRangeException("Photoshop is supported Exposure only between -20.0 and +20.0");
        }
        this.exposureResource.setExposure(value);
    }

    public final float getOffset()
    {
        return this.exposureResource.getOffset();
    }

    public final void setOffset(float value)
    {
        if (value < -0.5F || value > 0.5F)
        {
            throw new ArgumentOutOfRangeException("Photoshop is supported Offset only between -0.5 and +0.5");
        }
        this.exposureResource.setOffset(value);
    }

    public final float getGammaCorrection()
    {
        return this.exposureResource.getGamma();
    }

    public final void setGammaCorrection(float value)
    {
        if (value < 0.01F || value > 9.99F)
        {
            throw new ArgumentOutOfRangeException("Photoshop is supported GammaCorrection only between +9.99 and +0.01");
        }
        this.exposureResource.setGamma(value);
    }


    @Override
    public Pair<int[], Rectangle2> applyAdjustment(Rectangle2 bounds, int[] pixels, Point2 topLeft, Point2 bottomRigh) {
        for (int i = 0; i < pixels.length; i++) {
            byte[] rgba = new byte[4];

            byte[] r1 = new byte[]{rgba[0]}, g1 = new byte[]{rgba[1]}, b1 = new byte[]{rgba[2]}, aArr = new byte[]{rgba[3]};
            ColorConverter2.unpackArgb(pixels[i], r1, g1, b1, aArr);
            rgba[0] = r1[0];
            rgba[1] = g1[0];
            rgba[2] = b1[0];
            rgba[3] = aArr[0];

            // With exposure 1 the base is 1.2 and the divisor is e / 1.2^0 ≈ 2.718; it depends
            // only on the exposure, so every pixel gets the same value.
            this.exposureDivisor = Math.E / pow(getExposureBase(), this.getExposure() - 1);

            for (int j = 0; j < 3; j++) {
                // Offset works on the exposure output and gamma on the offset output, each already
                // brought back to a byte.
                rgba[j] = this.applyGamma(this.applyOffset(this.applyExposure(rgba[j])));
            }

            pixels[i] = ColorConverter2.packArgb(rgba[0], rgba[1], rgba[2], rgba[3]);
        }

        return new Pair<int[], Rectangle2>(pixels, bounds);
    }

    private double getExposureBase() {
        double base = 1.162;
        if (this.getExposure() >= 0) {
            base = 1.2;
        }
        return base;
    }

    /**
     * Gamma 2 maps 64 to 255 * (64 / 255)^0.5 + 0.5 ≈ 128.25, rounded to 128; the result is capped
     * at 255 before the cast to byte.
     */
    private byte applyGamma(byte bc) {
        return (byte) min(255, TypeHelper.round(((255 * (pow(((double)(bc & 0xFF)) / 255, (1.0 /  this.getGammaCorrection()))) + 0.5))));
    }

    private byte applyOffset(byte bc) {
        // A negative offset works from 0.5 minus its magnitude, so -0.2 gives 0.3, while 0 and
        // -0.5 both give 0 and return the byte unchanged.
        float exposureOffset = abs(this.getOffset());
        if (this.getOffset() < 0) {
            exposureOffset = 0.5f - exposureOffset;
        }

        if (exposureOffset < 1e-5) {
            return bc;
        }

        double v = (255 * (log( exposureOffset) + 0.029));
        if (this.getOffset() < 0) {
            // For negative offsets the base term moves down by 255 minus the byte value.
            v = v + (bc & 0xFF) - 255;
        }

        // The base term plus a quadratic in the byte value, whose factor shrinks as the effective
        // offset grows, is clamped to 0..255.
        return DoubleBytes.toByte(max(0.0, min(255.0, v + ((bc & 0xFF) * (bc & 0xFF) * (0.00166388 - 0.000629144 * sqrt(exposureOffset))))));
    }

    private byte applyExposure(byte bc) {
        if (this.exposureDivisor == 0) {
            return bc;
        }

        // Adds the byte times exposure over the divisor and clamps: exposure 1 turns 100 into 100
        // + 100 / 2.718 ≈ 136.8, and exposure 0 leaves it unchanged.
        return DoubleBytes.toByte(max(0.0, min(255.0, (bc & 0xFF) + ((bc & 0xFF) / this.exposureDivisor * this.getExposure()))));
    }

    /**
     * The last matching resource wins; without one the layer is disposed and a LayerException is
     * thrown.
     */
    private void resolveExposureResource(ImageResource[] resources) {
        for (ImageResource r : resources) {
            if (TypeHelper.isInstanceOf(r, ExposureResource.class)) {
                this.exposureResource = (ExposureResource) r;
            }
        }

        if (this.exposureResource == null) {
            this.dispose();
            throw new LayerException("Can not create Exposure Adjustment Layer without ExpaResource");
        }
    }
}
