/*
 * Places the marker with the given index on an interior vertex of a flattened path, setting the
 * marker canvas's matrix by translating, rotating and scaling by the marker size. renderMarkers
 * calls it once per interior vertex, so index runs from 0 to points.length − 3.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgmarker;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

class MarkerMidRenderer extends MarkerRenderer {
    @Override
    protected void drawMarker(PointF2[] points, Matrix2 newTransformMatrix, float width, float height, int index) {
        drawMarkerWithAngle(points, newTransformMatrix, width, height, index, null);
    }

    @Override
    protected void drawMarkerWithAngle(PointF2[] points, Matrix2 newTransformMatrix, float width, float height, int index, Float angle) {
        float givenAngle;
        if (angle == null) {
            // Marker index i sits on vertex i+1, which is always interior. Without an orient, the
            // angle is that of the vector from vertex i to vertex i+1.
            PointF2 p1 = points[index].deepClone();
            PointF2 p2 = points[index + 1].deepClone();
            // Example: vertices (0,0) then (0,5) give atan2(5, 0) = 90°.
            givenAngle = TypeHelper.castToFloat(MathHelper.atan2(p2.getY() - p1.getY(), p2.getX() - p1.getX()) * 180.0
                    / 3.141592653589793, 14);
        } else {
            givenAngle = angle;
        }
        // The translation uses the vertex itself, not the segment's start; renderMarkers later
        // shifts by the negated ref point.
        newTransformMatrix.translate(points[index + 1].deepClone().getX(), points[index + 1].deepClone().getY());
        newTransformMatrix.rotate(givenAngle);
        newTransformMatrix.scale(width, height);
    }

    @Override
    protected String markerAttributeName() {
        return "marker-mid";
    }
}
