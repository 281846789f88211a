/*
 * Base for filter primitives: apply allocates a result bitmap limited to region and clip, lets the
 * subclass fill it in process, then stores it in the FilterContext under the primitive's name so
 * later primitives can read it. Static helpers convert color channels between sRGB and linear
 * values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgfilter;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

abstract public class FilterPrimitive {
    private final boolean premultiplied;
    private String name;

    protected FilterPrimitive(String name, boolean premultipied) {
        this.name = name;
        this.premultiplied = premultipied;
    }

    protected boolean isPremultiplied() {
        return this.premultiplied;
    }

    protected String getName() {
        return this.name;
    }

    /**
     * The bitmap covers only the overlap of region and clip, and the premultiplied flag sets its
     * gamma handling.
     */
    protected RasterBitmap createResult(FilterContext context, IntRect region, IntRect clip) {
        RasterBitmap result = new RasterBitmap(IntRect.intersect(region.copy(), clip.copy()).copy());
        result.setGammaEnabled(this.premultiplied);
        return result;
    }

    public void apply(FilterContext context, IntRect region, IntRect clip) {
        RasterBitmap result = createResult(context, region.copy(), clip.copy());
        process(context, region.copy(), result);
        context.setResult(getName(), result);
    }

    protected abstract void process(FilterContext context, IntRect region, RasterBitmap result);

    public float[] transformColor(float[] colorInterpolationFilters) {
        if (this.premultiplied) {
            return mapChannels(colorInterpolationFilters, new AsyncFunc1<Float, Float>() {
                @Override
                public Float invoke(Float x) {
                    return toLinear(x);
                }
            });
        }
        return colorInterpolationFilters;
    }

    /**
     * Expects at least four entries: index 3 is copied unchanged, only 0 to 2 go through f, and
     * any entry past index 3 stays 0.
     */
    public static float[] mapChannels(float[] pixel, AsyncFunc1<Float, Float> f) {
        float[] result = new float[pixel.length];
        result[3] = pixel[3];
        for (int i = 0; i < 3; i++) {
            result[i] = f.invoke(pixel[i]);
        }
        return result;
    }

    /**
     * Piecewise sRGB decode; 0.5 maps to about 0.214, and toSrgb maps 0.214 back to about 0.5.
     */
    public static float toLinear(float value) {
        return value <= 0.04045f ? value / 12.92f : (float) MathHelper.pow((value + 0.055f) / 1.055f, 2.4f);
    }

    public static float toSrgb(float value) {
        return value <= 0.0031308f ? 12.92f * value : (float) (1.055f * MathHelper.pow(value, 1 / 2.4f)) - 0.055f;
    }
}
