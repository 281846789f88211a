/*
 * Walks a path with ElementVisitor callbacks and tests whether its pieces join up: a segment
 * following visitBrush must start where the previous one ended, and each curve must end where it
 * started. isTransformable reports true when every such check passed or the path is closed. The
 * callbacks share pending flags and three points, so they depend on the visit order: visitCurve
 * before its first segment, visitBrush before the segment it governs, and the end callbacks after
 * their segments.
 */
package com.belvovio.viewer.internal.outline;

import com.belvovio.viewer.internal.c.a.s.c.bezier.ElementVisitor;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.PathGeometry2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Polygon2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Polyline2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;

public class TransformChecker extends ElementVisitor {
    private FloatPoint startTransform = new FloatPoint();
    private FloatPoint currentTransform = new FloatPoint();
    private FloatPoint endTransform = new FloatPoint();
    /**
     * Set by visitCurve so the next segment's first point becomes both start and current point.
     */
    private boolean pendingStart;
    /**
     * Set by visitBrush so the next segment's first point is compared with the last recorded end.
     */
    private boolean pendingLast;
    /**
     * Starts true and is only ever and-ed, so one failed check keeps it false for the rest of the
     * visit.
     */
    private boolean consistent;

    private TransformChecker() {
        consistent = true;
    }

    public static boolean isTransformable(Path2 path) {
        final TransformChecker transformChecker = new TransformChecker();
        transformChecker.visit(path);
        return transformChecker.consistent || path.isClosed();
    }

    @Override
    public void visitCurve(Path2 curve) {
        pendingStart = true;
    }

    @Override
    public void visitBrush(PathGeometry2 curve) {
        pendingLast = true;
    }

    @Override
    public void visitPolyline(Polyline2 polyline) {
        final int length = polyline.getPoints().size();
        // An empty polyline leaves the flags and points untouched, so pending state carries over
        // to the next segment.
        if (length <= 0) {
            return;
        }


        if (pendingStart) {
            ((FloatPoint) polyline.getPoints().get_Item(0)).copyTo(startTransform);
            startTransform.copyTo(currentTransform);
        }

        // When both flags are set the start takes priority and no join check is made.
        if (pendingLast && !pendingStart) {
            ((FloatPoint) polyline.getPoints().get_Item(0)).copyTo(currentTransform);
            consistent &= endTransform.equals(currentTransform.copy());
        }

        pendingStart = false;
        pendingLast = false;

        ((FloatPoint) polyline.getPoints().get_Item(polyline.getPoints().size() - 1)).copyTo(endTransform);
    }

    @Override
    public void visitPolygon(Polygon2 polygon) {
        if (pendingStart) {
            polygon.getSegment().getStart().copyTo(startTransform);
            startTransform.copyTo(currentTransform);
        }

        if (pendingLast && !pendingStart) {
            polygon.getSegment().getStart().copyTo(currentTransform);
            consistent &= endTransform.equals(currentTransform.copy());
        }

        pendingStart = false;
        pendingLast = false;

        polygon.getSegment().getEnd().copyTo(endTransform);
    }

    @Override
    public void visitBrushEnd(PathGeometry2 brush) {
        // For a closed brush the end is reset to the brush's current start, so its closing edge
        // counts as returning there.
        if (brush.isClosed()) {
            currentTransform.copyTo(endTransform);
        }
    }

    @Override
    public void visitCurveEnd(Path2 curve) {
        // Compares the last end point with the figure's first start point.
        consistent &= endTransform.equals(startTransform.copy());
    }
}
