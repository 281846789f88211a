/*
 * Reuses SmoothGradientMapper's per-pair tables and positions, and differs only in the direction
 * flag it passes to the path ratio.
 */
package com.belvovio.viewer.internal.render.colormap;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.path.PathGradientBrush;
import com.belvovio.viewer.internal.c.a.s.c.shapes4.Triangle;

/**
 * Same as {@link SmoothGradientMapper}, but samples the ratio along the path
 * without inverting it.
 */
public class ReversedSmoothGradientMapper extends SmoothGradientMapper {
    public ReversedSmoothGradientMapper(PathGradientBrush context) {
        super(context);
    }

    @Override
    public ArgbColor map(float x, float y, Triangle triangle) {
        float[] interpolationPositions = context.getInterpolationColors()
                .getPositions();

        // With reverse set to false the ratio is 0 at vertex A and grows toward side BC, so points
        // near A meet the lowest positions.
        return sampleWithPalette(new FloatPoint(x, y), triangle, segments,
                interpolationPositions, false);
    }
}
