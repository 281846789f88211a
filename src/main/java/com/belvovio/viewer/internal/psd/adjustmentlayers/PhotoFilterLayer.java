/*
 * Tints pixels with a photo-filter color from a ColorEffectResource and blends the tinted copy
 * back by density. applyAdjustment first sets the layer bounds and saves the pixels. It then
 * multiplies every pixel by the opaque filter color into a copy and, if the flag is set, pulls
 * each copied pixel toward the original pixel's luma. Finally it blends the copy into source in
 * place. The constructor throws ImageException when no ColorEffectResource is present.
 */
package com.belvovio.viewer.internal.psd.adjustmentlayers;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.codecs.imaging.ps.core.exceptions.ImageException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.codecs.imaging.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.Pair;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.resources.ColorEffectResource;
import com.belvovio.viewer.internal.codecs.imaging.ps.internal.psdwriter.LayerContext;

/// <summary>
/// Adjustment layer that applies a colored filter over the image.
/// </summary>
public class PhotoFilterLayer extends AdjustmentLayer {
    private ColorEffectResource photoFilterResource;
    /**
     * Used by preserveLuminosity to measure the tinted pixel's luma and to spread overflow; they
     * differ from the 0.299/0.587/0.114 weights that luma applies to the original pixel.
     */
    private final double[] LUMA_WEIGHTS = new double[]{
            0.297361,
            0.627355,
            0.075285
    };

    /**
     * Density in percents.
     */
    public final int getDensity() {
        return this.photoFilterResource.getOpacity();
    }

    /**
     * Preserve Luminosity option.
     */
    public final boolean isPreserveLuminosity() {
        return this.photoFilterResource.isVisible();
    }

    /**
     * Filter color.
     */
    public final Color2 getFilterColor() {
        return this.photoFilterResource.toRgbColor();
    }


    PhotoFilterLayer(LayerContext context, ImageResource[] resources)
    {
        super(context, null, resources);
        Object param0 = resources;
        setResources(((ImageResource[]) param0));
        bindResource(resources);
    }

    public static PhotoFilterLayer createPhotoFilterLayer(LayerContext context, ImageResource[] resources) {
        PhotoFilterLayer result = new PhotoFilterLayer(context, resources);
        return result;
    }

    /// Multiplies the pixels by the filter color and blends the result back by the density.
    @Override
    public Pair<int[], Rectangle2> applyAdjustment(Rectangle2 rect, int[] source, Point2 redRect, Point2 greenRect)

    {
        // Left and top come from redRect, right and bottom from greenRect.
        this.setLeft( (redRect.getX()));
        this.setTop( (redRect.getY()));
        this.setRight( (greenRect.getX()));
        this.setBottom( (greenRect.getY()));
        // Called while source still holds the unadjusted pixels, before any loop below writes to
        // it.
        saveArgb32Pixels(rect, source);
        Color2 filterColor = this.getFilterColor();
        // Packs the filter color as fully opaque ARGB so multiply can take its red, green and blue
        // bytes.
        int m = (255 << 24) | ((filterColor.getR() & 0xFF) << 16) | ((filterColor.getG() & 0xFF) << 8) | (filterColor.getB() & 0xFF);
        int[] copy = new int[source.length];
        // Example: an effective opacity of 255 and a density of 25 give 1.0 * 0.25 = 0.25, so each
        // channel ends a quarter of the way toward its tinted value.
        double density = ((getEffectiveOpacity() & 0xff) / 255.0) * (getDensity() / 100.0);
        for (int i = 0; i < source.length; i++) {
            copy[i] = multiply(source[i], m);
        }
        // Luma is taken from the original pixel in source, not from the tinted copy, so the copy
        // is pushed back toward the original brightness.
        if (isPreserveLuminosity()) {
            for (int i = 0; i < source.length; i++) {
                int r = 0;
                int g = 0;
                int b = 0;
                byte[] tempVar = new byte[]{(byte) 0};
                byte[] tempVar2 = new byte[]{(byte) 0};
                byte[] tempVar3 = new byte[]{(byte) 0};
                splitRgb(source[i], tempVar, tempVar2, tempVar3);
                copy[i] = preserveLuminosity(luma(tempVar[0], tempVar2[0], tempVar3[0]), copy[i]);
            }
        }
        for (int i = 0; i < source.length; i++) {
            // Example with density 0.25: a backdrop channel of 200 and a tinted value of 100 give
            // 200 * 0.75 + 100 * 0.25 = 175; the alpha byte of source is kept.
            source[i] = blend(source[i], copy[i], density);
        }

        return new Pair<int[], Rectangle2>(source, rect);
    }

    private static double luma(byte r, byte g, byte b) {
        return 0.299 * (r & 0xFF) + 0.587 * (g & 0xFF) + 0.114 * (b & 0xFF);
    }

    private static int blend(int backdrop, int source, double opacity) {
        // Linear interpolation per color channel, from the backdrop at opacity 0 to the source at
        // opacity 1; the result keeps the backdrop alpha.
        return (((byte) (backdrop >> 24)) & 0xFF) << 24 | ((TypeHelper.castToByte((((byte) (backdrop >> 16 & 0xFF)) & 0xFF) * (1 - opacity) + (((byte) (source >> 16 & 0xFF)) & 0xFF) * opacity)) & 0xFF) << 16 |
                ((TypeHelper.castToByte((((byte) (backdrop >> 8 & 0xFF)) & 0xFF) * (1 - opacity) + (((byte) (source >> 8 & 0xFF)) & 0xFF) * opacity)) & 0xFF) << 8 |
                ((TypeHelper.castToByte((((byte) (backdrop & 0xFF)) & 0xFF) * (1 - opacity) + (((byte) (source & 0xFF)) & 0xFF) * opacity)) & 0xFF);
    }

    private static int multiply(int backdrop, int source) {
        // Multiplies each channel and divides by 255 with integer division, for example 200 * 128
        // / 255 = 100; the backdrop alpha is kept.
        return (((byte) (backdrop >> 24)) & 0xFF) << 24 |
                (((byte) ((((byte) (backdrop >> 16)) & 0xFF) * (((byte) (source >> 16 & 0xFF)) & 0xFF) / 255)) & 0xFF) << 16 |
                (((byte) ((((byte) (backdrop >> 8)) & 0xFF) * (((byte) (source >> 8 & 0xFF)) & 0xFF) / 255)) & 0xFF) << 8 |
                (((byte) ((((byte) backdrop) & 0xFF) * (((byte) (source & 0xFF)) & 0xFF) / 255)) & 0xFF);
    }

    private static void splitRgb(int color, byte[] r, byte[] g, byte[] b) {
        r[0] = (byte) ((color >> 16) & 0xFF);
        g[0] = (byte) ((color >> 8) & 0xFF);
        b[0] = (byte) (color & 0xFF);
    }

    private int preserveLuminosity(double y, int color) {
        int r = 0;
        int g = 0;
        int b = 0;
        byte[] tempVar = new byte[]{(byte) 0};
        byte[] tempVar2 = new byte[]{(byte) 0};
        byte[] tempVar3 = new byte[]{(byte) 0};
        splitRgb(color, tempVar, tempVar2, tempVar3);
        byte red = tempVar[0];
        byte green = tempVar2[0];
        byte blue = tempVar3[0];
        double[] result = new double[]{red & 0xFF, green & 0xFF, blue & 0xFF};
        double currentY = LUMA_WEIGHTS[0] * result[0] + LUMA_WEIGHTS[1] * result[1] + LUMA_WEIGHTS[2] * result[2];
        // Shifting all three channels by the same amount moves their LUMA_WEIGHTS luma to y, since
        // the weights add up to about 1; channels may now go above 255 or below 0.
        result[0] += y - currentY;
        result[1] += y - currentY;
        result[2] += y - currentY;
        // a is the weighted luma that would be lost if the channels above 255 were cut off.
        double a = MathUtils.max(0.0, result[0] - 255) * LUMA_WEIGHTS[0] + MathUtils.max(0.0, result[1] - 255) * LUMA_WEIGHTS[1] + MathUtils.max(0.0, result[2] - 255) * LUMA_WEIGHTS[2];

        // Spread the overflow above 255 over the channels that are not saturated yet
        for (int i = 0; i < 3; i++) {
            if (a <= 1)
                break;
            double b1 = 3.0;
            for (double d : result) {
                if (d >= 255)
                    b1--;
            }
            // The remaining overflow is split evenly among the channels still below 255; b1 is
            // their count.
            double ac = a / b1;
            for (int j = 0; j < result.length; j++) {
                if (result[j] < 255) {
                    double x = ac / LUMA_WEIGHTS[j];
                    result[j] += x;
                    // Only the part of x that stayed at or below 255 is subtracted, so overflow
                    // created by this push carries into the next of at most three rounds.
                    a -= (x - MathUtils.max(0.0, result[j] - 255)) * LUMA_WEIGHTS[j];
                }
            }
        }

        for (int i = 0; i < 3; i++) {
            // The final clamp cuts any leftover overflow or negative value to the range 0 to 255;
            // the packed result is always opaque.
            result[i] = MathUtils.min(255.0, MathUtils.max(0.0, result[i]));
        }

        return (255 << 24) |
                ((DoubleBytes.toByte(result[0]) & 0xFF) << 16) |
                ((DoubleBytes.toByte(result[1]) & 0xFF) << 8) |
                (DoubleBytes.toByte(result[2]) & 0xFF);
    }

    private void bindResource(ImageResource[] resources) {
        for (ImageResource resource : resources) {
            // When several ColorEffectResource entries exist, the last one wins.
            if (TypeHelper.isInstanceOf(resource, ColorEffectResource.class)) {
                this.photoFilterResource = (ColorEffectResource) resource;
            }
        }
        if (this.photoFilterResource == null) {
            this.dispose();
            throw new ImageException("Can not create PhotoFilter Adjustment Layer without PhflResource");
        }

    }
}
