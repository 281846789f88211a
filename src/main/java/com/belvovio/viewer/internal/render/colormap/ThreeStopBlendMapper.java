/*
 * Colors a Triangle by mixing three colors, one per vertex: the brush's center color at A, and the
 * triangle's startSide and endSide colors at B and C. For each vertex, a line through the point,
 * built from the opposite side, meets that vertex's median. Each color is scaled by one minus the
 * intersection's distance from the vertex over that vertex's offset. The three scaled colors are
 * summed, clamped and made opaque, and any missing intersection yields null.
 */
package com.belvovio.viewer.internal.render.colormap;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.svg.geometry.GeometryUtils;
import com.belvovio.viewer.internal.svg.geometry.Line2D2;
import com.belvovio.viewer.internal.c.a.s.c.path.PathGradientBrush;
import com.belvovio.viewer.internal.c.a.s.c.shapes4.Triangle;

public class ThreeStopBlendMapper extends BaseMapper<Triangle> {
    public ThreeStopBlendMapper(PathGradientBrush context) {
        super(context);
    }

    @Override
    public ArgbColor map(float x, float y, Triangle polygon) {

        FloatPoint point = new FloatPoint(x, y);
        // An intersection at distance 0 from A gives weight 1, and one at distance offsetA gives
        // 0. With offsetA 8 and the intersection 2 from A, the center color is scaled by 0.75.
        Line2D2 parallelToA = Line2D2.through(
                polygon.sideBC,
                point);
        FloatPoint roundPoint1 = parallelToA.intersect(polygon.medianA);
        if (roundPoint1 == null) {
            return null;
        }
        double intersectAD = GeometryUtils.distance(roundPoint1, polygon.pointA);
        double intersectProportionQA = intersectAD / polygon.offsetA;
        double diff = 1 - intersectProportionQA;
        // scaleColor also scales alpha, but only the red, green and blue channels feed the sum
        // below.
        ArgbColor polygonColor1 = scaleColor(context.getCenterColor(), diff);

        Line2D2 parallelToB = Line2D2.through(
                polygon.sideAC,
                point);
        FloatPoint roundPoint2 = parallelToB.intersect(polygon.medianB);
        if (roundPoint2 == null) {
            return null;
        }
        double intersectBD = GeometryUtils.distance(roundPoint2, polygon.pointB);
        double intersectProportionQB = intersectBD / polygon.offsetB;
        double diff2 = 1 - intersectProportionQB;

        ArgbColor polygonColor2 = scaleColor(polygon.startSide, diff2);

        Line2D2 parallelToC = Line2D2.through(
                polygon.sideAB,
                point);
        FloatPoint roundPoint3 = parallelToC.intersect(polygon.medianC);
        if (roundPoint3 == null) {
            return null;
        }
        double intersectCD = GeometryUtils.distance(roundPoint3, polygon.pointC);
        double intersectProportionQC = intersectCD / polygon.offsetC;
        double diff3 = 1 - intersectProportionQC;

        ArgbColor polygonColor3 = scaleColor(polygon.endSide, diff3);

        // Weights are not normalized, so sums past 255 are clamped: red 200 at weight 0.75 (150)
        // plus 130 from another vertex clamps to 255.
        int alpha = 0xFF;
        int red = (polygonColor1.getRed() & 0xFF) + (polygonColor2.getRed() & 0xFF) + (polygonColor3.getRed() & 0xFF);
        int green = (polygonColor1.getGreen() & 0xFF) + (polygonColor2.getGreen() & 0xFF) + (polygonColor3.getGreen() & 0xFF);
        int blue = (polygonColor1.getBlue() & 0xFF) + (polygonColor2.getBlue() & 0xFF) + (polygonColor3.getBlue() & 0xFF);

        alpha = clampChannel(alpha);
        red = clampChannel(red);
        green = clampChannel(green);
        blue = clampChannel(blue);
        return ArgbColor.fromArgb(alpha, red, green, blue);
    }
}
