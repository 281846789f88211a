package com.belvovio.viewer.internal.vendor.core.drawing.graphics.arrowheads;

import com.belvovio.viewer.internal.vendor.core.drawing.graphics.capshapes.ClosedArrowheadShape;
import com.belvovio.viewer.internal.vendor.core.drawing.graphics.edges.Edge;
import com.belvovio.viewer.internal.codepages.support.document.graphics.margin.MarginData;
import com.belvovio.viewer.internal.path.PathSink;

import java.awt.geom.AffineTransform;

/**
 * Draws a closed arrowhead using a ClosedArrowheadShape for geometry.
 */
public class ClosedArrowhead implements ArrowheadPainter {

    /**
     * Holds all geometry; the painter only forwards calls to it.
     */
    private final ClosedArrowheadShape shape;

    /**
     * Creates a ClosedArrowhead.
     *
     * @param strokeRadius the stroke radius
     * @param transform    the affine transform
     */
    public ClosedArrowhead(float strokeRadius, AffineTransform transform) {
        // Fixed at construction: a new stroke radius or transform needs a new instance.
        shape = new ClosedArrowheadShape(strokeRadius, transform);
    }

    /**
     * Draws a closed arrowhead at the start of the path.
     *
     * @param target   the path sink to paint into
     * @param geometry the margin data with anchor point and offset vectors
     * @param side     which edge side the arrowhead belongs to
     */
    @Override
    public void drawStart(PathSink target, MarginData geometry, Edge.Side side) {
        shape.drawStart(target, geometry, side);
    }

    /**
     * Draws a closed arrowhead at the end of the path.
     *
     * @param target   the path sink to paint into
     * @param geometry the margin data with anchor point and offset vectors
     * @param side     which edge side the arrowhead belongs to
     */
    @Override
    public void drawEnd(PathSink target, MarginData geometry, Edge.Side side) {
        // Each end maps to the shape's matching method, so any start/end difference lives in
        // ClosedArrowheadShape.
        shape.drawEnd(target, geometry, side);
    }
}
