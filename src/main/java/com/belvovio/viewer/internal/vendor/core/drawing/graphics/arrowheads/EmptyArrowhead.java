package com.belvovio.viewer.internal.vendor.core.drawing.graphics.arrowheads;

import com.belvovio.viewer.internal.vendor.core.drawing.graphics.edges.Edge;
import com.belvovio.viewer.internal.codepages.support.document.graphics.margin.MarginData;
import com.belvovio.viewer.internal.path.PathSink;

/**
 * No-op arrowhead implementation for when no arrowhead should be drawn.
 */
public class EmptyArrowhead implements ArrowheadPainter {

    /**
     * Creates an EmptyArrowhead that draws nothing.
     */
    public EmptyArrowhead() {
    }

    /**
     * No-op: does nothing.
     */
    @Override
    public void drawStart(PathSink target, MarginData geometry, Edge.Side side) {
    }

    /**
     * No-op: does nothing.
     */
    @Override
    public void drawEnd(PathSink target, MarginData geometry, Edge.Side side) {
        // no-op
    }
}
