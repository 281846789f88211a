/*
 * Builds a GraphicsPath from a node tree. A stroke node replaces the path with a new one built
 * from the node's depth. Image enter and exit nodes open a figure and, if the node is closed,
 * close it. Polylines and curves append segments. visitStroke must run before the other visits,
 * since they write to the path it creates. The finished path is read through getDrawer.
 */
package com.belvovio.viewer.internal.rendering4;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.c.geometry.transform.GraphicsPath;
import com.belvovio.viewer.internal.shapes4.BezierGeometry;
import com.belvovio.viewer.internal.shapes4.NodeVisitor;
import com.belvovio.viewer.internal.shapes4.PathNode;
import com.belvovio.viewer.internal.shapes4.Polyline2;
import com.belvovio.viewer.internal.shapes4.TextNode;

public class RecordingPainter extends NodeVisitor {
    /**
     * Replaced, not cleared, on every stroke; subclasses can swap it through setDrawer.
     */
    private GraphicsPath drawer;

    @Override
    public void visitStroke(TextNode stroke) {
        drawer = new GraphicsPath(stroke.getDepth());
    }

    @Override
    public void visitImageEnter(PathNode po) {
        drawer.startNewFigure();
    }

    @Override
    public void visitImageExit(PathNode po) {
        if (po.isClosed()) {
            drawer.closeFigure();
        }

    }

    @Override
    public void visitPoints(Polyline2 poly) {
        FloatPoint[] points = new FloatPoint[poly.getPoints().size()];
        poly.getPoints().toArray(points);

        // Lists with fewer than two points skip the coincidence check and reach addPolyline
        // unchanged.
        if (points != null && points.length > 1) {
            boolean singleColor = true;
            FloatPoint p1 = points[0].copy();

            for (int i = 1; i < points.length; ++i) {
                if (FloatPoint.notEqual(p1, points[i])) {
                    singleColor = false;
                    break;
                }
            }

            // all points coincide: stretch the last one so the polyline still shows up
            if (singleColor) {
                points[points.length - 1] = new FloatPoint(p1.getX() + 0.5F, p1.getY());
            }
        }

        drawer.addPolyline(points);
    }

    @Override
    public void visitCurve(BezierGeometry c) {
        FloatPoint p1 = c.getSegment().getStart();
        FloatPoint p2 = c.getSegment().getControl1();
        FloatPoint p3 = c.getSegment().getControl2();
        FloatPoint p4 = c.getSegment().getEnd();

        // When all four points agree to two decimal places, the curve is drawn as a straight line
        // from start to end. For example, x values 1.001, 1.004, 0.998 and 1.0 all round to 1.0.
        if (MathHelper.roundDigits((double) p1.getX(), 2) == MathHelper.roundDigits((double) p2.getX(), 2) &&
                MathHelper.roundDigits((double) p1.getY(), 2) == MathHelper.roundDigits((double) p2.getY(), 2) &&
                MathHelper.roundDigits((double) p2.getX(), 2) == MathHelper.roundDigits((double) p3.getX(), 2) &&
                MathHelper.roundDigits((double) p2.getY(), 2) == MathHelper.roundDigits((double) p3.getY(), 2) &&
                MathHelper.roundDigits((double) p3.getX(), 2) == MathHelper.roundDigits((double) p4.getX(), 2) &&
                MathHelper.roundDigits((double) p3.getY(), 2) == MathHelper.roundDigits((double) p4.getY(), 2)) {
            this.drawer.addLine(p1.copy(), p4.copy());
        } else {
            this.drawer.addCubicBezierPoints(p1.copy(), p2.copy(), p3.copy(), p4.copy());
        }
    }

    public GraphicsPath getDrawer() {
        return drawer;
    }

    protected void setDrawer(GraphicsPath value) {
        drawer = value;
    }

    @Override
    public void dispose() {
        // Before any stroke is visited the path is null, so nothing is disposed.
        if (drawer != null) {
            this.drawer.dispose();
        }
    }
}
