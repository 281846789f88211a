/*
 * Colors a Triangle by combining the brush's center color with the triangle's startSide and
 * endSide colors, weighted through the brush's blend. The point's depth from vertex A (diff1)
 * selects a target-stop pair and sets the center's weight. The point's position across the
 * triangle, between sides AB and AC, splits the remaining weight between startSide and endSide.
 * Missing intersections yield null, and a depth no pair covers yields the fromInt(0) color.
 */
package com.belvovio.viewer.internal.render.colormap;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.svg.geometry.GeometryUtils;
import com.belvovio.viewer.internal.svg.geometry.Line2D2;
import com.belvovio.viewer.internal.c.a.s.c.path.PathGradientBrush;
import com.belvovio.viewer.internal.c.a.s.c.shapes4.Triangle;

public class TriColorBlendMapper extends SegmentedGradientMapper<Triangle> {

    public TriColorBlendMapper(PathGradientBrush context) {
        super(context);
    }

    @Override
    public ArgbColor map(float x, float y, Triangle polygon) {
        FloatPoint point = new FloatPoint(x, y);
        Line2D2 parallelToB = Line2D2.through(
                polygon.sideBC,
                point);

        // intersect the line parallel to BC with the median from A
        FloatPoint intersectionPoint1 = parallelToB.intersect(polygon.medianA);
        if (intersectionPoint1 == null) {
            return null;
        }
        // diff1 is not clamped, so a depth outside every target pair falls through to the no-match
        // color.
        double diff1 = GeometryUtils.distance(intersectionPoint1, polygon.pointA)
                / polygon.offsetA;

        // The same line intersected with sides AB and AC.
        FloatPoint intersectionAB = parallelToB.intersect(polygon.sideAB);
        FloatPoint intersectionAC = parallelToB.intersect(polygon.sideAC);
        if (intersectionAB == null || intersectionAC == null) {
            return null;
        }

        double d3 = GeometryUtils.distance(intersectionAB, point);
        double d4 = GeometryUtils.distance(intersectionAB, intersectionAC);
        // diff2 is 1 on side AB and 0 on side AC: with the sides 10 apart and the point 3 from AB,
        // diff2 is 0.7 and diff3 is 0.3.
        double diff2 = 1 - d3 / d4;
        double diff3 = 1 - diff2;

        // Pairs are tried from last to first, so the higher pair wins where two pairs share a
        // position.
        for (int i = targetStops.length - 1; i > 0; i--) {
            float minS = sourceStops[i - 1];
            float maxS = sourceStops[i];
            float minD = targetStops[i - 1];
            float maxD = targetStops[i];

            // Swaps source and target stops if targetStops are specified in
            // reverse order.
            if (minD > maxD) {
                float temp = minS;
                minS = maxS;
                maxS = temp;

                temp = minD;
                minD = maxD;
                maxD = temp;
            }

            if (minD <= diff1 && diff1 <= maxD) {
                // The center takes 1 minus the interpolated source value, and each side takes that
                // value, split further by diff2 and diff3. With source value 0.4, the center is
                // scaled by 0.6 and startSide by 0.4 * diff2.
                ArgbColor centerColor = mixColorInverse(diff1,
                        context.getCenterColor(), minD, maxD, minS,
                        maxS);
                ArgbColor startColor = mixColor(diff1,
                        polygon.startSide, minD, maxD, minS, maxS);
                startColor = scaleColor(startColor, diff2);
                ArgbColor endColor = mixColor(diff1, polygon.endSide,
                        minD, maxD, minS, maxS);
                endColor = scaleColor(endColor, diff3);

                // Channels are summed and clamped by makeColor, and the result is opaque.
                int alpha = 255;
                int red = (centerColor.getRed() & 0xFF) + (startColor.getRed() & 0xFF) + (endColor.getRed() & 0xFF);
                int green = (centerColor.getGreen() & 0xFF) + (startColor.getGreen() & 0xFF) + (endColor.getGreen() & 0xFF);
                int blue = (centerColor.getBlue() & 0xFF) + (startColor.getBlue() & 0xFF) + (endColor.getBlue() & 0xFF);
                return makeColor(alpha, red, green, blue);
            }
        }

        // no stop range matched
        return ArgbColor.fromInt(0);
    }
}
