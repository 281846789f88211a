/*
 * Builds a GraphicsPath from a walk over path nodes. beginPath creates a new buffer with the
 * node's fill mode, the figure callbacks mark and close figures, and the segment visits add
 * polylines, lines or Bezier curves to that buffer. The buffer field is the only shared state, and
 * every callback except beginPath works on it, so beginPath or setBuffer must run before any
 * figure or segment callback.
 */
package com.belvovio.viewer.internal.render3;

import com.belvovio.viewer.internal.c.a.i.internal.drawing2d.GraphicsPath;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing.paths.BezierCurve;
import com.belvovio.viewer.internal.drawing.paths.BezierSegment;
import com.belvovio.viewer.internal.drawing.paths.Figure;
import com.belvovio.viewer.internal.drawing.paths.NodeVisitor;
import com.belvovio.viewer.internal.c.a.i.internal.paths.PathNode;
import com.belvovio.viewer.internal.drawing.paths.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class BitmapRenderer extends NodeVisitor {
    /**
     * The path being built, replaced by each beginPath, so an earlier buffer is kept only if a
     * caller saves it first.
     */
    private GraphicsPath buffer;

    @Override
    public void beginPath(PathNode pathNode) {
        this.buffer = new GraphicsPath(pathNode.getFillMode());
    }

    @Override
    public void beginFigure(Figure figure) {
        getBuffer().markDirty();
    }

    @Override
    public void endFigure(Figure figure) {
        // Closing needs both a closed figure and at least one segment, so an empty closed figure
        // adds nothing.
        if (figure.isClosed() && figure.getCount() > 0) {
            getBuffer().closeIfOpen();
        }
    }

    @Override
    public void visitPolyline(PolyLineSegment2 polyLineSegment2) {
        // toArray gives a new array, so replacing its last element below leaves the segment's own
        // point list as it was.
        FloatPoint[] points = polyLineSegment2.getPoints().toArray(new FloatPoint[0]);
        // Zero or one point skips the check and is passed to addPolyline unchanged.
        if (points.length > 1) {
            FloatPoint floatPoint = points[0];
            boolean allSame = true;
            for (int i = 1; i < points.length; i++) {
                if (FloatPoint.isNotEqual(floatPoint, points[i])) {
                    allSame = false;
                    break;
                }
            }
            // A polyline whose points all coincide gets its last point nudged so it keeps some extent.
            if (allSame) {
                // For example, (3,4),(3,4),(3,4) becomes (3,4),(3,4),(3.5,4).
                points[points.length - 1] = new FloatPoint(floatPoint.getX() + 0.5f, floatPoint.getY());
            }
        }
        getBuffer().addPolyline(points);
    }

    @Override
    public void visitCurve(BezierSegment bezierSegment) {
        BezierCurve curve = bezierSegment.getCurve();
        FloatPoint controlPoint1 = curve.getControlPoint1();
        FloatPoint controlPoint2 = curve.getControlPoint2();
        FloatPoint startPoint = curve.getStartPoint();
        FloatPoint endPoint = curve.getEndPoint();
        // A curve whose points all coincide (to two decimals) is added as a plain line.
        if (MathHelper.Round((double) startPoint.getX(), 2) == MathHelper.Round((double) controlPoint1.getX(), 2) && MathHelper.Round((double) startPoint.getY(), 2) == MathHelper.Round((double) controlPoint1.getY(), 2) && MathHelper.Round((double) controlPoint1.getX(), 2) == MathHelper.Round((double) controlPoint2.getX(), 2) && MathHelper.Round((double) controlPoint1.getY(), 2) == MathHelper.Round((double) controlPoint2.getY(), 2) && MathHelper.Round((double) controlPoint2.getX(), 2) == MathHelper.Round((double) endPoint.getX(), 2) && MathHelper.Round((double) controlPoint2.getY(), 2) == MathHelper.Round((double) endPoint.getY(), 2)) {
            // The checks compare neighbours along the chain start, control 1, control 2, end,
            // after rounding each coordinate to two decimals; for example, start (1.004,2),
            // controls (1.0,2.001) and (1,2), and end (1,2) all round to (1.0,2.0), so only a line
            // from start to end is added.
            getBuffer().addLine(startPoint, endPoint);
        } else {
            getBuffer().addBezier(startPoint, controlPoint1, controlPoint2, endPoint);
        }
    }

    /**
     * Null until beginPath or setBuffer has run.
     */
    public final GraphicsPath getBuffer() {
        return this.buffer;
    }

    public void setBuffer(GraphicsPath graphicsPath) {
        this.buffer = graphicsPath;
    }
}
