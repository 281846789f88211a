/*
 * Shades a triangle with a ramp between the gradient start color and one stop color, indexed by
 * the distance from vertex A along its median.
 */
package com.belvovio.viewer.internal.core.imaging.vector.support.shading;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.LinearGradientPaint3;
import com.belvovio.viewer.internal.common.graphics.render.support.region.TriangleRegion;
import com.belvovio.viewer.internal.core.imaging.vector.support.math.Calc;
import com.belvovio.viewer.internal.core.imaging.vector.support.math.Line2;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.geometry6.FloatPoint;

public class SingleStopSampler extends BaseSampler<TriangleRegion> {
    private ArgbColor[] cachedColors;

    public SingleStopSampler(LinearGradientPaint3 gradient, ArgbColor[] stops) {
        super(gradient);
        // The ramp is built once here from only the first entry of stops, which must hold at least
        // one element, and is reused by every sample call.
        cachedColors = buildRamp(gradient.getStartColor(), stops[0]);
    }

    @Override
    public ArgbColor sample(float x, float y, TriangleRegion region) {
        FloatPoint point = new FloatPoint(x, y);
        FloatPoint intersection = Line2.of(region.edgeBC, point).intersect(region.medianA);
        if (intersection == null) {
            return null;
        } else {
            // Not inverted: the ratio is 0 at vertex A and 1 one altitude away; null is returned
            // when the line built from edge BC and the point misses median A.
            double ratio = Calc.distance(intersection, region.vertexA) / region.altitudeA;
            return sampleRamp(cachedColors, ratio);
        }
    }
}
