package com.belvovio.viewer.internal.vendor.core.drawing.graphics.arrowheads;

import com.belvovio.viewer.internal.vendor.core.drawing.graphics.capshapes.OpenArrowheadShape;
import com.belvovio.viewer.internal.vendor.core.drawing.graphics.edges.Edge;
import com.belvovio.viewer.internal.codepages.support.document.graphics.margin.MarginData;
import com.belvovio.viewer.internal.path.PathSink;

import java.awt.geom.AffineTransform;

/**
 * Draws an open arrowhead using an OpenArrowheadShape for geometry.
 * Each end uses the shape's matching start or end geometry.
 */
public class OpenArrowhead implements ArrowheadPainter {

    /**
     * The shape is built once and holds all geometry; this painter keeps no state of its own.
     */
    private final OpenArrowheadShape shape;

    /**
     * Creates an OpenArrowhead.
     *
     * @param strokeRadius the stroke radius
     * @param transform    the affine transform
     */
    public OpenArrowhead(float strokeRadius, AffineTransform transform) {
        // Radius and transform are fixed here, so a different pen width or transform needs a new
        // painter.
        shape = new OpenArrowheadShape(strokeRadius, transform);
    }

    /**
     * Draws an open arrowhead at the start of the path.
     *
     * @param target   the path sink to paint into
     * @param geometry the margin data with anchor point and offset vectors
     * @param side     which edge side the arrowhead belongs to
     */
    @Override
    public void drawStart(PathSink target, MarginData geometry, Edge.Side side) {
        // The side is passed through unchanged; orientation comes only from the geometry and the
        // shape.
        shape.drawStart(target, geometry, side);
    }

    /**
     * Draws an open arrowhead at the end of the path.
     *
     * @param target   the path sink to paint into
     * @param geometry the margin data with anchor point and offset vectors
     * @param side     which edge side the arrowhead belongs to
     */
    @Override
    public void drawEnd(PathSink target, MarginData geometry, Edge.Side side) {
        shape.drawEnd(target, geometry, side);
    }
}
