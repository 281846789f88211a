/*
 * Builds arrowhead geometry at a line end. computeArrowhead turns a start point and a tip point
 * into a back point, a forward point and two side corners, and stores them in protected fields
 * that subclasses draw and clip with. findIntersection reads tailTip, so subclasses call
 * computeArrowhead first in prepare.
 */
package com.belvovio.viewer.internal.c.a.a.c.connectors;

import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.render.strokes.PathBuilder;
import com.belvovio.viewer.internal.render.strokes.StrokeItem;

import java.util.Iterator;

/**
 * Represents an arrow with arrowhead.
 */
public abstract class ArrowBase extends ConnectorBase
{
    /**
     * tailTip lies arrowSize back from the tip toward the start, tailElbow lies the same distance
     * past the tip, and the two corners sit on either side of the tip along its perpendicular.
     */
    protected PointF2 tailElbow;
    protected PointF2 tailTip;
    protected PointF2 corner1;
    protected PointF2 corner2;
    protected ConnectorBase.Segment first;
    protected ConnectorBase.Segment second;

    protected ArrowBase(float penWidth,
                        PathBuilder surface,
                        PointF2 endPoint,
                        PointF2 basePoint,
                        PointF2 previousBasePoint,
                        PointF2 previousPreviousBasePoint)
    {
        super(penWidth, surface, endPoint, basePoint, previousBasePoint, previousPreviousBasePoint);
    }

    /**
     * Computes corners of the arrowhead.
     *
     * @param startPoint The start point on the arrow line.
     * @param endPoint The end point of the arrow line.
     */
    protected void computeArrowhead(PointF2 startPoint, PointF2 endPoint)
    {
        // Pens of width 1 or less are scaled by sqrt(4.5), about 2.12, and wider pens use their
        // own width as the head size, so width 1 gives about 2.12 and width 2 gives 2.
        float scale = this.lineWidth <= 1 ? (float) Math.sqrt(4.5d) : 1;
        // compute back triangle
        float arrowSize = this.lineWidth * scale;

        // si and co come from absolute deltas, so both are non-negative, and the comparisons below
        // put the direction back. Example: start (0,0), tip (3,4) and width 2 give si 0.8, co 0.6,
        // x 1.2 and y 1.6.
        float h = Math.abs(startPoint.getY() - endPoint.getY());
        float w = Math.abs(startPoint.getX() - endPoint.getX());
        float l = (float) Math.sqrt((w * w + h * h));

        float si = h / l;
        float co = w / l;

        float y = arrowSize * si;
        float x = arrowSize * co;

        float x1 = endPoint.getX();
        float y1 = endPoint.getY();

        // Continuing the example, tailTip is (1.8, 2.4), tailElbow is (4.2, 5.6) and (x0, y0) is
        // (1.2, 1.6).
        float x2 = startPoint.getX() < endPoint.getX() ? x1 - x : x1 + x;
        float y2 = startPoint.getY() < endPoint.getY() ? y1 - y : y1 + y;

        float x3 = startPoint.getX() < endPoint.getX() ? x1 + x : x1 - x;
        float y3 = startPoint.getY() < endPoint.getY() ? y1 + y : y1 - y;

        float x0 = x1 - x2;
        float y0 = y1 - y2;

        PointF2 t = new PointF2(x0, y0);

        // Both branches give a vector at right angles to (x0, y0): (0, 1) for a horizontal line,
        // otherwise (1, -x0/y0), which is (1, -0.75) in the example.
        if (t.getY() == 0)
        {
            t = new PointF2(-t.getY() / t.getX(), 1);
        }
        else
        {
            t = new PointF2(1, -t.getX() / t.getY());
        }

        t = scaleVector(t, this.lineWidth * scale);

        float tx = Math.abs(t.getX());
        float ty = Math.abs(t.getY());

        // Only the magnitudes tx and ty are kept, and the signs of x0 and y0 choose the offsets so
        // that the two corners mirror each other through the tip.
        if (x0 > 0)
        {
            if (y0 > 0)
            {
                this.corner1 = new PointF2(x1 - tx, y1 + ty);
                this.corner2 = new PointF2(x1 + tx, y1 - ty);
            }
            else
            {
                this.corner1 = new PointF2(x1 + tx, y1 + ty);
                this.corner2 = new PointF2(x1 - tx, y1 - ty);
            }
        }
        else
        {
            if (y0 > 0)
            {
                this.corner1 = new PointF2(x1 - tx, y1 - ty);
                this.corner2 = new PointF2(x1 + tx, y1 + ty);
            }
            else
            {
                this.corner1 = new PointF2(x1 + tx, y1 - ty);
                this.corner2 = new PointF2(x1 - tx, y1 + ty);
            }
        }

        this.tailElbow = new PointF2(x3, y3);
        this.tailTip = new PointF2(x2, y2);
    }

    protected ConnectorBase.Segment findIntersection(PointF2 corner, 
            Iterator<StrokeItem> points)
    {
        return this.findIntersection(this.tailTip, corner, points);
    }
}
