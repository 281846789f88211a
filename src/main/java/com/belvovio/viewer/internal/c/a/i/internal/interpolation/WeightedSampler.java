/*
 * Colours a point of a triangle region for the curve brush. Points inside the region's inner area
 * take the brush's centre colour. Other points blend the centre colour with the start colour of
 * the grid patch that holds them, using one weight for every channel. That weight comes from where
 * the point lies on the ray from the patch's first vertex to the grid baseline.
 */
package com.belvovio.viewer.internal.c.a.i.internal.interpolation;

import com.belvovio.viewer.internal.drawing6.Color2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.core.graphics.engine.internal.geometry.Geometry3;
import com.belvovio.viewer.internal.core.graphics.engine.internal.geometry.Line;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.CurveBrush;
import com.belvovio.viewer.internal.c.a.i.internal.region.Patch;
import com.belvovio.viewer.internal.c.a.i.internal.region.TriangleRegion;

public class WeightedSampler extends SamplerBase<TriangleRegion> {
    public WeightedSampler(CurveBrush source) {
        super(source);
    }

    @Override
    public Color2 sample(float x, float y, TriangleRegion region) {
        if (region.containsArea(x, y))
            return source.getCenterColor();

        FloatPoint targetInCircle = new FloatPoint(x, y);

        Patch startPatch = region.grid.findPatch(targetInCircle);
        // Relative position between the patch vertex and the boundary along the same ray
        double distToCenter = 1.0;
        // A point equal to vertexA would give a zero-length line. In that case the weight stays
        // 1.0, and it also stays 1.0 when the ray never meets the baseline.
        if (!startPatch.vertexA.equals(targetInCircle)) {
            Line sourceLine = new Line(startPatch.vertexA, targetInCircle);
            FloatPoint pointOnCircle = sourceLine.intersect(region.grid.baseline);
            if (pointOnCircle != null) {
                double dist = Geometry3.distance(targetInCircle, startPatch.vertexA);
                double circleRadius = Geometry3.distance(pointOnCircle, startPatch.vertexA);
                // The weight is 1 at vertexA and 0 on the baseline. For example, a point 2 units
                // from vertexA on a ray that meets the baseline at 8 units gives 1 - 2/8 = 0.75.
                distToCenter = 1 - dist / circleRadius;
            }
        }

        int red = interpolate(source.getCenterColor().getR(), startPatch.startColor.getR(), distToCenter);
        int green = interpolate(source.getCenterColor().getG(), startPatch.startColor.getG(), distToCenter);
        int blue = interpolate(source.getCenterColor().getB(), startPatch.startColor.getB(), distToCenter);
        interpolate(source.getCenterColor().getA(), startPatch.startColor.getA(), distToCenter);
        return Color2.fromComponents(255, red, green, blue);
    }
}
