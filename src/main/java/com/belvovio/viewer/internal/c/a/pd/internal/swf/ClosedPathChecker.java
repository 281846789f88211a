/*
 * Decides whether a path forms one connected closed outline by tracking endpoints while visiting
 * it. Each later figure must begin where the previous segment ended, and the path must end where
 * its first segment began. A figure marked closed resets the running end to that figure's first
 * point before the next check. isClosed runs a fresh checker and also reports true for an empty
 * path.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.swf;

import com.belvovio.viewer.internal.foundation.rendering.BezierSegment;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.PathNode;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment2;
import com.belvovio.viewer.internal.foundation.rendering.RenderVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;

/**
 * This visitor selects whether specified path is closed or not.
 */
public class ClosedPathChecker extends RenderVisitor {
    /**
     * startPoint is the first point of the path, lastFigurePoint is the first point of the current
     * figure, and endPoint is the last point reached; closed starts true and can only be cleared
     * by the & checks.
     */
    private PointF2 startPoint = new PointF2();
    private PointF2 lastFigurePoint = new PointF2();
    private PointF2 endPoint = new PointF2();
    private boolean inPath;
    private boolean inFigure;
    private boolean closed = true;

    private ClosedPathChecker() {
    }

    /**
     * Creates new instance of ClosedPathChecker and runs it for the specified path.
     *
     * @param path The path.
     */
    public static boolean isClosed(PathNode path) {
        ClosedPathChecker checker = new ClosedPathChecker();
        path.accept(checker);
        return checker.closed || path.isEmpty();
    }

    @Override
    public void visitPathStart(PathNode path) {
        this.inPath = true;
    }

    @Override
    public void visitPathFigureStart(PathFigure2 pathFigure) {
        this.inFigure = true;
    }

    @Override
    public void visitPolyLineSegment(PolyLineSegment2 segment) {
        // An empty polyline returns before the flags are cleared, so the next segment still counts
        // as the first one of its path or figure.
        if (segment.getPoints().size() <= 0)
            return;

        // The first segment after visitPathStart fixes both the path start and the current figure
        // start; it is not compared with endPoint because nothing has been drawn before it.
        if (this.inPath) {
            ((PointF2) segment.getPoints().get(0)).copyTo(this.startPoint);
            this.startPoint.copyTo(this.lastFigurePoint);
        }
        // The first segment of each later figure must start where the previous one ended; e.g. a
        // figure ending at (10,0) followed by one starting at (10,0) keeps closed true.
        if (this.inFigure && !this.inPath) {

            ((PointF2) segment.getPoints().get(0)).copyTo(this.lastFigurePoint);
            this.closed = this.closed & (this.endPoint.equals(this.lastFigurePoint.copy()));
        }

        // Clearing both flags means only the first segment of a path or figure runs these checks;
        // the last point of the segment becomes endPoint for the next comparison.
        this.inPath = this.inFigure = false;
        ((PointF2) segment.getPoints().get(segment.getPoints().size() - 1)).copyTo(this.endPoint);
    }

    @Override
    public void visitBezierSegment(BezierSegment segment) {
        if (this.inPath) {
            segment.getPoints().getFirst().copyTo(this.startPoint);
            this.startPoint.copyTo(this.lastFigurePoint);
        }

        if (this.inFigure && !this.inPath) {
            segment.getPoints().getFirst().copyTo(this.lastFigurePoint);
            this.closed = this.closed & (this.endPoint.equals(this.lastFigurePoint.copy()));
        }

        this.inPath = this.inFigure = false;
        segment.getPoints().getLast().copyTo(this.endPoint);
    }

    @Override
    public void visitPathFigureEnd(PathFigure2 pathFigure) {
        if (pathFigure.isClosed()) {
            this.lastFigurePoint.copyTo(this.endPoint);
        }
    }

    @Override
    public void visitPathEnd(PathNode path) {
        this.closed = this.closed & (this.endPoint.equals(this.startPoint.copy()));
    }
}
