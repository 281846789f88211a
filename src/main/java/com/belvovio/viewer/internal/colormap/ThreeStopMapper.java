/*
 * Colors a triangle by weighting three colors by their closeness to each vertex: the start color
 * for vertex A, firstSide for B and secondSide for C. Each weight comes from the same
 * construction: a line through the point, built from the opposite edge, is intersected with that
 * vertex's cevian. The scaled colors are summed, clamped and given full opacity. If any
 * intersection is missing, the result is null.
 */
package com.belvovio.viewer.internal.colormap;

import com.belvovio.viewer.internal.imaging.engine.graphics.render.geometry.Line;
import com.belvovio.viewer.internal.imaging.engine.graphics.render.geometry.LayoutMath;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.drawing.paint.GradientBrush;
import com.belvovio.viewer.internal.geometry.hittest.TriangleHitTester;

public class ThreeStopMapper extends BaseMapper<TriangleHitTester> {
    /**
     * Three stop gradient interpolation.
     */
    public ThreeStopMapper(GradientBrush settings) {
        super(settings);
    }

    @Override
    public ArgbColor colorAt(float x, float y, TriangleHitTester hitTester) {
        PointF2 point = new PointF2(x, y);
        PointF2 p;

        p = Line.of(hitTester.edgeBC, point).intersect(hitTester.cevianA);
        if (p == null) {
            return null;
        }
        // The weight is 1 at vertex A and falls to 0 at distance heightA along the cevian.
        double alpha = 1.0d - LayoutMath.distance(p, hitTester.vertexA) / hitTester.heightA;
        ArgbColor rgb1 = scaleColor(settings.getStartColor(), alpha);

        p = Line.of(hitTester.edgeAC, point).intersect(hitTester.cevianB);
        if (p == null) {
            return null;
        }
        double beta = 1.0d - LayoutMath.distance(p, hitTester.vertexB) / hitTester.heightB;
        ArgbColor rgb2 = scaleColor(hitTester.firstSide, beta);

        p = Line.of(hitTester.edgeAB, point).intersect(hitTester.cevianC);
        if (p == null) {
            return null;
        }
        double gamma = 1.0d - LayoutMath.distance(p, hitTester.vertexC) / hitTester.heightC;
        ArgbColor rgb3 = scaleColor(hitTester.secondSide, gamma);

        // Weights of 0.5, 0.3 and 0.2 on reds of 200, 100 and 50 give 100 + 30 + 10 = 140; sums
        // above 255 are clamped.
        return ArgbColor.fromArgb(255,
                clampChannel((rgb1.getRed() & 0xFF) + (rgb2.getRed() & 0xFF) + (rgb3.getRed() & 0xFF)),
                clampChannel((rgb1.getGreen() & 0xFF) + (rgb2.getGreen() & 0xFF) + (rgb3.getGreen() & 0xFF)),
                clampChannel((rgb1.getBlue() & 0xFF) + (rgb2.getBlue() & 0xFF) + (rgb3.getBlue() & 0xFF)));
    }
}
