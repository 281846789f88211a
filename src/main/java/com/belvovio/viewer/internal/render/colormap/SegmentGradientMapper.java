/*
 * Colors a Triangle from the blend-based segment tables of SegmentedGradientMapper, which are
 * built once when the mapper is created.
 */
package com.belvovio.viewer.internal.render.colormap;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.path.PathGradientBrush;
import com.belvovio.viewer.internal.c.a.s.c.shapes4.Triangle;

import java.util.List;

/**
 * Maps points of a triangle through color tables precomputed for each segment
 * of the brush blend.
 */
public class SegmentGradientMapper extends SegmentedGradientMapper<Triangle> {

    private List<ArgbColor[]> segments;

    public SegmentGradientMapper(PathGradientBrush context) {
        super(context);
        segments = buildSegments();
    }

    @Override
    public ArgbColor map(float x, float y, Triangle polygon) {
        FloatPoint point = new FloatPoint(x, y);
        // Reversed, so a point at vertex A has ratio 1 and one at distance offsetA has ratio 0; -1
        // means no intersection and yields null.
        double start = ratioAlongPath(point, polygon, true);

        if (start == -1) {
            return null;
        }

        return sampleSegments(segments, start);
    }
}
