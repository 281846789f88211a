/*
 * Colors a Polygon2 region from the blend-based segment tables. Points in the polygon's first
 * triangle get the center color scaled by the first blend pair at offset 0. Other points use the
 * reversed apex-to-edge ratio through sampleSegments.
 */
package com.belvovio.viewer.internal.render.colormap;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.path.PathGradientBrush;
import com.belvovio.viewer.internal.c.a.s.c.shapes4.Polygon2;

import java.util.List;

public class StepGradientMapper extends SegmentedGradientMapper<Polygon2> {
    /**
     * Field initializers run after super(context) returns, so buildSegments already sees
     * sourceStops and targetStops.
     */
    private List<ArgbColor[]> segments = buildSegments();

    public StepGradientMapper(PathGradientBrush context) {
        super(context);
    }

    @Override
    public ArgbColor map(float x, float y, Polygon2 polygon) {
        if (polygon.inFirstTriangle(x, y)) {
            // When targetStops[0] is 0, the scale equals sourceStops[0]. This branch needs at
            // least two stops, and alpha is then forced to 255.
            ArgbColor blend = mixColor(0.0,
                    context.getCenterColor(),
                    targetStops[0],
                    targetStops[1],
                    sourceStops[0],
                    sourceStops[1]);
            int alpha = 0xFF;
            int red = blend.getRed() & 0xFF;
            int green = blend.getGreen() & 0xFF;
            int blue = blend.getBlue() & 0xFF;
            return ArgbColor.fromArgb(alpha, red, green, blue);
        } else {
            FloatPoint point = new FloatPoint(x, y);
            double start = ratioAlongSegment(point, polygon, true);

            if (start == -1) {
                return null;
            }

            return sampleSegments(segments, start);
        }
    }
}
