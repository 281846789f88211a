/*
 * Turns path geometry, visited through ElementVisitor callbacks, into PDF path-construction
 * operators (m, l, c, h) written to a ContentStream. visitBrush arms a pending move, so the first
 * point of each sub-path becomes a moveto and later points become linetos. Polygon elements add a
 * cubic Bézier segment from their curve. The pendingMove flag is the only state shared across
 * callbacks, so visitBrush must come before each sub-path's elements.
 */
package com.belvovio.viewer.internal.pattern2;

import com.belvovio.viewer.internal.c.a.s.c.bezier.ElementVisitor;
import com.belvovio.viewer.internal.c.a.s.c.bezier.PathGeometry2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Polygon2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Polyline2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.ContentStream;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfTextWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class PathWriter extends ElementVisitor {
    private final ContentStream writer;
    private boolean pendingMove;

    public PathWriter(ContentStream writer) {
        this.writer = writer;
    }

    @Override
    public void visitBrush(PathGeometry2 container) {
        this.pendingMove = true;
    }

    @Override
    public void visitBrushEnd(PathGeometry2 container) {
        // If pendingMove is still true, no element emitted a point, so an empty sub-path gets no
        // h.
        if (!this.pendingMove && container.isClosed()) {
            writer.writeText("h");
        }
    }

    @Override
    public void visitPolyline(Polyline2 line) {
        if (line.getPoints().size() <= 0) {
            return;
        }

        // With a pending move, index 0 becomes a moveto and the later indices linetos, so points
        // A, B, C give "A m", "B l", "C l". Without one, every point including A is a lineto from
        // the current point.
        for (int i = 0; i < line.getPoints().size(); i++) {
            if (this.pendingMove) {
                visitCurve(((FloatPoint) line.getPoints().get_Item(0)).copy());
                this.pendingMove = false;
            } else {
                visitCurveEnd(((FloatPoint) line.getPoints().get_Item(i)).copy());
            }
        }
    }

    @Override
    public void visitPolygon(Polygon2 polygon) {
        // The curve start joins the path like a polyline point: a moveto when a sub-path begins,
        // otherwise a lineto.
        if (this.pendingMove) {
            visitCurve(polygon.getCurve().getStartPoint().copy());
            this.pendingMove = false;
        } else {
            visitCurveEnd(polygon.getCurve().getStartPoint().copy());
        }

        FloatPoint[] points = SystemArray.<FloatPoint>createView(SystemArray.createArray(TypeUtil.typeOf(FloatPoint.class), 3));
        polygon.getCurve().getControlPoint1().copyTo(points[0]);
        polygon.getCurve().getControlPoint2().copyTo(points[1]);
        polygon.getCurve().getEndPoint().copyTo(points[2]);
        writeCurveTo(points);
    }

    private void visitCurve(FloatPoint point) {
        writer.writeNumberPair(point.copy());
        writer.writeRaw(" m ");
    }

    /**
     * Writes the point's x and y followed by l, a straight segment to the point.
     */
    private void visitCurveEnd(FloatPoint point) {
        int k = 1;
        int segments = 1;
        String x = PdfTextWriter.formatReal(point.getX() / segments);
        String y = PdfTextWriter.formatReal(point.getY() / segments);

        writer.writeText(x);
        writer.writeText(y);
        writer.writeRaw("l ");

        while (segments > 32767) {
            segments = TypeUtil.toInt(segments / 32767f, 13) + 1;
        }

        for (int i = 1; i < segments; i++) {
            writer.writeText(x);
            writer.writeText(y);
            writer.writeRaw("l ");
        }
    }

    /**
     * Emits the two control points and the end point separated by spaces, then c, as in "1 2 3 4 5
     * 6 c".
     */
    private void writeCurveTo(FloatPoint[] points) {
        for (int i = 0; i < points.length; i++) {
            writer.writeNumberPair(points[i].copy());
            if (i < points.length - 1) {
                writer.writeRaw(" ");
            }
        }
        writer.writeRaw(" c ");
    }
}
