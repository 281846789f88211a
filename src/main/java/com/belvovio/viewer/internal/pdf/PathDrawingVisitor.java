/*
 * Streams path figures to a PathWriter as move, line, curve and close commands while the render
 * visitor walks each figure. newFigure is set at every figure start so the first segment that
 * draws anything opens the figure with a moveTo; later segments continue from the current point.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.foundation.rendering.BezierSegment;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment2;
import com.belvovio.viewer.internal.foundation.rendering.RenderVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.PathWriter;

class PathDrawingVisitor extends RenderVisitor {
    private final PathWriter pathSink;
    private float offset;
    private boolean newFigure;

    public PathDrawingVisitor(PathWriter pathSink) {
        this.pathSink = pathSink;
    }

    public PathDrawingVisitor(PathWriter pathSink, float offset) {
        this(pathSink);
        this.offset = offset;
    }

    @Override
    public void visitPathFigureStart(PathFigure2 pathFigure) {
        newFigure = true;
    }

    @Override
    public void visitPathFigureEnd(PathFigure2 pathFigure) {
        // Closing happens only at figure end and only for closed figures; open figures are left
        // without a close command.
        if (pathFigure.isClosed()) {
            pathSink.closeFigure();
        }
    }

    @Override
    public void visitPolyLineSegment(PolyLineSegment2 polyLineSeg) {
        // An empty polyline draws nothing and leaves newFigure set, so the next segment still
        // opens the figure.
        if (polyLineSeg.getPoints().size() <= 0) {
            return;
        }

        if (newFigure) {
            PointF2 pt = polyLineSeg.getPoints().get(0).copy();
            pathSink.moveTo(pt.getX(), pt.getY());
            newFigure = false;
        }

        // The loop includes the first point, so right after the moveTo a zero-length line to that
        // same point is emitted.
        for (PointF2 pt : polyLineSeg.getPoints()) {
            pathSink.lineTo(pt.getX(), pt.getY());
        }
    }

    @Override
    public void visitBezierSegment(BezierSegment bezierSeg) {
        if (newFigure) {
            pathSink.moveTo(
                    bezierSeg.getPoints().getStart().getX(),
                    bezierSeg.getPoints().getStart().getY()
            );
            newFigure = false;
        } else {
            // A Bezier in the middle of a figure first draws a straight line to its own start,
            // joining it to wherever the previous segment ended.
            pathSink.lineTo(
                    bezierSeg.getPoints().getStart().getX(),
                    bezierSeg.getPoints().getStart().getY()
            );
        }

        pathSink.curveTo(
                bezierSeg.getPoints().getControl1().getX(),
                bezierSeg.getPoints().getControl1().getY(),
                bezierSeg.getPoints().getControl2().getX(),
                bezierSeg.getPoints().getControl2().getY(),
                bezierSeg.getPoints().getEnd().getX(),
                bezierSeg.getPoints().getEnd().getY()
        );
    }
}
