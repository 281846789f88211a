package com.belvovio.viewer.internal.vendor.core.drawing.graphics.arrowheads;

import com.belvovio.viewer.internal.vendor.core.drawing.graphics.edges.Edge;
import com.belvovio.viewer.internal.codepages.support.document.graphics.margin.MarginData;
import com.belvovio.viewer.internal.path.PathSink;

/**
 * Paints an arrowhead shape at the start or end of a path.
 * Receives the MarginData containing the anchor point and offset vectors
 * for the specific end.
 */
public interface ArrowheadPainter {

    /**
     * Paints the arrowhead at the start of the path.
     *
     * @param target   the path sink to paint into
     * @param geometry the margin data with anchor point and offset vectors
     * @param side     which edge side the arrowhead belongs to
     */
    void drawStart(PathSink target, MarginData geometry, Edge.Side side);

    /**
     * Paints the arrowhead at the end of the path.
     *
     * @param target   the path sink to paint into
     * @param geometry the margin data with anchor point and offset vectors
     * @param side     which edge side the arrowhead belongs to
     */
    void drawEnd(PathSink target, MarginData geometry, Edge.Side side);
}
