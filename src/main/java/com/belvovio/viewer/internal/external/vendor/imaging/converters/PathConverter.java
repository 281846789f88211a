/*
 * Builds a gradient color blend from a color blend, converting its colors through
 * AntiDiagonalPaintContext.toColors and copying its positions.
 */
package com.belvovio.viewer.internal.external.vendor.imaging.converters;

import com.belvovio.viewer.internal.drawing3.ColorBlend;
import com.belvovio.viewer.internal.external.vendor.imaging.internal.patterns.GradientColorBlend;

/**
 *         Converts <see cref="ColorBlend"/> to <see cref="GradientColorBlend"/>.
 */
public final class PathConverter {
    public static GradientColorBlend toPath(final ColorBlend source) {
        GradientColorBlend result;

        result = new GradientColorBlend();
        result.setColors(AntiDiagonalPaintContext.toColors(source.getColors()));

        // The positions go into a new array, so the result does not share the array returned by
        // getPositions.
        float[] positions = new float[source.getPositions().length];
        System.arraycopy(source.getPositions(), 0, positions, 0, source.getPositions().length);
        result.setPositions(positions);

        return result;
    }
}
