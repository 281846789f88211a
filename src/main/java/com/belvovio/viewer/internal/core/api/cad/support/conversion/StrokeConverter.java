/*
 * Turns an ItemSet into a ColorInterpolation. Its colors come from ColorConverter2.toColors and
 * its positions are a copy of the weights.
 */
package com.belvovio.viewer.internal.core.api.cad.support.conversion;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.ColorInterpolation;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ItemSet;

/**
 * Converts {@link ItemSet} values to {@link ColorInterpolation} values.
 */
public final class StrokeConverter {

    public static ColorInterpolation convert(ItemSet colorBlend) {
        ColorInterpolation gradientMultiColorStop = new ColorInterpolation();
        gradientMultiColorStop.setColors(ColorConverter2.toColors(colorBlend.getItems()));
        // The stops array is newly allocated here, so the interpolation holds its own array rather
        // than the one getWeights returned.
        float[] stops = new float[colorBlend.getWeights().length];
        System.arraycopy(colorBlend.getWeights(), 0, stops, 0, colorBlend.getWeights().length);
        gradientMultiColorStop.setPositions(stops);
        return gradientMultiColorStop;
    }
}
