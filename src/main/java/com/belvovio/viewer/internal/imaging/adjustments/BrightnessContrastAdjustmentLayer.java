/*
 * Applies brightness and contrast to layer pixels using one of two algorithms. If an auto-contrast
 * resource is present and not flagged legacy, each RGB channel of each pixel goes through a
 * brightness curve and then a sigmoid contrast blend. Otherwise the base class's adjustBrightness
 * and adjustContrast work on the saved pixels, which are then reloaded. The brightness/contrast
 * resource is required and the auto-contrast one optional, and the getters and setters route to
 * whichever resource the current mode selects.
 */
package com.belvovio.viewer.internal.imaging.adjustments;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.AutoContrastResource;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.BrightnessContrastResource;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.imaging.pixels2.ImageResult;
import com.belvovio.viewer.internal.layers.ColorConverter2;
import com.belvovio.viewer.internal.layers.PsdBlock;

public class BrightnessContrastAdjustmentLayer extends PixelConverter {

    /**
     * This is the middle of the 0..255 range; channel values are normalised around it to roughly
     * -1..1.
     */
    private static final double MIDPOINT = 128;
    private AutoContrastResource contrastResource;
    private BrightnessContrastResource brightnessResource;

    BrightnessContrastAdjustmentLayer(PsdHeader header, PsdBlock[] resources) {
        super(header, null, resources);

        compositeOnto(resources);
        bindResources(resources);
    }

    public static BrightnessContrastAdjustmentLayer create10(PsdHeader header, PsdBlock[] resources) {
        return new BrightnessContrastAdjustmentLayer(header, resources);
    }

    /**
     * Contrast step: maps the channel through a sigmoid centred on 128 and blends that with the
     * original by the contrast amount. Example: c = 128 gives a normalised level of 0, so the
     * power is 1 and the curve value is 1.014/2.014 ≈ 0.503, about 128 after scaling. With
     * contrast 0 the blend weight b is 1 and c comes back unchanged, while contrast 100 returns
     * the pure curve value.
     */
    private static byte adjustBrightnessValue(byte c, int brightness) {
        final double brightnessMLevel = ((c & 0xFF) - MIDPOINT) / MIDPOINT;
        final double brightnessCurrency = 1.014;
        final double bValue = brightnessCurrency
                / (brightnessCurrency + MathHelper.Pow(2.45, -(3.74
                + MathHelper.Pow(((MIDPOINT - (c & 0xFF)) / MIDPOINT), 2.0) * 1.1) * brightnessMLevel));

        // Contrast above 100 makes b negative and negative contrast makes it exceed 1, so the
        // blend extrapolates; the outer Min/Max keeps the result in 0..255.
        final double b = (100.0 - brightness) / 100.0;
        return Convert2.toByte(
                MathHelper.Min(255, MathHelper.Max(0,
                        b * (c & 0xFF) + (1 - b) * (MathHelper.Min(1, MathHelper.Max(0, bValue)) * 255))));
    }

    public final int flushLayerInfo() {
        if (this.isLegacyMode())
            return this.brightnessResource.getBrightness();
        else
            return this.contrastResource.getBrightness();
    }

    /**
     * In legacy mode the value is narrowed to a 16-bit integer before it is stored in the older
     * resource.
     */
    public final void setBrightness(int value) {
        if (this.isLegacyMode())
            this.brightnessResource.setBrightness(Convert2.toInt16(value));
        else
            this.contrastResource.setBrightness(value);
    }

    public final int syncOrigin() {
        if (this.isLegacyMode())
            return this.brightnessResource.getContrast();
        else
            return this.contrastResource.getContrast();
    }

    public final void setContrast(int value) {
        if (this.isLegacyMode())
            this.brightnessResource.setContrast(Convert2.toInt16(value));
        else
            this.contrastResource.setContrast(value);
    }

    /**
     * Legacy mode applies whenever the optional auto-contrast block is missing, so the required
     * brightness resource then serves every access.
     */
    private boolean isLegacyMode() {
        return this.contrastResource == null || this.contrastResource.isUseLegacy();
    }

    @Override
    public ImageResult<int[], Rectangle2> transformRegion(Rectangle2 bounds, int[] pixels, Point2 leftTop, Point2 rightBottom) {
        setRight(rightBottom.getX());
        setLeft(leftTop.getX());
        setTop(leftTop.getY());
        setBottom(rightBottom.getY());

        saveArgb32Pixels(bounds, pixels);

        // Modern path: pixels are adjusted one by one directly in the caller's array.
        if (!isLegacyMode()) {
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = adjustPixel(pixels[i], flushLayerInfo(), syncOrigin());
            }
        } else {
            // The legacy path applies brightness before contrast to the pixels saved above, then
            // returns a freshly loaded array instead of the input one.
            adjustBrightness(flushLayerInfo());
            adjustContrast(syncOrigin());
            pixels = loadArgb32Pixels(bounds);
        }

        return new ImageResult<int[], Rectangle2>(pixels, bounds.copy());
    }

    /**
     * Brightness step: non-negative values take the lifting curve and negative values take the
     * darkening curve.
     */
    private static byte adjustChannel(byte c, int brightness) {
        if (brightness >= 0)
            return Convert2.toByte(computeContrastValue(c, brightness));
        else
            return Convert2.toByte(computeBrightnessValue(c, brightness));
    }

    /**
     * Blends the channel toward a brighter target by brightness/100. At or below 60 the target is
     * c*1.88; above 60 it comes from a quadratic in the normalised level. Example: brightness 100
     * and c = 128 give level 0 and correction 0.6089, so the target is 0.6089*128+128 ≈ 206.
     */
    private static double computeContrastValue(byte c, int brightness) {
        if ((c & 0xFF) <= 60) {
            return MathHelper.Min(255,
                    MathHelper.Max(0, brightness / 100.0 * ((c & 0xFF) * 1.88) + (1 - brightness / 100.0) * (c & 0xFF)));
        } else {
            final double midPointL = ((c & 0xFF) - MIDPOINT) / MIDPOINT;
            final double contrastCurveCorrection = -0.6387 * midPointL * midPointL + 1.0298 * midPointL + 0.6089;
            return MathHelper.Min(255,
                    MathHelper.Max(0,
                            brightness / 100.0 * (contrastCurveCorrection * MIDPOINT + MIDPOINT) + (1 - brightness / 100.0)
                                    * (c & 0xFF)));
        }
    }

    /**
     * This is the darkening counterpart and uses only the magnitude of the negative brightness.
     * Example: brightness -100 and c = 100 give level 1, so the result is 100*0.53495 ≈ 53, with
     * no weight left on the original.
     */
    private static double computeBrightnessValue(byte c, int brightness) {
        final double brightnessLevel = MathHelper.Abs(brightness / 100.0);
        // For magnitudes beyond 100 the weight on the original goes negative, and it is floored at
        // -0.4.
        if ((c & 0xFF) <= 180) {
            return MathHelper
                    .Min(255,
                            MathHelper.Max(0,
                                    brightnessLevel * ((c & 0xFF) * 0.53495)
                                            + MathHelper.Max(-0.4, 1 - brightnessLevel) * (c & 0xFF)));
        } else {
            // Above 180 a quadratic curve sets the target; for c = 255 at level 1 it yields about
            // 229.
            final double midPointL = ((c & 0xFF) - MIDPOINT) / MIDPOINT;
            final double brightnessCurveCorrection = 2.3441 * midPointL * midPointL - 1.6232 * midPointL + 0.0895;

            return MathHelper.Min(255, MathHelper.Max(0,
                    brightnessLevel * (brightnessCurveCorrection * MIDPOINT + MIDPOINT)
                            + MathHelper.Max(-0.4, 1 - brightnessLevel) * (c & 0xFF)));
        }
    }

    private static int adjustPixel(int color, int brightness, int contrast) {
        // rgb starts zeroed, so the holder arrays start at 0 before splitRgb fills them.
        final byte[] rgb = new byte[3];
        final byte[] r = {(byte) rgb[0]};
        final byte[] g = {(byte) rgb[1]};
        final byte[] b = {(byte) rgb[2]};
        ColorConverter2.splitRgb(color, r, g, b);
        rgb[0] = r[0];
        rgb[1] = g[0];
        rgb[2] = b[0];

        // Each of the three channels gets brightness first and contrast second; both curves are
        // nonlinear, so swapping the order changes the result.
        for (int i = 0; i < rgb.length; i++) {
            // First, Adjust Brightness value
            byte c = adjustChannel(rgb[i], brightness);
            // and now Adjust Contrast value
            c = adjustBrightnessValue(c, contrast);
            rgb[i] = c;
        }
        return ColorConverter2.rgbToArgb(rgb[0], rgb[1], rgb[2]);
    }

    private void bindResources(PsdBlock[] resources) {

        // Both block types are found in one pass with no early exit, so duplicates resolve to the
        // last block of each type.
        for (PsdBlock r : resources) {
            if (TypeHelper.isInstance(r, AutoContrastResource.class))
                this.contrastResource = (AutoContrastResource) r;

            if (TypeHelper.isInstance(r, BrightnessContrastResource.class))
                this.brightnessResource = (BrightnessContrastResource) r;
        }

        // Only the brightness/contrast block is mandatory; a missing auto-contrast block just
        // selects legacy mode.
        if (this.brightnessResource == null) {
            this.dispose();
            throw new InvalidOperationException2("Can not create Brightness/Contrast Adjustment Layer without BritResource");
        }
    }
}
