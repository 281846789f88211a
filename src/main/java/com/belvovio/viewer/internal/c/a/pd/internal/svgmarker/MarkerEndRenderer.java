/*
 * Places an end marker at the last point of a flattened path by setting the marker canvas's
 * matrix: translate to that point, rotate, then scale by the marker size. Without a numeric
 * orient, the rotation follows the last segment, from the second-to-last point to the last, in
 * degrees; index is not used.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgmarker;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

class MarkerEndRenderer extends MarkerRenderer {
    @Override
    protected void drawMarker(PointF2[] points, Matrix2 newTransformMatrix, float width, float height, int index) {
        drawMarkerWithAngle(points, newTransformMatrix, width, height, index, null);
    }

    @Override
    protected void drawMarkerWithAngle(PointF2[] points, Matrix2 newTransformMatrix, float width, float height, int index, Float givenAngle) {
        // Needs two points when no angle is given; renderMarkers returns earlier for one or fewer.
        PointF2 point = points[points.length - 1].deepClone();
        float angle;
        if (givenAngle == null) {
            PointF2 point2 = points[points.length - 2].deepClone();
            angle = TypeHelper.castToFloat(MathHelper.atan2(point.getY() - point2.getY(), point.getX() - point2.getX()) * 180.0
                    / 3.141592653589793, 14);
        } else {
            angle = givenAngle;
        }

        // The matrix starts as identity in renderMarkers, which afterwards translates it by the
        // negated ref point.
        newTransformMatrix.translate(point.getX(), point.getY());
        newTransformMatrix.rotate(angle);
        newTransformMatrix.scale(width, height);
    }

    @Override
    protected String markerAttributeName() {
        return "marker-end";
    }
}
