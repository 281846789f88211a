/*
 * Samples the same median-based color bands as SolidSampler but passes inverted as false, so the
 * ratio is 0 at vertex A and grows toward edge BC instead of falling.
 */
package com.belvovio.viewer.internal.core.imaging.vector.support.shading;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.LinearGradientPaint3;
import com.belvovio.viewer.internal.common.graphics.render.support.region.TriangleRegion;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.geometry6.FloatPoint;

public class FlatSampler extends SolidSampler {
    public FlatSampler(LinearGradientPaint3 gradient) {
        super(gradient);
    }

    @Override
    public ArgbColor sample(float x, float y, TriangleRegion region) {
        FloatPoint point = new FloatPoint(x, y);
        // The offsets are read from the gradient on each call, while the bands come from the
        // SolidSampler constructor.
        float[] offsets = gradient.getInterpolationColors().getOffsets();
        return sampleAlongMedian(region, point, colorBands, offsets, false);
    }
}
