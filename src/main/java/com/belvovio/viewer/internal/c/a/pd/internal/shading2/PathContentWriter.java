/*
 * Converts path figures visited through RenderVisitor into PDF path-construction operators: m for
 * the first point, l for lines, c for Bezier curves and h to close. The pendingMove flag is set at
 * each figure start and cleared by whichever segment writes the first point, which becomes a
 * moveto. Output goes straight into the given ContentStream, so painting operators must be written
 * by the caller afterward.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading2;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.ContentStream;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfPrimitiveWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.foundation.rendering.BezierSegment;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment2;
import com.belvovio.viewer.internal.foundation.rendering.RenderVisitor;

public class PathContentWriter extends RenderVisitor {
    private final ContentStream writer;
    /**
     * True from the start of a figure until its first point is written.
     */
    private boolean pendingMove;

    public PathContentWriter(ContentStream writer) {
        this.writer = writer;
    }

    @Override
    public void visitPathFigureStart(PathFigure2 figure) {
        this.pendingMove = true;
    }

    @Override
    public void visitPathFigureEnd(PathFigure2 figure) {
        // h is written only if the figure wrote at least one point, so an empty closed figure adds
        // nothing.
        if (!pendingMove && figure.isClosed())
            writer.writeRaw("h");
    }

    @Override
    public void visitPolyLineSegment(PolyLineSegment2 segment) {
        // Empty segments are skipped, and pendingMove stays set for the next segment.
        if (segment.getPoints().size() <= 0)
            return;
        for (int i = 0; i < segment.getPoints().size(); i++) {
            if (pendingMove) {
                // When a move is pending, point 0 becomes the moveto and the loop continues with
                // point 1 as the first line.
                moveTo(((PointF2) segment.getPoints().get(0)).copy());
                pendingMove = false;
            } else
                lineTo(((PointF2) segment.getPoints().get(i)).copy());
        }
    }

    @Override
    public void visitBezierSegment(BezierSegment bezier) {
        if (pendingMove) {
            // The start point opens the figure or joins the current point with a line before the
            // curve.
            moveTo(bezier.getPoints().getStartPoint().copy());
            pendingMove = false;
        } else
            lineTo(bezier.getPoints().getStartPoint().copy());

        // The two control points and the end point, in the order the c operator expects.
        PointF2[] array = (PointF2[]) ArrayUtil.toJavaArray(ArrayUtil.createInstance(TypeHelper.typeOf(PointF2.class), 3));
        bezier.getPoints().getFirstControlPoint().cloneTo(array[0]);
        bezier.getPoints().getSecondControlPoint().cloneTo(array[1]);
        bezier.getPoints().getEndPoint().cloneTo(array[2]);

        curveTo(array);
    }

    private void moveTo(PointF2 point) {
        writer.writePoint(point.copy());
        writer.writeText(" m ");
    }

    private void lineTo(PointF2 point) {
        PointF2 p = point;

        // The repeat count comes from computeScaleFactor, and the coordinates are divided by it
        // before formatting.
        int repeat = PdfPrimitiveWriter.computeScaleFactor(p.getX(), p.getY());
        String scaledX = PdfPrimitiveWriter.formatFloat(p.getX() / repeat);
        String scaledY = PdfPrimitiveWriter.formatFloat(p.getY() / repeat);
        this.writer.writeRaw(scaledX);
        this.writer.writeRaw(scaledY);
        this.writer.writeText("l ");

        while (repeat > 32767.0f)
            repeat = ((int) (repeat / 32767.0f)) + 1;
        for (int i = 1; i < repeat; i++) {
            this.writer.writeRaw(scaledX);
            this.writer.writeRaw(scaledY);
            this.writer.writeText("l ");
        }
    }

    private void curveTo(PointF2[] data) {
        // Points are separated by single spaces, and the c operator follows the last one.
        for (int i = 0; i < data.length; i++) {
            writer.writePoint(data[i].copy());
            if (i < data.length - 1)
                writer.writeText(" ");
        }
        writer.writeText(" c ");
    }
}
