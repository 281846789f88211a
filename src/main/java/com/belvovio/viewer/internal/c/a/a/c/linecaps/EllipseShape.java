/*
 * Draws a closed cap from two cubic Bézier arcs. The first goes from center+p1 to p1 turned a
 * quarter turn, and the second goes from there to center+p2. The arcs use the quarter-circle
 * constant scaled by the vectors themselves, so the vector lengths act as radii.
 */
package com.belvovio.viewer.internal.c.a.a.c.linecaps;

import com.belvovio.viewer.internal.render.path.PathSink;

public class EllipseShape extends ShapeDrawer {

    @Override
    protected void drawShape(PathSink path, float centerX, float centerY, float p1x, float p1y, float p2x, float p2y) {
        // The first arc's control points lie 0.5522848 times the perpendicular from center+p1 and
        // 0.5522848 times p1 from its end at (centerX - p1y, centerY + p1x).
        float x1 = centerX + p1x - 0.5522848F * p1y;
        float y1 = centerY + p1y + 0.5522848F * p1x;
        float x1_1 = centerX - p1y + 0.5522848F * p1x;
        float y1_1 = centerY + p1x + 0.5522848F * p1y;
        float x2 = centerX - p1y;
        float y2 = centerY + p1x;

        path.moveTo2(centerX + p1x, centerY + p1y);
        path.curveTo2(x1, y1, x1_1, y1_1, x2, y2);

        // This arc starts from p2 turned the other way, (p2y, -p2x), which equals the current
        // point when p2 is the negation of p1.
        float x2_1 = centerX + p2y + 0.5522848F * p2x;
        float y2_1 = centerY - p2x + 0.5522848F * p2y;
        float x1_2 = centerX + p2x + 0.5522848F * p2y;
        float y2_2 = centerY + p2y - 0.5522848F * p2x;
        float x2_2 = centerX + p2x;
        float y3_1 = centerY + p2y;

        path.curveTo2(x2_1, y2_1, x1_2, y2_2, x2_2, y3_1);

        path.closePath2();
    }
}
