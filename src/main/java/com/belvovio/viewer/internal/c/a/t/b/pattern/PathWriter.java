/*
 * Walks a path node tree as a NodeVisitor and writes each shape as PDF path operators into the
 * given content stream writer: m for the first point, l for later points, c for Bézier curves and
 * h to close. The atStart flag is shared across visits. Entering a node sets it, the first point
 * written clears it and becomes a move, and leaving the node writes h only if a point was written
 * and the node is closed. Point and curve visits therefore need visitImageEnter to have run first
 * for the current node.
 */
package com.belvovio.viewer.internal.c.a.t.b.pattern;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.shapes4.BezierGeometry;
import com.belvovio.viewer.internal.shapes4.NodeVisitor;
import com.belvovio.viewer.internal.shapes4.PathNode;
import com.belvovio.viewer.internal.shapes4.Polyline2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.pdf.content2.ContentStreamWriter;
import com.belvovio.viewer.internal.pdf.content2.PdfStreamWriter;

public class PathWriter extends NodeVisitor {
    private final ContentStreamWriter writer;
    private boolean atStart;

    public PathWriter(ContentStreamWriter contentWriter) {
        writer = contentWriter;
    }

    @Override
    public void visitImageEnter(PathNode node) {
        atStart = true;
    }

    @Override
    public void visitImageExit(PathNode node) {
        if (!atStart && node.isClosed()) {
            writer.writeToken("h");
        }
    }

    @Override
    public void visitPoints(Polyline2 polyline) {
        if (polyline.getPoints().size() <= 0) return;

        // With atStart set, index 0 becomes the move and every later index a line. After earlier
        // shapes, index 0 also becomes a line, so the polyline joins onto the path so far.
        for (int i = 0; i < polyline.getPoints().size(); i++) {
            if (atStart) {
                writeMove(((FloatPoint) (polyline.getPoints().get(0))).copy());
                atStart = false;
            } else {
                writeLine(((FloatPoint) (polyline.getPoints().get(i))).copy());
            }
        }
    }

    @Override
    public void visitCurve(BezierGeometry curve) {
        // The curve start is joined to the current path with a line unless it is the node's first
        // point.
        if (atStart) {
            writeMove(curve.getSegment().getStartPoint().copy());
            atStart = false;
        } else {
            writeLine(curve.getSegment().getStartPoint().copy());
        }
        // The three points are filled in the order c expects: first control point, second control
        // point, end point.
        FloatPoint[] points = (FloatPoint[]) BaseArray.unwrap(BaseArray.createInstance(TypeHelper.getTypeInfo(FloatPoint.class), 3));
        curve.getSegment().getControlPoint1().copyTo(points[0]);
        curve.getSegment().getControlPoint2().copyTo(points[1]);
        curve.getSegment().getEndPoint().copyTo(points[2]);
        writeCurvePoints(points);
    }

    private void writeMove(FloatPoint point) {
        writer.writePoint(point.copy());
        writer.writeRaw(" m ");
    }

    private void writeLine(FloatPoint point) {
        // Both coordinates are divided by the same factor. The resulting line operator is written
        // once here and again for each further count in the loop below.
        int scale = PdfStreamWriter.computeScaleFactor(point.getX(), point.getY());
        String xText = PdfStreamWriter.formatFloat(point.getX() / (float) scale);
        String yText = PdfStreamWriter.formatFloat(point.getY() / (float) scale);

        writer.writeToken(xText);
        writer.writeToken(yText);
        writer.writeRaw("l ");

        // the repeat count is reduced until it fits in a short
        while (scale > Short.MAX_VALUE) {
            // For example, a factor of 100000 becomes (int)(100000 / 32767.0) + 1 = 3 + 1 = 4, so
            // four line operators are written in all.
            scale = (int) (scale / (float) Short.MAX_VALUE) + 1;
        }

        for (int i = 1; i < scale; ++i) {
            writer.writeToken(xText);
            writer.writeToken(yText);
            writer.writeRaw("l ");
        }
    }

    private void writeCurvePoints(FloatPoint[] points) {
        for (int i = 0; i < points.length; i++) {
            writer.writePoint(points[i].copy());
            // A space separates the points but none follows the last one, since " c " brings its
            // own leading space.
            if (i < points.length - 1) {
                writer.writeRaw(" ");
            }
        }
        writer.writeRaw(" c ");
    }
}
