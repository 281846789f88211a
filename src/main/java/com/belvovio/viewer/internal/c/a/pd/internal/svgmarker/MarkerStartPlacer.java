/*
 * Positions the start marker of a path by building its drawing transform. The matrix is first
 * moved to the first point. It is then rotated, either by the given angle or by one derived from
 * the first two points, and finally scaled to the marker size. drawMarker is the entry point
 * without an angle and defers to drawMarkerWithAngle.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgmarker;

import com.belvovio.viewer.internal.foundation.drawing.DrawingMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

class MarkerStartPlacer extends MarkerRenderer {

    @Override
    protected void drawMarker(PointF2[] points, DrawingMatrix transform, float markerWidth, float markerHeight, int vbHeight) {
        this.drawMarkerWithAngle(points, transform, markerWidth, markerHeight, vbHeight, null);
    }


    @Override
    protected void drawMarkerWithAngle(PointF2[] points, DrawingMatrix mtx, float real_mw, float real_mh, int viewboxheight, Float givenAngle) {
        PointF2 p0 = points[0].copy();
        float angle;
        if (givenAngle == null) {
            PointF2 p1 = points[1].copy();
            float dx = p0.getX() - p1.getX(); // P1 -> P0
            float dy = p0.getY() - p1.getY(); // P1 -> P0
            // Without a given angle, at least two points are needed. The angle points from the
            // second point to the first and is in degrees: p0 (0,0) and p1 (10,0) give atan2(0,
            // −10) = 180°.
            angle = TypeHelper.castToFloat(MathHelper.atan2(dy, dx) * 180.0 / 3.141592653589793, 14);
        } else {
            angle = givenAngle;
        }

        // The steps are applied to the caller's matrix in place, and in this order, so the scale
        // acts in the rotated, translated frame.
        mtx.translate(p0.getX(), p0.getY());
        mtx.rotate(angle);
        mtx.scale(real_mw, real_mh);
    }

    @Override
    protected String markerAttributeName() {
        return "marker-start";
    }

}
