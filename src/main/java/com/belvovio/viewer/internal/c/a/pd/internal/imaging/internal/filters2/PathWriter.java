/*
 * Emits content-stream path operators for shapes by visiting them: visit(PathFigure2) resets the
 * firstSegment flag, segment visits write points, and leave(PathFigure2) may close the path. The
 * first point written in a figure is a move (m), later points are lines (l), and Bezier segments
 * end with a curve (c). Segment visits must therefore fall between their figure's visit and leave.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2;

public class PathWriter extends com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsVisitor
{

    private final ContentStream writer;
    private boolean firstSegment;

    public PathWriter(ContentStream writer)
    {
        this.writer = writer;
    }

    @Override
    public void visit(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PathFigure2 figure)
    {
        firstSegment = true;
    }

    @Override
    public void leave(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PathFigure2 figure)
    {
        // h is written only for closed figures in which some point was emitted, so an empty figure
        // leaves no stray operator.
        if (!firstSegment && figure.isClosed()) {
            writer.writeLine("h");
        }
    }

    @Override
    public void visit(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PolyLineSegment2 segment)
    {
        com.belvovio.viewer.internal.pdf.internal.generic.ItemList points = segment.getPoints();
        int size = points.size();
        if (size <= 0) {
            return;
        }
        for (int i = 0; i < size; i++) {
            // The first segment moves to point 0 and draws lines to the rest, e.g. A, B, C give A
            // m, B l, C l; later segments draw lines to every point, point 0 included.
            if (firstSegment) {
                moveTo((com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint) points.get_Item(0));
                firstSegment = false;
            } else {
                lineTo((com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint) points.get_Item(i));
            }
        }
    }

    @Override
    public void visit(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.BezierSegment2 segment)
    {
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.BezierSegment bezier = segment.getPoints();
        if (firstSegment) {
            moveTo(bezier.getStartPoint());
            firstSegment = false;
        } else {
            // A Bezier that does not start the figure first draws a line to its start point,
            // keeping the curve joined to the current point.
            lineTo(bezier.getStartPoint());
        }
        curveTo(new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint[]{
                bezier.getControl1(),
                bezier.getControl2(),
                bezier.getEndPoint()
        });
    }

    private void moveTo(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint point)
    {
        writer.write(point);
        writer.write(" m ");
    }

    private void lineTo(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint point)
    {
        writer.write(point);
        writer.write(" l ");
    }

    private void curveTo(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint[] points)
    {
        for (int i = 0; i < points.length; i++) {
            writer.write(points[i]);
            if (i < (points.length - 1)) {
                writer.write(" ");
            }
        }
        writer.write(" c ");
    }

}
