/*
 * Colors a triangle by mixing three colors: the brush's start color and the hit tester's firstSide
 * and secondSide colors. A ratio along the cevian from vertex A picks a blend-stop segment and a
 * ramp fraction. A second ratio across the triangle splits the side weight between the two side
 * colors. Any missing intersection gives null.
 */
package com.belvovio.viewer.internal.colormap;

import com.belvovio.viewer.internal.imaging.engine.graphics.render.geometry.Line;
import com.belvovio.viewer.internal.imaging.engine.graphics.render.geometry.LayoutMath;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.drawing.paint.GradientBrush;
import com.belvovio.viewer.internal.geometry.hittest.TriangleHitTester;

public class MultiStopMapper extends RampBase<TriangleHitTester> {
    /**
     * Three stop gradient interpolation.
     */
    public MultiStopMapper(GradientBrush settings) {
        super(settings);
    }

    @Override
    public ArgbColor colorAt(float x, float y, TriangleHitTester hitTester) {
        PointF2 point = new PointF2(x, y);
        PointF2 p;

        Line line = Line.of(hitTester.edgeBC, point);
        p = line.intersect(hitTester.cevianA);
        if (p == null) {
            return null;
        }
        // The ratio is not clamped, so values beyond every stop level fall through to transparent
        // black.
        double alpha = LayoutMath.distance(p, hitTester.vertexA) / hitTester.heightA;

        PointF2 p1 = line.intersect(hitTester.edgeAB);
        PointF2 p2 = line.intersect(hitTester.edgeAC);
        if (p1 == null || p2 == null) {
            return null;
        }

        double nearDistance = LayoutMath.distance(p1, point);
        double spanDistance = LayoutMath.distance(p1, p2);
        // Beta is 1 where the line meets edge AB and 0 where it meets edge AC, and gamma takes the
        // rest, so the two side weights sum to 1.
        double beta = 1.0d - (nearDistance / spanDistance);
        double gamma = 1.0d - beta;

        for (int i = stopLevels.length - 1; i > 0; i--) {
            float f10 = stopOffsets[i - 1];
            float f11 = stopOffsets[i];
            float a0 = stopLevels[i - 1];
            float a1 = stopLevels[i];

            // Descending levels are swapped together with their offsets, so the containment test
            // works whichever way the stops run.
            if (a0 > a1) {
                f10 = stopOffsets[i];
                f11 = stopOffsets[i - 1];
                a0 = stopLevels[i];
                a1 = stopLevels[i - 1];
            }

            if (a0 <= alpha && alpha <= a1) {
                // With a ramp fraction of 0.4 and a beta of 0.75, the start color gets weight 0.6,
                // firstSide 0.3 and secondSide 0.1; makeColor clamps the channel sums.
                ArgbColor color1 = blendRampAway(alpha, settings.getStartColor(), a0, a1, f10, f11);
                ArgbColor color2 = blendRamp(alpha, hitTester.firstSide, a0, a1, f10, f11);
                ArgbColor color3 = blendRamp(alpha, hitTester.secondSide, a0, a1, f10, f11);
                color2 = scaleColor(color2, beta);
                color3 = scaleColor(color3, gamma);
                return makeColor(255,
                        (color1.getRed() & 0xFF) + (color2.getRed() & 0xFF) + (color3.getRed() & 0xFF),
                        (color1.getGreen() & 0xFF) + (color2.getGreen() & 0xFF) + (color3.getGreen() & 0xFF),
                        (color1.getBlue() & 0xFF) + (color2.getBlue() & 0xFF) + (color3.getBlue() & 0xFF));
            }
        }

        // Not in range.
        return ArgbColor.fromArgbInt(0);
    }
}
