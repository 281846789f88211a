package com.belvovio.viewer.internal.vendor.core.drawing.graphics.arrowheads;

import com.belvovio.viewer.internal.vendor.core.drawing.graphics.edges.Edge;
import com.belvovio.viewer.internal.codepages.support.document.graphics.margin.MarginData;
import com.belvovio.viewer.internal.path.PathSink;

/**
 * Draws a triangular arrowhead from the anchor point and two offset vectors.
 */
public class TriangleArrowhead implements ArrowheadPainter {

    /**
     * Creates a TriangleArrowhead.
     */
    public TriangleArrowhead() {
    }

    /**
     * Draws a triangle arrowhead at the start of the path, using the negated
     * offset vectors.
     *
     * @param target   the path sink to paint into
     * @param geometry the margin data with anchor point and offset vectors
     * @param side     which edge side the arrowhead belongs to (unused)
     */
    @Override
    public void drawStart(PathSink target, MarginData geometry, Edge.Side side) {
        // Negated vectors mirror the triangle through the anchor so the start tip faces the other
        // way.
        drawTriangle(target, geometry.anchor.getX(), geometry.anchor.getY(), -geometry.bounds.x1, -geometry.bounds.y1, -geometry.bounds.x2, -geometry.bounds.y2);
    }

    /**
     * Draws a triangle arrowhead at the end of the path.
     *
     * @param target   the path sink to paint into
     * @param geometry the margin data with anchor point and offset vectors
     * @param side     which edge side the arrowhead belongs to (unused)
     */
    @Override
    public void drawEnd(PathSink target, MarginData geometry, Edge.Side side) {
        drawTriangle(target, geometry.anchor.getX(), geometry.anchor.getY(), geometry.bounds.x1, geometry.bounds.y1, geometry.bounds.x2, geometry.bounds.y2);
    }

    /**
     * Draws a closed triangle through the end of the first vector, its perpendicular
     * and the end of the second vector, all relative to the anchor point.
     */
    private void drawTriangle(PathSink target, float anchorX, float anchorY, float dx1, float dy1, float dx2, float dy2) {
        target.moveTo(anchorX + dx1, anchorY + dy1);
        // The middle vertex is the first vector turned a quarter turn: anchor (10,10), v1=(3,0),
        // v2=(-3,0) give vertices (13,10), (10,13), (7,10).
        target.lineTo3(anchorX - dy1, anchorY + dx1);
        target.lineTo3(anchorX + dx2, anchorY + dy2);
        // Closing adds the base edge from the second vector's end back to the first.
        target.closePath3();
    }
}
