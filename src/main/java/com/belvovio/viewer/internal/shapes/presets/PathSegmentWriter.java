/*
 * Receives path visitor callbacks and replays them onto a CharPath. The last end point is kept in
 * pathState, so each drawn segment starts where the previous one ended. visitLine closes the
 * current figure and only moves the pen, visitMove draws a straight segment, visitCurve draws a
 * cubic Bézier, and finish closes the last figure. The callbacks must therefore arrive in path
 * order.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.c.a.s.c.font3.GlyphPoint;
import com.belvovio.viewer.internal.core.port.system.drawing.font3.MoveTo;
import com.belvovio.viewer.internal.c.a.s.c.font3.PathVisitor;
import com.belvovio.viewer.internal.c.a.s.c.font3.Triangle;
import com.belvovio.viewer.internal.drawing8.FloatPoint;

/// <summary>
/// Replays path visitor callbacks as line and cubic curve segments on a CharPath.
/// </summary>
final class PathSegmentWriter implements PathVisitor {
    private final CharPath sink;
    /**
     * Pen position shared by every callback: each drawing callback reads it as the segment start
     * and then overwrites it with the segment end.
     */
    private FloatPoint pathState = new FloatPoint();

    public PathSegmentWriter(CharPath sink) {
        this.sink = sink;
    }

    @Override
    public final void visitLine(GlyphPoint p) {
        sink.closeFigure();
        pathState.setX((float) p.getXPos());
        pathState.setY((float) p.getYPos());
    }

    @Override
    public final void visitMove(MoveTo m) {
        float moveX = (float) m.getX();
        float moveY = (float) m.getY();
        sink.addLine(pathState.getX(), pathState.getY(), moveX, moveY);
        pathState.setX(moveX);
        pathState.setY(moveY);
    }

    @Override
    public final void visitCurve(Triangle tr) {
        float endX = (float) tr.getX2();
        float endY = (float) tr.getY2();
        // Points 0 and 1 of the triangle are passed as the two control points and point 2 as the
        // end point, all narrowed from double to float.
        sink.addBezier(pathState.getX(), pathState.getY(), (float) tr.getX0(), (float) tr.getY0(), (float) tr.getX1(), (float) tr.getY1(), endX, endY);
        pathState.setX(endX);
        pathState.setY(endY);
    }

    @Override
    public final void finish() {
        sink.closeFigure();
    }
}
