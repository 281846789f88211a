/*
 * Places the "marker-end" group on the last vertex of the recorded path and, for orient auto,
 * turns it along the final segment.
 */
package com.belvovio.viewer.internal.c.a.cd.g.svg.paint;

import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

class MarkerEndRenderer extends MarkerRenderer {
    @Override
    protected String getMarkerName() {
        return "marker-end";
    }

    @Override
    protected void applyMarker(FloatPoint[] points, float refX, float refY, ItemList<Matrix2> matrices,
                               float markerWidth, float markerHeight, float orientAngle, boolean windowsApproach, float scale) {
        Matrix2 m = matrices.get_Item(0);

        // Needs at least two points; the base class calls this only when the recorded path has
        // more than one. The single group it created is matrix 0.
        FloatPoint lastPoint = points[points.length - 1].copy();
        FloatPoint loc = points[points.length - 2].copy(); // Source point.

        if (windowsApproach) {
            // The direction from the second-to-last vertex to the last one, converted from radians
            // to degrees. A segment from (0,0) to (0,5) gives atan2(5, 0) = 90.
            orientAngle = (float) (180.0 * MathOps.atan2(
                    lastPoint.getY() - loc.getY(),
                    lastPoint.getX() - loc.getX())
                    / 3.141592653589793);
        }

        m.translate(lastPoint.getX(), lastPoint.getY());
        m.rotate(orientAngle);
        m.scale(scale, scale);
        m.translate(refX, refY);
    }
}
