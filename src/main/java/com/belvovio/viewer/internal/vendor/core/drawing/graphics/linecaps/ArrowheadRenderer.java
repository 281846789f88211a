package com.belvovio.viewer.internal.vendor.core.drawing.graphics.linecaps;

import com.belvovio.viewer.internal.vendor.core.drawing.graphics.edges.Edge;
import com.belvovio.viewer.internal.codepages.support.document.graphics.margin.MarginData;
import com.belvovio.viewer.internal.path.PathSink;

/**
 * Renders an arrowhead shape at the start or end of a path.
 */
public interface ArrowheadRenderer {

    /**
     * Draws the arrowhead at the start of the path.
     *
     * @param output   the path sink to paint into
     * @param geometry the margin data with anchor point and offset vectors
     * @param side     which edge side the arrowhead belongs to
     */
    void drawStart(PathSink output, MarginData geometry, Edge.Side side);

    /**
     * Draws the arrowhead at the end of the path.
     *
     * @param output   the path sink to paint into
     * @param geometry the margin data with anchor point and offset vectors
     * @param side     which edge side the arrowhead belongs to
     */
    void drawEnd(PathSink output, MarginData geometry, Edge.Side side);
}
