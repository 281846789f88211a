/*
 * Draws a shape for each (parent, child) pair of a node. A compound node is drawn once per child,
 * always with the parent's direction vector. A plain node is paired with itself. paintBack sends
 * the parent's (coefC,minY) vector and the child's (coefC,minY) and (coefA,coefB) vectors to
 * drawPair. paintFront sends the parent's (coefA,coefB) and the child's vectors in the opposite
 * order. Subclasses receive the child origin in (x1,y1).
 */
package com.belvovio.viewer.internal.core.api.shapes.drawing.linecaps;

import com.belvovio.viewer.internal.core.imaging.shapes.common.painting.PaintHandler;
import com.belvovio.viewer.internal.core.api.shapes.drawing.shapegraph.Node;
import com.belvovio.viewer.internal.core.api.shapes.drawing.shapeoutline.PathSink;
import com.belvovio.viewer.internal.core.api.shapes.drawing.geometry.Endpoints.Side;

abstract class PairRenderer implements PaintHandler {
    @Override
    public void paintBack(PathSink topSink, Node node, Side side) {
        // A compound node is never drawn itself here. Only its children are, so a compound node
        // with no children adds nothing.
        if (node.isCompound()) {
            for (Node child : node.getChildren()) {
                drawPairForward(topSink, node, child);
            }
        } else {
            drawPairForward(topSink, node, node);
        }
    }

    @Override
    public void paintFront(PathSink topSink, Node node, Side side) {
        if (node.isCompound()) {
            for (Node child : node.getChildren()) {
                drawPairBackward(topSink, node, child);
            }
        } else {
            drawPairBackward(topSink, node, node);
        }
    }

    /**
     * Argument order: parent vector, child origin, then the child's two vectors. For a plain node,
     * the first and third pairs are the same vector.
     */
    private void drawPairForward(PathSink topSink, Node parentNode, Node child) {
        drawPair(topSink, parentNode.line.coefC, parentNode.line.minY, child.origin.getX(), child.origin.getY(), child.line.coefC, child.line.minY, child.line.coefA, child.line.coefB);
    }

    /**
     * This is the mirror of the forward pairing, with each vector swapped for its counterpart.
     */
    private void drawPairBackward(PathSink topSink, Node parentNode, Node child) {
        drawPair(topSink, parentNode.line.coefA, parentNode.line.coefB, child.origin.getX(), child.origin.getY(), child.line.coefA, child.line.coefB, child.line.coefC, child.line.minY);
    }

    protected abstract void drawPair(PathSink sink, float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3);
}
