/*
 * Visits the segments of path figures and writes them to a content stream as PDF path operators.
 * The first point after visitFigure becomes a move (m), later points become lines (l) or cubic
 * curves (c), and leaveFigure adds the close operator h for closed figures. The newFigure flag is
 * the only state carried between visits.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing.paths.BezierCurve;
import com.belvovio.viewer.internal.drawing.paths.BezierSegment;
import com.belvovio.viewer.internal.drawing.paths.Figure;
import com.belvovio.viewer.internal.drawing.paths.NodeVisitor;
import com.belvovio.viewer.internal.drawing.paths.PolyLineSegment2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class BufferWriter extends NodeVisitor
{
    private final ContentStream content;
    /**
     * True from visitFigure until the first point is written, and decides whether a start point is
     * written with m or with l.
     */
    private boolean newFigure;

    public BufferWriter(final ContentStream content)
    {
        this.content = content;
    }

    @Override
    public void visitFigure(final Figure node)
    {
        this.newFigure = true;
    }

    @Override
    public void leaveFigure(final Figure node)
    {
        // A figure whose segments wrote no point leaves the flag set, so no h is written for it.
        if (!this.newFigure && node.isClosed())
            this.content.writeRaw("h");
    }

    @Override
    public void visitPolyLine(final PolyLineSegment2 segment)
    {
        final ObjectList list = segment.getPoints();
        final int count = list.size();
        int i = 0;

        // An empty point list returns early and leaves newFigure unchanged, so the next segment
        // still starts with m.
        if (count <= 0)
            return;

        // Example: points p0, p1 and p2 in a new figure give p0 m, p1 l, p2 l; in an already
        // started figure, all three become l.
        for (i = 0; i < count; i++)
        {
            if (this.newFigure)
            {
                this.moveTo((FloatPoint) list.get_Item(0));
                this.newFigure = false;
            }
            else
            {
                this.lineTo((FloatPoint) list.get_Item(i));
            }
        }
    }

    @Override
    public void visitBezierSegment(final BezierSegment segment)
    {
        final BezierCurve curve = segment.getCurve();

        // The curve's start point either begins the figure or joins it with a line, so c always
        // continues from that start point.
        if (this.newFigure)
        {
            this.moveTo(curve.getStartPoint());
            this.newFigure = false;
        }
        else
        {
            this.lineTo(curve.getStartPoint());
        }

        this.curveTo(curve.getControlPoint1(), curve.getControlPoint2(), curve.getEndPoint());
    }

    private void moveTo(final FloatPoint value)
    {
        this.content.writePoint(value);
        this.content.writeString(" m ");
    }

    private void lineTo(final FloatPoint value)
    {
        this.content.writePoint(value);
        this.content.writeString(" l ");
    }

    /**
     * Writes the points separated by single spaces and then the c operator, for example c1 c2 end
     * c.
     */
    private void curveTo(final FloatPoint... values)
    {
        for (int i = 0; i < values.length; i++)
        {

            this.content.writePoint(values[i]);

            if (i < values.length - 1)
                this.content.writeString(" ");
        }

        this.content.writeString(" c ");
    }
}
