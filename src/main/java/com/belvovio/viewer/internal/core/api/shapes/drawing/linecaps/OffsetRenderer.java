/*
 * Draws an offset outline segment at a node. The node's two direction vectors are passed to an
 * ArcOutline built over a shared EllipseParams, and the segments it yields are replayed into the
 * caller's sink, shifted to the node origin. paintBack and paintFront choose opposite signs for
 * the vectors: for Side.LEFT, paintBack passes them unchanged and paintFront negates them, and for
 * the other side the signs are swapped. The replay drops closePath and finish, so the segments
 * join whatever path the caller is building.
 */
package com.belvovio.viewer.internal.core.api.shapes.drawing.linecaps;

import com.belvovio.viewer.internal.geometry11.ArcOutline;
import com.belvovio.viewer.internal.geometry11.EllipseParams;
import com.belvovio.viewer.internal.core.imaging.shapes.common.painting.PaintHandler;
import com.belvovio.viewer.internal.c.a.s.c.pathstroke.PathSegment;
import com.belvovio.viewer.internal.c.a.s.c.pathstroke.SegmentContainer;
import com.belvovio.viewer.internal.core.api.shapes.drawing.shapegraph.Node;
import com.belvovio.viewer.internal.core.api.shapes.drawing.shapeoutline.PathSink;
import com.belvovio.viewer.internal.core.api.shapes.drawing.geometry.Endpoints.Side;
import java.awt.geom.AffineTransform;
import java.util.Iterator;

public class OffsetRenderer implements PaintHandler {
    /**
     * Built once from the width and transform and reused by every ArcOutline this renderer
     * creates.
     */
    private final EllipseParams stroker;

    public OffsetRenderer(float width, AffineTransform transform) {
        stroker = new EllipseParams(width, transform);
    }

    @Override
    public void paintBack(PathSink topSink, Node node, Side side) {
        if (side == Side.LEFT) {
            drawSegment(topSink, node.origin.getX(), node.origin.getY(), node.line.coefA, node.line.coefB, node.line.coefC, node.line.minY);
        } else {
            drawSegment(topSink, node.origin.getX(), node.origin.getY(), -node.line.coefA, -node.line.coefB, -node.line.coefC, -node.line.minY);
        }
    }

    @Override
    public void paintFront(PathSink topSink, Node node, Side side) {
        if (side == Side.LEFT) {
            drawSegment(topSink, node.origin.getX(), node.origin.getY(), -node.line.coefA, -node.line.coefB, -node.line.coefC, -node.line.minY);
        } else {
            drawSegment(topSink, node.origin.getX(), node.origin.getY(), node.line.coefA, node.line.coefB, node.line.coefC, node.line.minY);
        }
    }

    /**
     * The outline is computed relative to (0,0), so startX and startY serve only as the
     * translation applied to it afterwards.
     */
    protected void drawSegment(PathSink topSink, float startX, float startY, float endX, float endY, float dirX, float dirY) {
        ArcOutline separateOutline = new ArcOutline(this.stroker, endX, endY, dirX, dirY, false);
        drawOffsetPath(topSink, startX, startY, separateOutline.isReversed(), separateOutline.getOutline());
    }

    /**
     * The outline's own direction flag decides the walk order. The result starts at whichever end
     * the outline reports, and the caller does not choose it.
     */
    private void drawOffsetPath(final PathSink topSink, final float shiftX, final float shiftY, boolean inverted, SegmentContainer container) {
        Iterator iter;

        // Forwards every drawing call shifted by (shiftX, shiftY); closing and finishing are ignored.
        PathSink onSink = new PathSink() {
            @Override
            public void moveTo(float x, float y) {
                topSink.moveTo(shiftX + x, shiftY + y);
            }

            @Override
            public void lineTo(float x, float y) {
                topSink.lineTo(shiftX + x, shiftY + y);
            }

            @Override
            public void quadTo(float x1, float y1, float x, float y) {
                topSink.quadTo(x1 + shiftX, y1 + shiftY, x + shiftX, y + shiftY);
            }

            @Override
            public void curveTo(float x1, float y1, float x2, float y2, float x, float y) {
                topSink.curveTo(x1 + shiftX, y1 + shiftY, x2 + shiftX, y2 + shiftY, x + shiftX, y + shiftY);
            }

            // Ignoring closePath keeps a closed outline from closing the caller's path midway.
            @Override
            public void closePath() {
            }

            // Ignoring finish leaves the end of the whole path to the outer sink's owner.
            @Override
            public void finish() {
            }
        };

        // The reversed or forward iterator is chosen once, and each segment then writes its own
        // moveTo, lineTo or curve calls through the shifting sink.
        for (iter = inverted ? container.getReversedSegments() : container.getSegments(); iter.hasNext(); ) {
            PathSegment segment = (PathSegment) iter.next();
            segment.emitTo(onSink);
        }
    }
}
