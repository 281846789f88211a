/*
 * Walks a PathNode as a RenderVisitor and turns its figures, polyline segments and Bezier segments
 * into integer pen commands on a PathWriter. The callbacks share two pieces of state.
 * figureStarted makes the first non-empty segment of each figure emit a moveTo. currentPoint
 * remembers that figure's start, so a closed figure can draw back to it. Coordinates are rounded
 * and turned into deltas against the PathWriter's own pen position, so the writer, not this class,
 * tracks where the pen is.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.swf;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;
import com.belvovio.viewer.internal.foundation.rendering.BezierSegment;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.PathNode;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment2;
import com.belvovio.viewer.internal.foundation.rendering.RenderVisitor;
import com.belvovio.viewer.internal.foundation.rendering.TriplePoint;

/**
 * Translates {@link PathNode} to the output SWF-related structure.
 */
public class GraphicsPathWriter extends RenderVisitor {
    /**
     * Start point of the current figure, not the latest pen position; it changes only when a
     * figure's first segment emits its moveTo.
     */
    private PointF2 currentPoint = PointF2.EMPTY.copy();
    private final PathWriter writer;
    private boolean figureStarted;

    public GraphicsPathWriter(SwfDocument document) {
        this(new PathWriter(document));
    }

    public GraphicsPathWriter(PathWriter pathWriter) {
        this.writer = pathWriter;
    }

    public void draw(PathNode path) {
        path.accept(this);
    }

    @Override
    public void visitPathFigureStart(PathFigure2 figure) {
        this.figureStarted = true;
    }

    @Override
    public void visitPathFigureEnd(PathFigure2 figure) {
        if (figure.isClosed()) {
            this.closeFigure();
        }
    }

    @Override
    public void visitPolyLineSegment(PolyLineSegment2 segment) {
        // An empty polyline returns before touching figureStarted, so the next segment of the same
        // figure still emits the moveTo.
        if(segment.getPoints().size() <= 0) return;

        if (this.figureStarted) {
            segment.getPoints().get(0).copyTo(currentPoint);
            this.moveTo(currentPoint.copy());
            this.figureStarted = false;
        }
        // The loop starts at index 0. Right after a moveTo that point has zero delta and lineTo
        // drops it; in a continuing segment it draws the line from the previous segment's end.
        for (int i = 0; i < segment.getPoints().size(); i++) {
            this.lineTo(segment.getPoints().get(i).copy().copy());
        }
    }

    @Override
    public void visitBezierSegment(BezierSegment segment) {
        if (this.figureStarted) {
            segment.getPoints().getFirstPoint().copyTo(currentPoint);
            this.moveTo(currentPoint.copy());
            this.figureStarted = false;
        } else {
            // A Bezier segment that is not the figure's first is joined to the current pen
            // position by a straight line to its first point.
            this.lineTo(segment.getPoints().getFirstPoint().copy());
        }
        for (TriplePoint triplePoint : segment.getPoints().getTriples()) {
            this.curveTo(triplePoint.getSecond().copy(), triplePoint.getThird().copy());
        }
    }

    private void moveTo(PointF2 point) {
        this.writer.moveTo(TextUtils.roundToInt(point.getX()), TextUtils.roundToInt(point.getY()));
    }

    private void lineTo(PointF2 point) {
        int dx = TextUtils.roundToInt(point.getX()) - this.writer.getCurrentX();
        int dy = TextUtils.roundToInt(point.getY()) - this.writer.getCurrentY();
        if (dx == 0 && dy == 0) {
            return;
        }
        this.writer.lineTo(dx, dy);
    }

    private void curveTo(PointF2 first, PointF2 second) {
        int dx = TextUtils.roundToInt(first.getX()) - this.writer.getCurrentX();
        int dy = TextUtils.roundToInt(first.getY()) - this.writer.getCurrentY();
        // The end point is offset from the rounded control point, not from the pen. For example,
        // pen (10,10), control (12,16) and end (20,20) give 2, 6, 8, 4 and leave the writer's pen
        // at (20,20).
        int dx1 = TextUtils.roundToInt(second.getX()) - TextUtils.roundToInt(first.getX());
        int dy1 = TextUtils.roundToInt(second.getY()) - TextUtils.roundToInt(first.getY());
        this.writer.curveTo(dx, dy, dx1, dy1);
    }

    private void closeFigure() {
        this.writer.lineTo(TextUtils.roundToInt(this.currentPoint.getX()) - this.writer.getCurrentX(), TextUtils.roundToInt(this.currentPoint.getY()) - this.writer.getCurrentY());
    }
}
