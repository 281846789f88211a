/*
 * Colors a point of a blended triangle region. Points inside the region's triangle take the
 * gradient start color. Other points are shaded by their position within the strip that contains
 * them, blending the start color toward that strip's colorA, and the result is always opaque.
 */
package com.belvovio.viewer.internal.core.imaging.vector.support.shading;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.LinearGradientPaint3;
import com.belvovio.viewer.internal.common.graphics.render.support.region.BlendedTriangleRegion;
import com.belvovio.viewer.internal.common.graphics.render.support.region.SubdividedRegion;
import com.belvovio.viewer.internal.common.graphics.render.support.region.TriangleRegion;
import com.belvovio.viewer.internal.core.imaging.vector.support.math.Calc;
import com.belvovio.viewer.internal.core.imaging.vector.support.math.Line2;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.geometry6.FloatPoint;

public class FlatAlphaSampler extends BaseSampler<BlendedTriangleRegion> {
    public FlatAlphaSampler(LinearGradientPaint3 gradient) {
        super(gradient);
    }

    @Override
    public ArgbColor sample(float x, float y, BlendedTriangleRegion region) {
        if (region.containsTriangle(x, y)) {
            return gradient.getStartColor();
        } else {
            FloatPoint point = new FloatPoint(x, y);
            SubdividedRegion strips = region.strips;
            TriangleRegion strip = strips.findStrip(point);
            // The ratio is 1 at the strip's vertexA and falls to 0 where the line from vertexA
            // through the point meets the strips' side line; a point halfway between gives 0.5.
            double ratio;
            // A point equal to vertexA would give a line with no direction, so that case is
            // handled before a line is built.
            if (strip.vertexA.equals(point)) {
                ratio = 1.0;
            } else {
                Line2 line = new Line2(strip.vertexA, point);
                FloatPoint intersection = line.intersect(strips.sideLine);
                // If the line misses the side line, the point is treated as if it sat at vertexA.
                if (intersection == null) {
                    ratio = 1.0;
                } else {
                    ratio = 1.0 - Calc.distance(point, strip.vertexA) / Calc.distance(intersection, strip.vertexA);
                }
            }

            int red = interpolateChannel(gradient.getStartColor().getRed(), strip.colorA.getRed(), ratio);
            int green = interpolateChannel(gradient.getStartColor().getGreen(), strip.colorA.getGreen(), ratio);
            int blue = interpolateChannel(gradient.getStartColor().getBlue(), strip.colorA.getBlue(), ratio);
            interpolateChannel(gradient.getStartColor().getAlpha(), strip.colorA.getAlpha(), ratio);
            // The output alpha is fixed at 255 whatever the gradient and strip alphas are.
            return ArgbColor.fromArgb(255, red, green, blue);
        }
    }
}
