/*
 * Receives segment callbacks from SvgPathSegHandler and replays each one onto the Path2D given at
 * construction, so parsed path data becomes ordinary Path2D calls. Path2D's string constructor
 * uses it.
 */
package com.belvovio.viewer.internal.html.dom.canvas;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.pathconversion.SvgPathSegHandler;

public class Path2DSegmentSink extends SvgPathSegHandler {
    private Path2D path;

    public Path2DSegmentSink(Path2D path) {
        this.path = path;
    }

    @Override
    protected void onMoveTo(PointF2 p) {
        this.path.moveTo(p.getX(), p.getY());
    }

    @Override
    protected void onLineTo(PointF2 p) {
        this.path.lineTo(p.getX(), p.getY());
    }

    @Override
    protected void onCurveTo(PointF2 p1, PointF2 p2, PointF2 p3) {
        // Curves arrive as cubic control points and an end point, so they go to bezierCurveTo.
        // Float coordinates widen to double here and are narrowed back inside Path2D.
        this.path.bezierCurveTo(p1.getX(), p1.getY(),
                p2.getX(), p2.getY(),
                p3.getX(), p3.getY());
    }

    @Override
    protected void onClosePath() {
        this.path.closePath();
    }
}
