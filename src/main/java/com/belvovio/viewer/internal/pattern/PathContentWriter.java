/*
 * Turns path geometry into PDF path operators as a NodeVisitor: polyline points become "m" and "l"
 * operators, curved spans become a "c" operator, and a closed frame ends with "h". The
 * firstSegment flag is the only shared state. visitFrame sets it; the first point written
 * afterwards opens the subpath with a moveto and clears it. visitFrameEnd relies on that flag, so
 * the closing operator is written only for a frame that actually emitted a point.
 */
package com.belvovio.viewer.internal.pattern;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.FormElement;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.NodeVisitor;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.PathGeometry2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.PolylinePath;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.ContentWriter;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.PdfWriter;

public class PathContentWriter extends NodeVisitor {
    private final ContentWriter writer;
    /**
     * True from visitFrame until the first point of that frame has been written as a moveto; every
     * later point becomes a lineto.
     */
    private boolean firstSegment;

    public PathContentWriter(ContentWriter writer) {
        this.writer = writer;
    }

    @Override
    public void visitFrame(PathGeometry2 frame) {
        this.firstSegment = true;
    }

    @Override

    public void visitFrameEnd(PathGeometry2 frame) {
        // A frame that visited no points never cleared the flag, so no "h" is written even when
        // the frame is marked closed.
        if (!this.firstSegment && frame.isClosed()) {
            this.writer.writeOperand("h");
        }

    }

    @Override
    public void visitGraphic(PolylinePath graphic) {
        if (graphic.getPoints().size() <= 0) {
            return;
        }

        // When the flag is set, index 0 becomes the moveto and the lineto calls cover indices 1
        // onward. When a previous graphic already started the subpath, every point including index
        // 0 is written as a lineto.
        for (int n1 = 0; n1 < graphic.getPoints().size(); ++n1) {
            if (this.firstSegment) {
                this.visitShapeEnd(graphic.getPoints().get(0).copy());
                this.firstSegment = false;
            } else {
                this.lineTo(graphic.getPoints().get(n1).copy());
            }
        }

    }

    @Override
    public void visitSpan(FormElement element) {
        if (this.firstSegment) {
            // The span's start point either opens the subpath or is joined to the current point,
            // so the curve operator that follows always has a current point to start from.
            this.visitShapeEnd(element.getGeometry().getStart().copy());
            this.firstSegment = false;
        } else {
            this.lineTo(element.getGeometry().getStart().copy());
        }

        // Two control points followed by the end point of the curve.
        FloatPoint[] points = SystemArray.dataOf(SystemArray.newArray(TypeCast.componentType(FloatPoint.class), 3));
        element.getGeometry().getControl1().copyTo(points[0]);
        element.getGeometry().getControl2().copyTo(points[1]);
        element.getGeometry().getEnd().copyTo(points[2]);
        this.writeCurvePoints(points);
    }

    /**
     * Writes the point followed by " m ", the PDF moveto operator, so callers need not add their
     * own separator.
     */
    private void visitShapeEnd(FloatPoint point) {
        this.writer.writePoint(point.copy());
        this.writer.writeRaw(" m ");
    }

    private void lineTo(FloatPoint point) {
        // The coordinates are divided by the ratio from PdfWriter before formatting, and the same
        // scaled x and y are used for the first lineto and for every repeat below.
        int ratio = PdfWriter.computeFixedRatio(point.getX(), point.getY());
        String x = PdfWriter.formatFloat(point.getX() / (float) ratio);
        String y = PdfWriter.formatFloat(point.getY() / (float) ratio);
        this.writer.writeOperand(x);
        this.writer.writeOperand(y);
        this.writer.writeRaw("l ");

        // Caps the repeat count. For example, 70000 becomes (int)(70000 / 32767) + 1 = 3, so the
        // same lineto is written three times in total, while a ratio of 1 writes it once.
        while (ratio > 32767.0F) {
            ratio = (int) ((float) ratio / 32767.0F) + 1;
        }

        for (int n1 = 1; n1 < ratio; ++n1) {
            this.writer.writeOperand(x);
            this.writer.writeOperand(y);
            this.writer.writeRaw("l ");
        }

    }

    /**
     * Writes the three points separated by single spaces and then " c ", giving the two control
     * points and the end point in the order the curveto operator takes them.
     */
    private void writeCurvePoints(FloatPoint[] points) {
        for (int n1 = 0; n1 < points.length; ++n1) {
            this.writer.writePoint(points[n1].copy());
            if (n1 < points.length - 1) {
                this.writer.writeRaw(" ");
            }
        }

        this.writer.writeRaw(" c ");
    }
}
