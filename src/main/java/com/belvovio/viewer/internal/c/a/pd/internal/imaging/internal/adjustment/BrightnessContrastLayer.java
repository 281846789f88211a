/*
 * Applies a brightness/contrast adjustment to ARGB pixels, taking its two settings from one of two
 * resources found in the layer's record headers. When a non-empty ContrastResource is present,
 * every pixel's three colour channels are run through a brightness curve and then a contrast
 * curve. Otherwise the PackedValuesResource supplies the values and the inherited adjustBrightness
 * and adjustContrast methods do the work. The getters, setters and processPixels all call
 * usesFallbackResource to pick the same source, so a value that is set is also the one that is
 * applied.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.ImagePair;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ContrastResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.PackedValuesResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typing.TypeHelper;

public class BrightnessContrastLayer extends AdjustmentLayer {
    /**
     * Centre and scale used to map a channel value 0..255 onto about -1..1, for example (0 - 128)
     * / 128 = -1 and (255 - 128) / 128 ≈ 0.99.
     */
    private static final double HALF_RANGE = 128.0;
    /**
     * Primary source of both settings, used only while it is non-null and not empty.
     */
    private ContrastResource brightnessResource;
    /**
     * Fallback source; loadResources throws if none is found, so it is non-null after
     * construction.
     */
    private PackedValuesResource contrastResource;

    /**
     * Initializes a new instance of the {@link BrightnessContrastLayer} class.
     *
     * @param header The PSD header.
     * @param resources The layer resources.
     */
    BrightnessContrastLayer(PsdHeader header, RecordHeader[] resources) {
        // The resources must be registered with the base class before they are scanned, because a
        // failed scan calls dispose on the half-built layer.
        super(header, null, resources);
        initResources(resources);
        loadResources(resources);
    }

    /**
     * Creates a brightness/contrast layer instance.
     *
     * @param header The PSD header.
     * @param resources The layer resources.
     * @return A brightness/contrast layer.
     */
    public static BrightnessContrastLayer create(PsdHeader header, RecordHeader[] resources) {
        return new BrightnessContrastLayer(header, resources);
    }

    /**
     * Gets the brightness value.
     */
    public final int getBrightness() {
        if (usesFallbackResource()) {
            return contrastResource.getFirstValue();
        }

        return brightnessResource.getBrightnessValue();
    }

    /**
     * Sets the brightness value.
     */
    public final void setBrightness(int value) {
        if (usesFallbackResource()) {
            // The fallback resource stores shorts, so the int value is narrowed by
            // ValueConverter.toShort.
            contrastResource.setFirstValue(ValueConverter.toShort(value));
        } else {
            brightnessResource.setBrightnessValue(value);
        }
    }

    /**
     * Gets the contrast value.
     */
    public final int getContrast() {
        if (usesFallbackResource()) {
            return contrastResource.getSecondValue();
        }

        return brightnessResource.getContrastValue();
    }

    /**
     * Sets the contrast value.
     */
    public final void setContrast(int value) {
        if (usesFallbackResource()) {
            contrastResource.setSecondValue(ValueConverter.toShort(value));
        } else {
            brightnessResource.setContrastValue(value);
        }
    }

    private boolean usesFallbackResource() {
        return brightnessResource == null || brightnessResource.isEmpty();
    }

    /**
     * Processes layer pixels.
     *
     * @param imageRect Source image rectangle.
     * @param argb32Pixels Source pixels of the image, layer mask mustn't be applied.
     * @param unionRect Rectangle into which the pixels were loaded from the source image considering the currently processed
     * layer.
     * @param layerBlendingRanges Layer pixels blending ranges according to which the processing must be done.
     * @return Processed pixels.
     */
    @Override
    public ImagePair<int[], Rectangle2> processPixels(Rectangle2 imageRect, int[] argb32Pixels, Point2 unionRect, Point2 layerBlendingRanges) {
        // The base bounds are taken from the X and Y of both points, so these calls must come
        // before the pixels are saved or loaded.
        setRight(layerBlendingRanges.getX());
        setLeft(unionRect.getX());
        setTop(unionRect.getY());
        setBottom(layerBlendingRanges.getY());

        // No copy is made, so the primary path writes its results back into the caller's array.
        int[] result = argb32Pixels;
        // Called before any pixel is changed, so it receives the unadjusted pixels.
        saveArgb32Pixels(imageRect, result);

        if (!usesFallbackResource()) {
            for (int i = 0; i < result.length; i++) {
                result[i] = adjustArgb(result[i], getBrightness(), getContrast());
            }
        } else {
            // The inherited adjust methods are applied in order to the saved pixels, and the
            // result is read back with loadArgb32Pixels rather than taken from argb32Pixels.
            adjustBrightness(getBrightness());
            adjustContrast(getContrast());
            result = loadArgb32Pixels(imageRect);
        }

        return new ImagePair<int[], Rectangle2>(result, imageRect.Clone());
    }

    private static byte adjustPixel(byte pixel, int shiftValue) {
        double pixelVal = ((pixel & 0xFF) - HALF_RANGE) / HALF_RANGE;
        // S-shaped target value from 0 to about 1. For pixel 128, pixelVal is 0, so the power term
        // is 1 and pixelComp = 1.014 / 2.014 ≈ 0.5035, which is about 128.4 when scaled to 255.
        double pixelComp = 1.014 / (1.014 + MathUtils.pow(2.45, -(3.74 + MathUtils.pow((HALF_RANGE - (pixel & 0xFF)) / HALF_RANGE, 2.0) * 1.1) * pixelVal));
        // A shift of 0 gives coef 1 and keeps the pixel unchanged; a shift of 100 gives coef 0 and
        // uses only the curve. A negative shift gives coef above 1, which pushes the value away
        // from the curve before it is clamped.
        double coef = (100 - shiftValue) / 100.0;

        return ValueConverter.toByte(MathUtils.min(255.0, MathUtils.max(0.0, coef * (pixel & 0xFF) + (1 - coef) * (MathUtils.min(1.0, MathUtils.max(0.0, pixelComp)) * 255))));
    }

    private static byte adjustBrightnessChannel(byte pixel, int shiftValue) {
        // A shift of 0 or more brightens with brightnessCurve; a negative shift uses
        // contrastCurve.
        double result = shiftValue >= 0 ? brightnessCurve(pixel, shiftValue) : contrastCurve(pixel, shiftValue);
        return ValueConverter.toByte(result);
    }

    private static double brightnessCurve(byte pixel, int shiftValue) {
        double result;
        // Dark values up to 60 are blended toward 1.88 times themselves; for example, pixel 50 at
        // a shift of 100 becomes 94.
        if ((pixel & 0xFF) <= 60) {
            double coef = shiftValue / 100.0;
            result = MathUtils.min(255.0, MathUtils.max(0.0, coef * ((pixel & 0xFF) * 1.880) + (1 - coef) * (pixel & 0xFF)));
        } else {
            double pixelVal = ((pixel & 0xFF) - HALF_RANGE) / HALF_RANGE;
            // Quadratic in pixelVal; for pixel 128 it gives 0.6089, so the target is 0.6089 * 128
            // + 128 ≈ 205.9, and at a shift of 50 the result is 0.5 * 205.9 + 0.5 * 128 ≈ 166.9.
            double pixelComp = -0.6387 * pixelVal * pixelVal + 1.0298 * pixelVal + 0.6089;
            double coef = shiftValue / 100.0;
            result = MathUtils.min(255.0, MathUtils.max(0.0, coef * (pixelComp * HALF_RANGE + HALF_RANGE) + (1 - coef) * (pixel & 0xFF)));
        }

        return result;
    }

    private static double contrastCurve(byte pixel, int shiftValue) {
        double coef = MathUtils.fraction(shiftValue / 100.0);

        double result;
        // Values up to 180 are blended toward 0.53495 times themselves, and brighter values toward
        // a quadratic. The weight on the original value never drops below -0.4.
        if ((pixel & 0xFF) <= 180) {
            result = MathUtils.min(255.0, MathUtils.max(0.0, coef * ((pixel & 0xFF) * 0.53495) + MathUtils.max(-0.4, 1 - coef) * (pixel & 0xFF)));
        } else {
            double pixelVal = ((pixel & 0xFF) - HALF_RANGE) / HALF_RANGE;
            double pixelComp = 2.3441 * pixelVal * pixelVal - 1.6232 * pixelVal + 0.0895;
            result = MathUtils.min(255.0, MathUtils.max(0.0, coef * (pixelComp * HALF_RANGE + HALF_RANGE) + MathUtils.max(-0.4, 1 - coef) * (pixel & 0xFF)));
        }

        return result;
    }

    private static int adjustArgb(int pixel, int brightness, int contrast) {
        byte[] channels = new byte[3];
        {
            // One-element arrays serve as out parameters for unpackRgb, which fills blue, green
            // and red, stored at indexes 0 to 2.
            byte[] brefTempRef_channels = new byte[1];
            System.arraycopy(channels, 0, brefTempRef_channels, 0, 1);
            byte[] grefTempRef_channels = new byte[1];
            System.arraycopy(channels, 1, grefTempRef_channels, 0, 1);
            byte[] rrefTempRef_channels = new byte[1];
            System.arraycopy(channels, 2, rrefTempRef_channels, 0, 1);
            ColorConverter2.unpackRgb(pixel, brefTempRef_channels, grefTempRef_channels, rrefTempRef_channels);
            channels[0] = brefTempRef_channels[0];
            channels[1] = grefTempRef_channels[0];
            channels[2] = rrefTempRef_channels[0];
        }

        for (int chan = 0; chan < 3; chan++) {
            // Brightness must run before contrast, because the contrast curve works on the already
            // brightened channel.
            channels[chan] = adjustBrightnessChannel(channels[chan], brightness);
            channels[chan] = adjustPixel(channels[chan], contrast);
        }

        return ColorConverter2.packRgb(channels[0], channels[1], channels[2]);
    }

    private void loadResources(RecordHeader[] headers) {
        // There is no break, so if several headers match a type, the last one wins.
        for (RecordHeader resource : headers) {
            if (TypeHelper.isInstance(resource, ContrastResource.class)) {
                brightnessResource = (ContrastResource) resource;
            }

            if (TypeHelper.isInstance(resource, PackedValuesResource.class)) {
                contrastResource = (PackedValuesResource) resource;
            }
        }

        // Only the fallback resource is required; the layer is disposed before the exception, so a
        // failed construction does not leave resources held.
        if (contrastResource == null) {
            dispose();
            throw new ArgumentException2("Can not create Brightness/Contrast Adjustment Layer without BritResource");
        }
    }
}
