/*
 * Places the "marker-start" group on the first vertex of the recorded path and, for orient auto,
 * turns it along the first segment.
 */
package com.belvovio.viewer.internal.c.a.cd.g.svg.paint;

import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

class MarkerStartRenderer extends MarkerRenderer {

    @Override
    protected String getMarkerName() {
        return "marker-start";
    }

    @Override
    protected void applyMarker(FloatPoint[] points, float refX, float refY, ItemList<Matrix2> matrices,
                               float markerWidth, float markerHeight, float orientAngle, boolean windowsApproach, float scale) {
        Matrix2 m = matrices.get_Item(0);

        FloatPoint firstPoint = points[0].copy();
        // Reads points[1], so this relies on the base class passing at least two vertices.
        FloatPoint target = points[1].copy(); // Target point.

        if (windowsApproach) {
            // The direction from the first vertex to the second, in degrees. For (0,0) to (10,0),
            // atan2(0, 10) gives 0.
            orientAngle = (float) (180.0 * MathOps.atan2(
                    target.getY() - firstPoint.getY(),
                    target.getX() - firstPoint.getX())
                    / 3.141592653589793);
        }

        // The vertex translation comes first and the reference offset last, the same call order
        // the end and mid renderers use.
        m.translate(firstPoint.getX(), firstPoint.getY());
        m.rotate(orientAngle);
        m.scale(scale, scale);
        m.translate(refX, refY);
    }
}
