/*
 * Shades a triangle by mixing three colors, each scaled by how close the point lies to one vertex:
 * the gradient start color for vertex A, region.colorA for vertex B, and region.colorB for vertex
 * C. For each vertex, a line built from the opposite edge and the point is intersected with that
 * vertex's median. The channel sums of the three scaled colors give an opaque result.
 */
package com.belvovio.viewer.internal.core.imaging.vector.support.shading;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.LinearGradientPaint3;
import com.belvovio.viewer.internal.common.graphics.render.support.region.TriangleRegion;
import com.belvovio.viewer.internal.core.imaging.vector.support.math.Calc;
import com.belvovio.viewer.internal.core.imaging.vector.support.math.Line2;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.geometry6.FloatPoint;

public class SingleColorSampler extends BaseSampler<TriangleRegion> {
    public SingleColorSampler(LinearGradientPaint3 gradient) {
        super(gradient);
    }

    @Override
    public ArgbColor sample(float x, float y, TriangleRegion region) {
        FloatPoint point = new FloatPoint(x, y);
        // Any missing intersection ends sampling with null, so callers must handle a null color.
        FloatPoint intersection = Line2.of(region.edgeBC, point).intersect(region.medianA);
        if (intersection == null) {
            return null;
        } else {
            // The ratio is 1 at vertex A and 0 one altitude away; an intersection 30 units from A
            // with an altitude of 120 gives 0.75.
            double ratio = 1.0 - Calc.distance(intersection, region.vertexA) / region.altitudeA;
            ArgbColor colorA = scaleColor(gradient.getStartColor(), ratio);
            intersection = Line2.of(region.edgeAC, point).intersect(region.medianB);
            if (intersection == null) {
                return null;
            } else {
                ratio = 1.0 - Calc.distance(intersection, region.vertexB) / region.altitudeB;
                ArgbColor colorB = scaleColor(region.colorA, ratio);
                intersection = Line2.of(region.edgeAB, point).intersect(region.medianC);
                if (intersection == null) {
                    return null;
                } else {
                    ratio = 1.0 - Calc.distance(intersection, region.vertexC) / region.altitudeC;
                    ArgbColor colorC = scaleColor(region.colorB, ratio);
                    // Masking with 255 reads each channel as 0 to 255. Three channels can sum to
                    // 765, hence clampChannel before the color is built.
                    int sumR = (colorA.getRed() & 255) + (colorB.getRed() & 255) + (colorC.getRed() & 255);
                    int sumG = (colorA.getGreen() & 255) + (colorB.getGreen() & 255) + (colorC.getGreen() & 255);
                    int sumB = (colorA.getBlue() & 255) + (colorB.getBlue() & 255) + (colorC.getBlue() & 255);
                    return ArgbColor.fromArgb(255, clampChannel(sumR), clampChannel(sumG), clampChannel(sumB));
                }
            }
        }
    }
}
