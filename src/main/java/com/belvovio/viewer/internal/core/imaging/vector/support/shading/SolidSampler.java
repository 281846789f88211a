/*
 * Samples gradient color bands along the median from vertex A of a triangle region. The bands are
 * built once from the gradient's interpolation colors, while the offsets are fetched on every
 * sample. FlatSampler reuses the same path without inversion.
 */
package com.belvovio.viewer.internal.core.imaging.vector.support.shading;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.LinearGradientPaint3;
import com.belvovio.viewer.internal.common.graphics.render.support.region.TriangleRegion;
import com.belvovio.viewer.internal.core.imaging.vector.support.math.Calc;
import com.belvovio.viewer.internal.core.imaging.vector.support.math.Line2;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.geometry6.FloatPoint;

import java.util.List;

public class SolidSampler extends AntiDiagonalPaintContext<TriangleRegion> {
    /**
     * Protected so that subclasses such as FlatSampler sample the same bands.
     */
    protected List<ArgbColor[]> colorBands;

    public SolidSampler(LinearGradientPaint3 gradient) {
        super(gradient);
        colorBands = buildBands(gradient.getInterpolationColors().getValues());
    }

    @Override
    public ArgbColor sample(float x, float y, TriangleRegion region) {
        FloatPoint point = new FloatPoint(x, y);
        float[] offsets = gradient.getInterpolationColors().getOffsets();
        return sampleAlongMedian(region, point, colorBands, offsets, true);
    }

    // Distance from vertex A along median A, relative to the altitude, optionally inverted.
    protected ArgbColor sampleAlongMedian(TriangleRegion region, FloatPoint point, List<ArgbColor[]> bands, float[] offsets, boolean inverted) {
        FloatPoint intersection = Line2.of(region.edgeBC, point).intersect(region.medianA);
        // When the line built from edge BC and the point does not meet median A, null is returned
        // rather than a color.
        if (intersection == null) {
            return null;
        } else {
            // For an altitude of 100 and an intersection 25 from vertex A, the ratio is 0.25, or
            // 0.75 when inverted, so inversion puts 1 at vertex A.
            double ratio = Calc.distance(intersection, region.vertexA) / region.altitudeA;
            if (inverted) {
                ratio = 1.0 - ratio;
            }

            return blendBands(ratio, bands, offsets);
        }
    }
}
