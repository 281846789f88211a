/*
 * Adapts node painting to a single drawShape call. The node origin and its two direction vectors
 * are passed in the order set by each side. paintBack passes (coefC,minY) first and (coefA,coefB)
 * second, and paintFront swaps them. Subclasses therefore draw a mirrored shape for the other end
 * without checking which end they are at.
 */
package com.belvovio.viewer.internal.core.api.shapes.drawing.linecaps;

import com.belvovio.viewer.internal.core.imaging.shapes.common.painting.PaintHandler;
import com.belvovio.viewer.internal.core.api.shapes.drawing.shapegraph.Node;
import com.belvovio.viewer.internal.core.api.shapes.drawing.shapeoutline.PathSink;
import com.belvovio.viewer.internal.core.api.shapes.drawing.geometry.Endpoints.Side;

abstract class ShapeRenderer implements PaintHandler {
    @Override
    public void paintBack(PathSink topSink, Node node, Side side) {
        drawShape(topSink, node.origin.getX(), node.origin.getY(), node.line.coefC, node.line.minY, node.line.coefA, node.line.coefB);
    }

    @Override
    public void paintFront(PathSink topSink, Node node, Side side) {
        drawShape(topSink, node.origin.getX(), node.origin.getY(), node.line.coefA, node.line.coefB, node.line.coefC, node.line.minY);
    }

    /**
     * Receives the node origin first, then the leading vector, then the trailing vector.
     * Subclasses build their corners by adding scaled or rotated versions of these vectors to the
     * origin.
     */
    protected abstract void drawShape(PathSink sink, float x, float y, float endX, float endY, float startX, float startY);
}
