/*
 * Adjustment layer applying brightness and contrast to pixels. Construction requires a
 * LegacyBrightnessResource and optionally takes a BrightnessContrastResource; when the latter is
 * missing or flagged legacy, the values come from the legacy resource and the inherited
 * getAdjustedPixels produces the result. Otherwise each RGB channel passes through a brightness
 * curve and then a contrast curve.
 */
package com.belvovio.viewer.internal.adjustment;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.exceptions.ImageException;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ColorConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.BrightnessContrastResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.LegacyBrightnessResource;
import com.belvovio.viewer.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.imaging.formats.psd.core.pixels.Pair;

public class BrightnessContrastAdjustmentLayer extends AdjustmentLayer {
    private BrightnessContrastResource brightnessResource;
    private LegacyBrightnessResource contrastResource;

    public BrightnessContrastAdjustmentLayer(PsdHeader aHeader, ContentHeader[] adjustments) {
        super(aHeader, null, adjustments);
        setResources(adjustments);
        findResources(adjustments);
    }

    public static BrightnessContrastAdjustmentLayer create(PsdHeader aHeader, ContentHeader[] adjustments) {
        return new BrightnessContrastAdjustmentLayer(aHeader, adjustments);
    }

    public final int getBrightness() {
        // When usesLegacyResource is true, contrastResource is read, which the constructor
        // guarantees is set.
        return usesLegacyResource() ? contrastResource.getBrightness() : brightnessResource.getBrightness();
    }

    public final int getContrast() {
        return usesLegacyResource() ? contrastResource.getContrast() : brightnessResource.getContrast();
    }

    private boolean usesLegacyResource() {
        return (brightnessResource == null) || brightnessResource.isUseLegacy();
    }

    @Override
    public Pair<int[], Rectangle2> applyAdjustment(Rectangle2 bounds, int[] pixels, Point2 start, Point2 end) {
        setRight(end.getX());
        setLeft(start.getX());
        setTop(start.getY());
        setBottom(end.getY());
        readPixels(bounds.copy(), pixels);

        if (!usesLegacyResource()) {
            for (int i = 0; i < pixels.length; ++i)
                pixels[i] = adjustPixel(pixels[i], getBrightness(), getContrast());
        } else {
            setLegacyBrightness(getBrightness());
            setLegacyContrast((float) getContrast());
            // The legacy result replaces the caller's array in the returned pair, so callers must
            // use the returned array.
            pixels = getAdjustedPixels(bounds.copy());
        }

        return new Pair<>(pixels, bounds.copy());
    }

    /**
     * Blends the channel with an S-shaped logistic curve of x in -1..1, giving weight (100 -
     * contrast)/100 to the original. Contrast 0 keeps the channel; contrast 100 gives the curve
     * alone, e.g. 128 gives x 0 and curve 1.014/2.014, about 0.503, so about 128. Negative
     * contrast pushes past the original and the result is clamped to 0..255.
     */
    private static byte adjustChannelContrast(byte channel, int fContrast) {
        byte newChannel = (byte)0;
        double xChannel = ((double) (channel & 255) - 128.0D) / 128.0D;
        double a = 0.0D;
        double b = 0.0D;
        double uChannel= ((double)(channel & 255) - 128.0D) / 128.0D;
        // The steepness grows with distance from mid-gray: 3.74 at 128, about 4.82 at 255.
        a = 3.74D + 1.1D * MathOps.pow(uChannel, 2.0D);
        b = 2.45D;
        double d_a = MathOps.pow(b, -a * xChannel);
        double fChannel = 1.014D / (1.014D + d_a);
        double fContrast01 = (double)(100 - fContrast) / 100.0D;
        newChannel = HandleConverter.toByte(MathOps.min(255.0D, MathOps.max(0.0D, fContrast01 * (double) (channel & 255) + (1.0D - fContrast01) * (MathOps.min(1.0D, MathOps.max(0.0D, fChannel)) * 255.0D))));
        return newChannel;
    }

    /**
     * Non-negative values go through brightnessCurve and negative ones through contrastCurve,
     * which uses their absolute value.
     */
    private static byte adjustChannelBrightness(byte channel, int fBrightness) {
        byte newChannel = (byte)0;
        double fChannel = 0.0D;
        if (fBrightness >= 0) {
            fChannel = brightnessCurve(channel, fBrightness);
        } else {
            fChannel = contrastCurve(channel, fBrightness);
        }

        newChannel = HandleConverter.toByte(fChannel);
        return newChannel;
    }

    /**
     * Channels up to 60 blend the channel times 1.88 with the original, e.g. 50 at brightness 50
     * gives 0.5·94 + 0.5·50 = 72. Higher channels use a quadratic in z = (channel - 128)/128,
     * scaled by 128 around 128; at 128 that gives 0.6089·128 + 128, about 206, and brightness 50
     * lands halfway, near 167. Results are clamped to 0..255.
     */
    private static double brightnessCurve(byte channel, int brightness) {
        double a = 0.0D;
        double b = 0.0D;
        double newChannel = 0.0D;
        double intendedAverage = 0.0D;
        double fBrightness = 0.0D;
        if ((channel & 255) <= 60) {
            fBrightness = (double)brightness / 100.0D;
            newChannel = fBrightness * ((double)(channel & 255) * 1.88D) + (1.0D - fBrightness) * (double)(channel & 255);
            newChannel = MathOps.min(255.0D, MathOps.max(0.0D, newChannel));
        } else {
            double zChannel = ((double)(channel & 255) - 128.0D) / 128.0D;
            a = -0.6387D;
            b = 1.0298D;
            double c = 0.6089D;
            double let_tone_curve = a * zChannel * zChannel + b * zChannel + c;
            intendedAverage = 128.0D;
            newChannel = let_tone_curve * intendedAverage + intendedAverage;
            fBrightness = (double)brightness / 100.0D;
            newChannel = MathOps.min(255.0D, MathOps.max(0.0D, fBrightness * newChannel + (1.0D - fBrightness) * (double)(channel & 255)));
        }

        return newChannel;
    }

    /**
     * Uses the absolute value, so -100 and 100 act alike. Channels up to 180 move toward 0.53495
     * times themselves, e.g. 100 at -100 becomes about 53.5; above 180 a second quadratic maps 255
     * to about 229. The weight on the original never drops below -0.4, which limits extrapolation
     * for values beyond -140.
     */
    private static double contrastCurve(byte channel, int brightness) {
        double a = 0.0D;
        double b = 0.0D;
        double c = 0.0D;
        double newChannel = 0.0D;
        double fBrightness = 0.0D;
        double newChannelModified = 0.0D;
        fBrightness = MathOps.abs((double)brightness / 100.0D);
        if ((channel & 255) <= 180) {
            double intendedAverage = 0.53495D;
            newChannel = (double)(channel & 255) * intendedAverage;
            newChannel = MathOps.min(255.0D, MathOps.max(0.0D, fBrightness * newChannel + MathOps.max(-0.4D, 1.0D - fBrightness) * (double)(channel & 255)));
        } else {
            double zChannel = ((double)(channel & 255) - 128.0D) / 128.0D;
            a = 2.3441D;
            b = -1.6232D;
            c = 0.0895D;
            double let_tone_curve = a * zChannel * zChannel + b * zChannel + c;
            double intendedAverage = 128.0D;
            newChannel = let_tone_curve * intendedAverage + intendedAverage;
            newChannelModified = MathOps.min(255.0D, MathOps.max(0.0D, fBrightness * newChannel + MathOps.max(-0.4D, 1.0D - fBrightness) * (double)(channel & 255)));
            newChannel = newChannelModified;
        }

        return newChannel;
    }

    /**
     * Brightness is applied first, then contrast, to each of R, G and B; the result is repacked
     * with packRgb.
     */
    private int adjustPixel(int pixel, int fBrightness, int fContrast) {
        byte[] channels = new byte[3];
        byte[] r_array = {channels[0]};
        byte[] g_array = {channels[1]};
        byte[] b_array = {channels[2]};
        ColorConverter2.unpackRgb(pixel, r_array, g_array, b_array);
        channels[0] = r_array[0];
        channels[1] = g_array[0];
        channels[2] = b_array[0];

        for(int i = 0; i < 3; ++i) {
            channels[i] = adjustChannelContrast(adjustChannelBrightness(channels[i], fBrightness), fContrast);
        }

        int newPixel = ColorConverter2.packRgb(channels[0], channels[1], channels[2]);
        return newPixel;
    }

    /**
     * Keeps the last match of each type. Only the legacy resource is mandatory; without it the
     * layer is disposed and construction fails.
     */
    private void findResources(ContentHeader[] adjustments) {
        for (ContentHeader resource : adjustments) {
            if (TypeHelper.isInstanceOf(resource, BrightnessContrastResource.class)) {
                brightnessResource = (BrightnessContrastResource) resource;
            }

            if (TypeHelper.isInstanceOf(resource, LegacyBrightnessResource.class)) {
                contrastResource = (LegacyBrightnessResource) resource;
            }
        }

        if (contrastResource == null) {
            this.dispose();
            throw new ImageException("Can not create Brightness/Contrast Adjustment Layer without BritResource");
        }
    }
}
