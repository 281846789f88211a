/*
 * Samples an elliptical arc into points. It takes a center, a start point and a second point from
 * the W, X and Z coordinate arrays, and start and end fractions of a full turn from the Y array.
 * The two distances from the center become the radii, and the three points give the plane normal.
 * ellipsePoint is then called once per angle step, measured from the unit direction toward the
 * start point.
 */
package com.belvovio.viewer.internal.graphics.tessellation;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.shapes4.VertexSet;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.geometry2.CurveGeometry;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class ConicArcPoints extends PrimitiveDrawable {
    public ConicArcPoints(VertexSet vertexSet) {
        super(vertexSet);
    }

    @Override
    public ItemList<Vector4> createPoints() {
        VertexSet primitive = (VertexSet) getPrimitive();
        Vector4 center = new Vector4(primitive.getWCoords()[0], primitive.getWCoords()[1], primitive.getWCoords()[2], 1);
        Vector4 start = new Vector4(primitive.getXCoords()[0], primitive.getXCoords()[1], primitive.getXCoords()[2], 1);
        Vector4 business = new Vector4(primitive.getZCoords()[0], primitive.getZCoords()[1], primitive.getZCoords()[2], 1);
        // The normal of the plane through center, start and second point is passed to ellipsePoint
        // as the axis the angle turns about.
        Vector4 axis = Vector4.normalOf(center, start, business);
        float startRadius = (float) Vector4.distance(center, start);
        float endRadius = (float) Vector4.distance(center, business);
        // Unit vector from the center toward the start point, used as the zero-angle direction of
        // the arc.
        Vector4 cont = new Vector4(
                (start.getX() - center.getX()) / startRadius,
                (start.getY() - center.getY()) / startRadius,
                (start.getZ() - center.getZ()) / startRadius,
                1);
        ItemList<Vector4> points = new ItemList<>();
        // The Y values are fractions of a turn and are scaled to degrees, so 0.25 and 0.5 become
        // 90 and 180. Equal angles match neither branch and return an empty list.
        float startAngle = primitive.getYCoords()[0] * 360;
        float endAngle = primitive.getYCoords()[1] * 360;
        if (endAngle > startAngle) {
            // The span is split into its rounded degree count plus one equal steps. For example,
            // 90 to 180 is a span of 90, giving 91 steps of about 0.989 degrees each. The float
            // sum is compared with <=, so the last sample may fall just short of the end angle.
            float anglePart = (endAngle - startAngle) / (float) (MathOps.roundHalfEven(endAngle - startAngle) + 1);
            for (float angle = startAngle; angle <= endAngle; angle += anglePart) {
                points.addItem(CurveGeometry.ellipsePoint(startRadius, endRadius, center, cont, axis, angle, 0));
            }
        } else if (endAngle < startAngle) {
            // the arc wraps past 360 degrees: first up to 360, then from 0 to the end angle
            float anglePart = (360 - startAngle) / (float) (MathOps.roundHalfEven(360 - startAngle) + 1);
            // A start of exactly 360 gives a step of 0, which would keep the loop from advancing,
            // so that loop is skipped.
            if (anglePart != 0) {
                for (float angle = startAngle; angle <= 360; angle += anglePart) {
                    points.addItem(CurveGeometry.ellipsePoint(startRadius, endRadius, center, cont, axis, angle, 0));
                }
            }
            anglePart = endAngle / (float) (MathOps.roundHalfEven(endAngle) + 1);
            // An end angle of 0 likewise gives a step of 0, and this loop is skipped.
            if (anglePart != 0) {
                for (float angle = 0; angle <= endAngle; angle += anglePart) {
                    points.addItem(CurveGeometry.ellipsePoint(startRadius, endRadius, center, cont, axis, angle, 0));
                }
            }
        }
        return points;
    }
}
