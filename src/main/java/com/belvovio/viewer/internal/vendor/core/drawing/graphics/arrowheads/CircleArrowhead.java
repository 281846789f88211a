package com.belvovio.viewer.internal.vendor.core.drawing.graphics.arrowheads;

import com.belvovio.viewer.internal.vendor.core.drawing.graphics.edges.Edge;
import com.belvovio.viewer.internal.codepages.support.document.graphics.margin.MarginData;
import com.belvovio.viewer.internal.path.PathSink;

/**
 * Draws a rounded arrowhead approximated with cubic Bezier curves.
 * Uses the control point factor 0.5522848f for quarter arcs.
 * The start uses the negated offset vectors.
 */
public class CircleArrowhead implements ArrowheadPainter {

    /**
     * Creates a CircleArrowhead.
     */
    public CircleArrowhead() {
    }

    /**
     * Draws a rounded arrowhead at the start of the path.
     *
     * @param target   the path sink to paint into
     * @param geometry the margin data with anchor point and offset vectors
     * @param side     which edge side the arrowhead belongs to (unused)
     */
    @Override
    public void drawStart(PathSink target, MarginData geometry, Edge.Side side) {
        // Negating both vectors mirrors the shape through the anchor, so the start cap bulges the
        // opposite way from the end cap drawn with the same geometry.
        drawCircle(target, geometry.anchor.getX(), geometry.anchor.getY(), -geometry.bounds.x1, -geometry.bounds.y1, -geometry.bounds.x2, -geometry.bounds.y2);
    }

    /**
     * Draws a rounded arrowhead at the end of the path.
     *
     * @param target   the path sink to paint into
     * @param geometry the margin data with anchor point and offset vectors
     * @param side     which edge side the arrowhead belongs to (unused)
     */
    @Override
    public void drawEnd(PathSink target, MarginData geometry, Edge.Side side) {
        drawCircle(target, geometry.anchor.getX(), geometry.anchor.getY(), geometry.bounds.x1, geometry.bounds.y1, geometry.bounds.x2, geometry.bounds.y2);
    }

    /**
     * Draws a closed outline of two Bezier quarter arcs around the anchor point:
     * from the end of (rx, ry) through its perpendicular to the end of (ox, oy).
     */
    private void drawCircle(PathSink target, float anchorX, float anchorY, float rx, float ry, float ox, float oy) {
        // This is the usual cubic Bezier factor for a quarter circle: control points sit about
        // 0.552 of the radius along each tangent.
        float BEZIER_FACTOR = 0.5522848f;
        // d1 is (rx, ry) turned a quarter turn: (2, 0) gives (0, 2).
        float d1x = -ry;
        float d1y = rx;
        // d2 is (ox, oy) turned the other way, so with o = -r it equals d1; r=(2,0), o=(-2,0)
        // gives d1=d2=(0,2), and the arcs meet there.
        float d2x = oy;
        float d2y = -ox;

        target.moveTo(anchorX + rx, anchorY + ry);
        target.curveTo3(
                anchorX + rx + d1x * BEZIER_FACTOR,
                anchorY + ry + d1y * BEZIER_FACTOR,
                anchorX + d1x + BEZIER_FACTOR * rx,
                anchorY + d1y + BEZIER_FACTOR * ry,
                anchorX + d1x,
                anchorY + d1y);
        target.curveTo3(
                anchorX + d2x + BEZIER_FACTOR * ox,
                anchorY + d2y + BEZIER_FACTOR * oy,
                anchorX + ox + BEZIER_FACTOR * d2x,
                anchorY + oy + BEZIER_FACTOR * d2y,
                anchorX + ox,
                anchorY + oy);
        // Closing draws a straight chord from (ox, oy) back to the starting point.
        target.closePath3();
    }
}
