/*
 * Geometry helpers for shapes: turning transformed points into a flat coordinate list relative to
 * a shape's location, plus distance, direction angle and a perpendicular offset between two
 * points.
 */
package com.belvovio.viewer.internal.c.a.s.c.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.drawing.PointF;
import com.belvovio.viewer.internal.c.a.s.c.drawing.RectangleF;
import com.belvovio.viewer.internal.c.a.s.c.drawing.SizeF;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public class PointGeometry {
    public static ItemList<Long> toEmuPath(PointF[] points, RectangleF shapeLocation,
                                           TransformMatrix transformMatrix) {
        final ItemList<Long> path = new ItemList<Long>();
        // The caller's points are modified: transformed, then shifted by the shape origin below.
        transformMatrix.transformPoints(points);
        for (int j = 0; j < points.length; j++) {
            points[j].setX(points[j].getX() - shapeLocation.getX());
            points[j].setY(points[j].getY() - shapeLocation.getY());

            // Each point adds x then y, multiplied by 12700, so the list holds twice as many
            // entries as points; a point 2 units right of the shape gives 25400.
            path.addItem(TypeUtil.convert(points[j].getX() * 12700, 13));
            path.addItem(TypeUtil.convert(points[j].getY() * 12700, 13));
        }
        return path;
    }

    public static float distance(PointF p1, PointF p2) {
        return (float) MathUtils.sqrt((p2.getX() - p1.getX()) * (p2.getX() - p1.getX()) + (p2.getY() - p1.getY()) * (p2.getY() - p1.getY()));
    }

    public static float angle(PointF p1, PointF p2) {
        // Passing dy first gives the direction from p1 to p2 in radians, from -π to π.
        return (float) MathUtils.atan2(p2.getY() - p1.getY(), p2.getX() - p1.getX());
    }

    /**
     * Turning the direction a quarter turn gives a vector of length k perpendicular to p1 to p2;
     * e.g. (0, 0), (1, 0) and k 2 give about (0, 2).
     */
    public static SizeF offsetAlongNormal(PointF p1, PointF p2, float k) {
        float alpha = angle(p1.copy(), p2.copy());

        return new SizeF(
                (float) (k * MathUtils.cos(alpha + Math.PI / 2)),
                (float) (k * MathUtils.sin(alpha + Math.PI / 2))
        );
    }
}
