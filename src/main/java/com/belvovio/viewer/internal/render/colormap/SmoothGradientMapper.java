/*
 * Colors a Triangle through per-pair tables built once from the brush's interpolation colors,
 * reading the positions again on every call.
 */
package com.belvovio.viewer.internal.render.colormap;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.path.PathGradientBrush;
import com.belvovio.viewer.internal.c.a.s.c.shapes4.Triangle;

import java.util.List;

/**
 * Maps points of a triangle through color tables precomputed for each pair of
 * adjacent interpolation colors.
 */
public class SmoothGradientMapper extends PolyGradientMapper<Triangle> {
    protected List<ArgbColor[]> segments;

    public SmoothGradientMapper(PathGradientBrush context) {
        super(context);
        // One table per adjacent pair of colors, which interpolateSegment needs because it assumes
        // one table per adjacent pair of positions.
        this.segments = buildSegmentTables(context.getInterpolationColors().getColors());
    }

    @Override
    public ArgbColor map(float x, float y, Triangle polygon) {
        float[] interpolationPositions = context.getInterpolationColors()
                .getPositions();

        // With reverse set to true, a point at vertex A has ratio 1.
        return sampleWithPalette(new FloatPoint(x, y), polygon, segments,
                interpolationPositions, true);
    }

    /**
     * Shared with ReversedSmoothGradientMapper: computes the path ratio in the requested
     * direction, returns null when it is -1, and otherwise hands it to interpolateSegment.
     */
    protected ArgbColor sampleWithPalette(FloatPoint point, Triangle triangle,
                                          List<ArgbColor[]> tables, float[] interpolationPositions, boolean reverse) {
        double interpolationStart = ratioAlongPath(point, triangle, reverse);

        if (interpolationStart == -1) {
            return null;
        }

        return interpolateSegment(interpolationStart, tables,
                interpolationPositions);
    }
}
