/*
 * Builds a path data string for a Path2 by visiting its figures and segments. It writes an
 * optional F1 prefix for fill rule 1, then M for a figure's first point and L for further points.
 * A Bézier becomes C with its two control points and end, and a closed figure ends with Z. Each
 * point is written as x,y followed by a space, and outer spaces are trimmed at the end.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.ValueFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.foundation.rendering.BezierSegment;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment2;
import com.belvovio.viewer.internal.foundation.rendering.RenderVisitor;

public class PathDataWriter extends RenderVisitor 
{
    /**
     * A new buffer is created by each getPathData call, so one instance must not build two strings
     * at the same time.
     */
    private TextBuilder buffer;
    /**
     * True from a figure's start until its first point is written, so that only that point becomes
     * a move.
     */
    private boolean figureStarted;

    public String getPathData(Path2 path) 
    {
        buffer = new TextBuilder();
        if (path.getFillRule() == 1)
        {
            buffer.append("F1 ");
        }

        path.accept(this);

        // Trimming removes the space left after the last token; a closed figure of three points
        // comes out as M, L, L, then Z.
        return StringHelper.trim(buffer.toString(), new char[]{' '});
    }

    @Override
    public void visitPathFigureStart(PathFigure2 pathFigure) 
    {
        figureStarted = true;
    }

    @Override
    public void visitPathFigureEnd(PathFigure2 pathFigure) 
    {
        // A closed figure without segments still writes Z.
        if (pathFigure.isClosed())
        {
            buffer.append("Z ");
        }
    }

    @Override
    public void visitPolyLineSegment(PolyLineSegment2 segment) 
    {
        // Empty segments write nothing and leave figureStarted set, so the next non-empty segment
        // still supplies the move.
        if (segment.getPoints().size() <= 0)
        {
            return;
        }

        int i = 0;
        if (figureStarted)
        {
            writeMove(((PointF2) segment.getPoints().get(i++)).getPoint());
            figureStarted = false;
        }

        for (; i < segment.getPoints().size(); i++)
        {
            writeLine(((PointF2) segment.getPoints().get(i)).getPoint().getPoint());
        }
    }

    @Override
    public void visitBezierSegment(BezierSegment segment) 
    {
        // A Bézier that is not first in its figure first draws a line to its own start point, so
        // the curve begins there even if the previous segment ended elsewhere.
        if (figureStarted)
        {
            writeMove(segment.getPoints().getStart().getPoint());
            figureStarted = false;
        }
        else
        {
            writeLine(segment.getPoints().getStart().getPoint());
        }

        PointF2[] points =
                {
                        segment.getPoints().getControl1().getPoint(),
                        segment.getPoints().getControl2().getPoint(),
                        segment.getPoints().getEnd().getPoint(),
                };
        writeCurve(points);
    }

    private void writeMove(PointF2 point) 
    {
        buffer.append("M");
        writePoint(point.getPoint());
    }

    private void writeLine(PointF2 point) 
    {
        buffer.append("L");
        writePoint(point.getPoint());
    }

    private void writeCurve(PointF2[] points) 
    {
        buffer.append("C");
        for (int i = 0; i < points.length; i++)
        {
            writePoint(points[i].getPoint());
        }
    }

    private void writePoint(PointF2 point) 
    {
        buffer.append(ValueFormatter.formatFloatMax9(point.getX()));
        buffer.append(",");
        buffer.append(ValueFormatter.formatFloatMax9(point.getY()));
        buffer.append(" ");
    }
}
