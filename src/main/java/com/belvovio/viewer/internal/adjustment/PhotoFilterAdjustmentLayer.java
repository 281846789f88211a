/*
 * Applies a photo filter. Each pixel is multiplied by an opaque filter colour, optionally shifted
 * back to the pixel's original luminance, and blended with the original by opacity times density.
 * The filter colour, density and preserve-luminosity flag come from the AbstractEffect resource
 * found at construction. All steps work on parallel arrays indexed like pixels, and the input
 * array is overwritten and returned.
 */
package com.belvovio.viewer.internal.adjustment;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.imaging.formats.psd.core.pixels.Pair;
import com.belvovio.viewer.internal.core.imaging.drawing.engine.errors.ImagingException;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.AbstractEffect;
import com.belvovio.viewer.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class PhotoFilterAdjustmentLayer extends AdjustmentLayer {
    /**
     * Weights for setLuminocity's own luminance measure; they differ from the 0.299 / 0.587 /
     * 0.114 weights used by luminance(), which supplies the target value.
     */
    private final double[] luminanceWeights = new double[]{
            0.297361D,
            0.627355D,
            0.075285D
    };
    private AbstractEffect photoFilterResource;

    public static PhotoFilterAdjustmentLayer create(PsdHeader header, ContentHeader[] resources) {
        return new PhotoFilterAdjustmentLayer(header, resources);
    }

    public PhotoFilterAdjustmentLayer(PsdHeader header, ContentHeader[] resources) {
        super(header, null, resources);
        this.setResources(resources);
        this.findPhotoFilterResource(resources);
    }

    public final Color2 getColor() {
        return this.photoFilterResource.getColor();
    }

    public final int getDensity() {
        return this.photoFilterResource.getOpacity();
    }

    public final boolean isPreserveLuminosity() {
        return this.photoFilterResource.isVisible();
    }

    @Override
    public Pair<int[], Rectangle2> applyAdjustment(Rectangle2 bounds, int[] pixels, Point2 start, Point2 end) {
        setLeft(start.getX());
        setTop(start.getY());
        setRight(end.getX());
        setBottom(end.getY());

        // Unlike the other adjustments, initRegion receives the caller's bounds directly, not a
        // rectangle moved to the origin.
        initRegion(bounds, pixels);

        // The filter colour's alpha is forced to 0xFF; multiplyColor keeps the pixel's alpha
        // anyway.
        int col = 0xFF000000 | (getColor().toArgb() & 0x00FFFFFF);

        int[] colorsPhotofilter = new int[pixels.length];
        // The layer opacity byte maps to 0..1, so 255 gives 1.0; density is a percentage, so 50
        // gives 0.5.
        double opacity = (getOpacityByte() & 0xFF) / 255.0;

        double density = getDensity() / 100.0;

        for (int i = 0; i < pixels.length; i++) {
            colorsPhotofilter[i] = multiplyColor(pixels[i], col);
        }

        if (isPreserveLuminosity()) {
            for (int i = 0; i < pixels.length; i++) {
                double lum = luminance(pixels[i]);
                // Luminance is measured on the original pixel, so the filtered colour is pulled
                // back to the source brightness.
                colorsPhotofilter[i] = setLuminocity(lum, colorsPhotofilter[i]);
            }
        }

        for (int i = 0; i < pixels.length; i++) {
            // The blend factor is opacity times density. With 255 and 50, a channel of 200 blended
            // with a filtered 100 gives 200 * 0.5 + 100 * 0.5 = 150. Alpha comes from the original
            // pixel, which also undoes the 0xFF alpha set in setLuminocity.
            pixels[i] = blendColor(pixels[i], colorsPhotofilter[i], opacity * density);
        }

        return new Pair<int[], Rectangle2>(pixels, bounds.copy());
    }

    private static double luminance(int argb) {
        // Example: pure red 0xFFFF0000 gives 0.299 * 255 ≈ 76.2.
        return 0.299 * ((byte) (argb >>> 16) & 0xFF) //R
                + 0.587 * ((byte) (argb >>> 8) & 0xFF) //G
                + 0.114 * ((byte) argb & 0xFF); //B
    }

    private static int blendColor(int argb1, int argb2, double factor) {
        // Each colour channel is mixed linearly by factor, and the result keeps argb1's alpha.
        return (argb1 & 0xFF000000) | (TypeHelper.toInt((argb1 >> 16 & 0xFF) * (1 - factor) + (argb2 >> 16 & 0xFF) * factor) & 0xFF) << 16
                | (TypeHelper.toInt((argb1 >> 8 & 0xFF) * (1 - factor) + (argb2 >> 8 & 0xFF) * factor) & 0xFF) << 8
                | TypeHelper.toInt((argb1 & 0xFF) * (1 - factor) + (argb2 & 0xFF) * factor) & 0xFF;
    }

    private static int multiplyColor(int argb1, int argb2) {
        // Integer multiply-divide per channel, with the alpha of argb1: 200 times 128 is 25600,
        // and 25600 / 255 truncates to 100.
        return (argb1 & 0xFF000000) |
                (((argb1 >> 16 & 0xFF) * (argb2 >> 16 & 0xFF) / 0xFF) & 0xFF) << 16
                | (((argb1 >> 8 & 0xFF) * (argb2 >> 8 & 0xFF) / 0xFF) & 0xFF) << 8
                | ((argb1 & 0xFF) * (argb2 & 0xFF) / 0xFF) & 0xFF;
    }

    private int setLuminocity(double desirableLuminance, int argb) {
        double[] clr = new double[]{
                (byte) (argb >> 16) & 0xFF, //R
                (byte) (argb >> 8) & 0xFF, //G
                (byte) (argb) & 0xFF //B
        };
        double currentLuminance = this.luminanceWeights[0] * clr[0] + this.luminanceWeights[1] * clr[1] + this.luminanceWeights[2] * clr[2];

        // Adding the same difference to every channel moves the weighted luminance by that
        // difference, because the weights sum to about 1.
        double lumDiff = desirableLuminance - currentLuminance;
        clr[0] += lumDiff;
        clr[1] += lumDiff;
        clr[2] += lumDiff;

        // d is the weighted amount of luminance lost by channels going above 255; it is
        // redistributed below instead of simply being clipped.
        double d = MathOps.max(0.0, clr[0] - 255.0) * this.luminanceWeights[0] + MathOps.max(0.0, clr[1] - 255.0) * this.luminanceWeights[1]
                + MathOps.max(0.0, clr[2] - 255.0) * this.luminanceWeights[2];

        int j = 3;

        // Spread the overflow above 255 over the channels that still have room, at most three passes
        while (j > 0 && !(d <= 1.0)) {
            // Counts the channels still below 255; the weighted overflow is split among them
            // equally.
            double valuesSum = clr.length;
            for (double value : clr) {
                if (value >= 255.0) {
                    --valuesSum;
                }
            }
            double valueIncrement = d / valuesSum;

            for (int i = 0; i < clr.length; i++) {
                if (clr[i] < 255.0) {
                    // Dividing by the channel's weight turns a luminance share into a channel
                    // change. Any part of that change that itself passes 255 is not subtracted
                    // from d, so it is handed on to the next pass.
                    double adjustValue = valueIncrement / this.luminanceWeights[i];
                    clr[i] += adjustValue;
                    d -= (adjustValue - MathOps.max(0.0, clr[i] - 255.0))
                            * this.luminanceWeights[i];
                }
            }

            --j;
        }

        // Each channel is clamped to 0..255 before packing, and alpha is set to 0xFF.
        return 0xFF000000 | (HandleConverter.toInt(MathOps.min(255D, MathOps.max(0D, clr[0]))) & 0xFF) << 16
                | (HandleConverter.toInt(MathOps.min(255D, MathOps.max(0D, clr[1]))) & 0xFF) << 8
                | HandleConverter.toInt(MathOps.min(255D, MathOps.max(0D, clr[2]))) & 0xFF;
    }

    private void findPhotoFilterResource(ContentHeader[] resources) {
        for (ContentHeader resource : resources) {
            // No break, so the last AbstractEffect in the resources is the one used.
            if (TypeHelper.isInstance(resource, AbstractEffect.class)) {
                this.photoFilterResource = (AbstractEffect) resource;
            }
        }
        if (this.photoFilterResource == null) {
            dispose();
            throw new ImagingException("Can not create PhotoFilter Adjustment Layer without PhflResource");
        }
    }
}
