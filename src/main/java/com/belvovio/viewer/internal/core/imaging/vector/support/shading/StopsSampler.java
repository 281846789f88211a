/*
 * Shades a triangle by mapping the point's position along median A to a ratio and passing it,
 * together with bands created once, to sampleBands.
 */
package com.belvovio.viewer.internal.core.imaging.vector.support.shading;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.LinearGradientPaint3;
import com.belvovio.viewer.internal.common.graphics.render.support.region.TriangleRegion;
import com.belvovio.viewer.internal.core.imaging.vector.support.math.Calc;
import com.belvovio.viewer.internal.core.imaging.vector.support.math.Line2;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.geometry6.FloatPoint;

import java.util.List;

public class StopsSampler extends BandSampler<TriangleRegion> {
    /**
     * The field initializer runs after the superclass constructor has returned, so createBands
     * runs only once per sampler and after the superclass setup.
     */
    private List<ArgbColor[]> colorBands = this.createBands();

    public StopsSampler(LinearGradientPaint3 gradient) {
        super(gradient);
    }

    @Override
    public ArgbColor sample(float x, float y, TriangleRegion region) {
        FloatPoint point = new FloatPoint(x, y);
        FloatPoint intersection = Line2.of(region.edgeBC, point).intersect(region.medianA);
        if (intersection == null) {
            return null;
        } else {
            // The ratio is 1 at vertex A and 0 one altitude away; null is returned if the line
            // built from edge BC and the point misses median A.
            double ratio = 1.0 - Calc.distance(intersection, region.vertexA) / region.altitudeA;
            return this.sampleBands(this.colorBands, region, ratio);
        }
    }
}
