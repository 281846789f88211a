package com.belvovio.viewer.internal.imaging.adjustments;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.engine.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.core.engine.imaging.internal.layereffects.PhotoFilterResource;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.imaging.pixels2.ImageResult;
import com.belvovio.viewer.internal.core.engine.imaging.internal.psd.IPsdHeader;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/**
 * Creates Photo Filter layer for external pixels conversion
 */
public class PhotoFilterLayer extends PixelConverter {
    /**
     * Weights used by adjustLuminance. getLuminance uses 0.299, 0.587 and 0.114 instead, so the
     * target and the adjusted luminance come from different formulas.
     */
    private final double[] lumaWeights = new double[]{0.297361d, 0.627355d, 0.075285d};
    private PhotoFilterResource resource;

    /**
     * Initializes a new instance of the class.
     */
    PhotoFilterLayer(IPsdHeader header, PsdBlock[] list) {
        super(header, null, list);
        setResources(list);
        resolveResource(list);
    }


    public static PhotoFilterLayer create(IPsdHeader header, PsdBlock[] list) {
        return new PhotoFilterLayer(header, list);
    }

    /**
     * Gets the color of the filter.
     *
     * @return The color of the filter
     */
    public final Color2 getColor() {
        return this.resource.getColor();
    }

    /**
     * Sets the color of the filter.
     *
     * @param value The value.
     */
    public final void setColor(Color2 value) {
        this.resource.setColor(value.copy());
    }

    /**
     * Gets the filter density in percents
     *
     * @return The filter density in percents
     */
    public final int getDensity() {
        return this.resource.getValue();
    }

    /**
     * Sets the filter density in percents
     *
     * @param value The value.
     */
    public final void setDensity(int value) {
        if (value >= 0 && value <= 100) {
            this.resource.setValue(value);
        } else {
            throw new ArgumentOutOfRangeException("Density must be in range from 0 to 100");
        }
    }

    /**
     * Gets a value indicating whether preserve luminosity is enabled
     *
     * @return <c>true</c> if preserve luminosity is enabled; otherwise, <c>false</c>.
     */
    public final boolean isPreserveLuminosity() {
        return this.resource.isEnabled();
    }

    /**
     * Sets a value indicating whether preserve luminosity is enabled
     *
     * @param value if set to <c>true</c> preserve luminosity is enabled.
     */
    public final void setPreserveLuminosity(boolean value) {
        this.resource.setEnabled(value);
    }


    /**
     * Transforms the region
     *
     * @param area   The area
     * @param argbPixels The pixel data
     * @return The result of Photo Filter Layer transformation
     */
    @Override
    public ImageResult<int[], Rectangle2> transformRegion(Rectangle2 area, int[] argbPixels, Point2 initialPoint, Point2 finalPoint) {
        setStartX(initialPoint.getX());
        setStartY(initialPoint.getY());
        setEndX(finalPoint.getX());
        setEndY(finalPoint.getY());
        // This receives the pixels before the loops below overwrite them in place.
        saveArgb32Pixels(area, argbPixels);
        // apply filter first
        int fc = 255 << 24 | (getColor().toArgb() & 0x00FFFFFF);
        int[] filtered = new int[argbPixels.length];
        int o = getOpacity() & 255;
        double d = (double) getDensity() / 100;
        // Blend weight from layer opacity and density. Example: opacity 255 and density 50 give
        // 0.5, and density 0 leaves the pixels unchanged.
        double co = (o / 255.0) * d;

        for (int i = 0; i < argbPixels.length; i++) {
            filtered[i] = PhotoFilterLayer.multiply(argbPixels[i], fc);
        }
        if (isPreserveLuminosity()) {
            // Luminances come from the original pixels before filtering, so the filtered color is
            // pulled back to the unfiltered brightness.
            double[] lums = new double[argbPixels.length];
            for (int i = 0; i < argbPixels.length; i++) {
                lums[i] = PhotoFilterLayer.getLuminance(argbPixels[i]);
            }

            for (int i = 0; i < argbPixels.length; i++) {
                // calculate
                filtered[i] = adjustLuminance(lums[i], filtered[i]);
            }
        }

        // blend keeps the alpha of argbPixels, so the 255 alpha produced by adjustLuminance is not
        // carried over.
        for (int i = 0; i < argbPixels.length; i++) {
            // apply opacity
            argbPixels[i] = PhotoFilterLayer.blend(argbPixels[i], filtered[i], co);
        }
        return new ImageResult<int[], Rectangle2>(argbPixels, area.copy());
    }

    /**
     * Weighted sum of R, G and B on a 0...255 scale, ignoring alpha; white gives 255.
     */
    private static double getLuminance(int c) {
        return 0.299d * ((byte) (c >>> 16) & 0xff) +
                0.587d * ((byte) (c >>> 8) & 0xff) +
                0.114d * ((byte) (c) & 0xff);
    }

    /**
     * Mixes two colors by the given weight of the second one, keeping the alpha of the first.
     */
    private static int blend(int c1, int c2, double a) {
        // Example: channels 200 and 100 with a = 0.5 give 150, and a = 0 returns the color of c1.
        return (c1 & 0xff000000) | // alpha
                ((TypeHelper.toInt((c1 >> 16 & 0xff) * (1 - a) + ((c2) >> 16 & 0xff) * (a)) & 0xff) << 16) |
                ((TypeHelper.toInt((c1 >> 8 & 0xff) * (1 - a) + ((c2) >> 8 & 0xff) * (a)) & 0xff) << 8) |
                (TypeHelper.toInt((c1 & 0xff) * (1 - a) + ((c2) & 0xff) * (a)) & 0xff);
    }

    /**
     * Each channel becomes c1 * c2 / 255, so white in c2 leaves c1 unchanged, and alpha comes from
     * c1. Example: 200 and 128 give 100.
     */
    private static int multiply(int c1, int c2) {
        return (c1 & 0xff000000) | // alpha
                ((((c1 >> 16 & 0xff) * (c2 >> 16 & 0xff)) / 255 & 0xff) << 16) |
                ((((c1 >> 8 & 0xff) * (c2 >> 8 & 0xff)) / 255 & 0xff) << 8) |
                (((c1 & 0xff) * (c2 & 0xff)) / 255 & 0xff);
    }

    /**
     * Shifts all channels of a color toward the given luminance. Overflow of saturated
     * channels is spread over the remaining ones in up to three passes.
     */
    private int adjustLuminance(double yd, int color) {
        final double[] c = new double[3];
        c[0] = (byte) (color >> 16) & 0xff; // R
        c[1] = (byte) (color >> 8) & 0xff; // G
        c[2] = (byte) (color) & 0xff; // B
        double y0d = (lumaWeights[0] * c[0]) +
                (lumaWeights[1] * c[1]) +
                (lumaWeights[2] * c[2]);

        // add bias
        c[0] += (yd - y0d);
        c[1] += (yd - y0d);
        c[2] += (yd - y0d);

        // adjust, consider luminance coefficients
        double rem = MathHelper.Max(0.0d, c[0] - 255) * lumaWeights[0] +
                MathHelper.Max(0.0d, c[1] - 255) * lumaWeights[1] +
                MathHelper.Max(0.0d, c[2] - 255) * lumaWeights[2];

        int maxAdjustments = 3;
        // Stops after three passes or once no more than one unit of luminance remains.
        for (int iter = 0; iter < maxAdjustments && !(rem <= 1); iter++) {
            // count channels that are not saturated
            double notSat = 3;
            for (double cc : c) {
                if (cc >= 255.0d) {
                    notSat -= 1.0d;
                }
            }
            // If all three channels are at or above 255, no channel is changed in this pass.
            double share = rem / notSat;
            for (int i = 0; i < c.length; i++) {
                if (c[i] < 255.0d) {
                    // Dividing by the channel's weight makes every unsaturated channel add the
                    // same share of luminance. Example: share 3 with the red weight adds about
                    // 10.09.
                    double a = share / lumaWeights[i];
                    c[i] = c[i] + a;
                    // Luminance that again went past 255 stays in rem for the next pass.
                    rem = rem - ((a - MathHelper.Max(0.0d, c[i] - 255)) * lumaWeights[i]);
                }
            }
        }
        // Alpha is always 255 here, and each channel is clamped to 0...255 before conversion.
        return 0xFF << 24 | // alpha
                (Convert2.toInt32(Double.valueOf(MathHelper.Min(255.0, MathHelper.Max(0.0, c[0])))) & 0xff) << 16 | // R
                (Convert2.toInt32(Double.valueOf(MathHelper.Min(255.0, MathHelper.Max(0.0, c[1])))) & 0xff) << 8 | // G
                (Convert2.toInt32(Double.valueOf(MathHelper.Min(255.0, MathHelper.Max(0.0, c[2])))) & 0xff); // B
    }

    /**
     * Resolves the adjustment resource
     *
     * @param resources The resources
     */
    private void resolveResource(PsdBlock[] resources) {
        // There is no break, so the last matching block wins.
        for (PsdBlock item : resources) {
            if (TypeHelper.isInstanceOf(item, PhotoFilterResource.class)) {
                this.resource = (PhotoFilterResource) item;
            }
        }
        if (this.resource == null) {
            dispose();
            throw new InvalidOperationException2("Can not create PhotoFilter Adjustment Layer without PhflResource");
        }
    }
}
