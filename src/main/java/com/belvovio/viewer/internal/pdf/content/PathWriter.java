package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.rendering.core.shapes.system.common.StringBuilderUtils;
import com.belvovio.viewer.internal.color.PointF2;

/// <summary>
/// Writes path operations into a text stream.
/// </summary>
public class PathWriter extends PathVisitor {
    private final CidSetStream output;
    /**
     * This is true until the current path's first point is written. It decides whether the next
     * start point is emitted as a move ("m") or a line ("l").
     */
    private boolean movePending;

    /// <summary>
    /// Creates an instance with the specified formatter and output stream.
    /// </summary>
    public PathWriter(StringFormatter formatter, CidSetStream output) {
        super(formatter);
        this.output = output;
    }

    /// <summary>
    /// Creates an instance with the specified formatter, output stream, and transformation flag.
    /// </summary>
    public PathWriter(StringFormatter formatter, CidSetStream output, boolean hasTransformation) {
        super(formatter, hasTransformation);
        this.output = output;
    }

    /// <summary>
    /// Performs operations before points are written.
    /// </summary>
    public void beginPath(PathBuilder builder) {
        // Every path must open with a move, so the first point visited after this call becomes
        // "m".
        movePending = true;
    }

    /// <summary>
    /// Performs operations after points are written.
    /// </summary>
    public void endPath(PathBuilder builder) throws Exception {
        // "h" closes the subpath. It is written only when at least one point was emitted and the
        // path is filled, so an empty path produces no close.
        if (!movePending && builder.getFilled()) {
            output.writeLine("h");
        }
    }

    /// <summary>
    /// Writes line segments from a point path.
    /// </summary>
    public void visitPointPath(PointPath path) throws Exception {
        // An empty point list writes nothing and leaves movePending set, so the next element still
        // starts the path.
        if (path.getPoints().size() <= 0) {
            return;
        }

        for(int i = 0; i < path.getPoints().size(); i++){
            // movePending can only be true at i == 0, so point 0 becomes "m" and the rest become
            // "l". If a move was already written, every point, the first included, becomes "l".
            if (movePending) {
                writeMoveTo(path.getPoints().get(0));
                movePending = false;
            } else {
                writeLineTo(path.getPoints().get(i));
            }
        }
    }

    /// <summary>
    /// Writes curve segments from an arc shape.
    /// </summary>
    public void visitArc(ArcShape arc) throws Exception {
        Quad[] segments = arc.getSegments();
        if (segments.length <= 0) {
            return;
        }

        Quad initialSegment = segments[0];
        // The first segment's bottom-left is the start point. It joins an already started path
        // with a line.
        if (movePending) {
            writeMoveTo(initialSegment.getBottomLeft());
            movePending = false;
        }
        else {
            writeLineTo(initialSegment.getBottomLeft());
        }

        for(int i = 0; i < segments.length; i++){
            // Each Quad supplies two control points and then the end point, as bottomRight,
            // topRight, topLeft, matching the three points of the "c" operator.
            writeCurveTo(new PointF2[]{segments[i].getBottomRight(), segments[i].getTopRight(), segments[i].getTopLeft()});
        }
    }

    /// <summary>
    /// Writes a cubic Bezier curve segment.
    /// </summary>
    public void visitBezier(BezierSegment curve) throws Exception {
        if (movePending) {
            writeMoveTo(curve.getCurve().getBottomLeft());
            movePending = false;
        }
        else {
            writeLineTo(curve.getCurve().getBottomLeft());
        }

        writeCurveTo(new PointF2[] {
                curve.getCurve().getBottomRight(),
                curve.getCurve().getTopRight(),
                curve.getCurve().getTopLeft() });
    }

    private void writeMoveTo(PointF2 pt) throws Exception {
        StringBuilder str = new StringBuilder(16);
        PdfStreamWriter.appendPoint(pt, str);
        str.append(" m");
        output.writeLine(StringBuilderUtils.asString(str));
    }

    private void writeLineTo(PointF2 pt) throws Exception {
        StringBuilder  str = new StringBuilder(16);
        PdfStreamWriter.appendPoint(pt, str);
        str.append(" l");
        output.writeLine(StringBuilderUtils.asString(str));
    }

    private void writeCurveTo(PointF2[] pts) throws Exception {
        StringBuilder str = new StringBuilder(64);
        PdfStreamWriter.appendPoints(pts, str);
        str.append( " c");
        output.writeLine(StringBuilderUtils.asString(str));
    }
}
