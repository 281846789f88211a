/*
 * Holds the shared state and geometry for stroke connectors. The constructor copies the surface's
 * first and last segments and four points, and findIntersection walks stroke items to find where a
 * given segment first crosses them as a polyline. trimStartEnds and trimEndEnds then remove that
 * many items from the surface's own collections.
 */
package com.belvovio.viewer.internal.c.a.a.c.connectors;

import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.render.strokes.PathBuilder;
import com.belvovio.viewer.internal.render.strokes.StrokeItem;
import com.belvovio.viewer.internal.render.strokes.StrokeItemCollection;
import com.belvovio.viewer.internal.render.strokes.StrokeSegments;

import java.util.Iterator;

public abstract class ConnectorBase implements ShapeSteps
{
    /**
     * Taken with copy() in the constructor; the crossing searches walk these, while trimming acts
     * on the surface's current segments.
     */
    protected StrokeSegments startEnds;
    protected StrokeSegments endEnds;

    protected PointF2 startPoint;
    protected PointF2 endPoint;
    protected PointF2 midPoint;
    protected PointF2 extraPoint;

    protected float thickness;
    protected PathBuilder surface;

    protected ConnectorBase(float thickness, PathBuilder surface, PointF2 startPoint, PointF2 endPoint, PointF2 midPoint, PointF2 extraPoint)
    {
        this.thickness = thickness;
        this.surface = surface;
        startEnds = surface.firstSegment().copy();
        endEnds = surface.lastSegment().copy();
        this.startPoint = startPoint.copyPointF();
        this.endPoint = endPoint.copyPointF();
        this.midPoint = midPoint.copyPointF();
        this.extraPoint = extraPoint.copyPointF();
    }

    /**
     * Tests each pair of consecutive point-bearing items against topPoint–bottomPoint and stops at
     * the first hit. For p0, p1, p2 with a hit on p1–p2, the index reaches 3 and the count is 2,
     * so p0 and p1 get trimmed. With no hit the count is every item visited, and items without a
     * point still add to it.
     */
    protected ConnectorBase.Crossing findIntersection(PointF2 topPoint, PointF2 bottomPoint, Iterator<StrokeItem> elementsIterator)
    {
        PointF2 intersectionPoint = null;
        int elementIndex = 0;
        PointF2 prevPoint = null;

        while (intersectionPoint == null && elementsIterator.hasNext())
        {
            elementIndex++;

            StrokeItem el = elementsIterator.next();
            PointF2 point = el.getPoint();

            if (point != null)
            {
                if (prevPoint != null)
                    intersectionPoint = segmentIntersection(topPoint, bottomPoint, prevPoint, point);

                prevPoint = point;
            }
        }

        return new Crossing(intersectionPoint, intersectionPoint == null ? elementIndex : elementIndex - 1);
    }

    protected static class Crossing
    {
        private PointF2 point;
        private int count;

        public Crossing(PointF2 point, int count)
        {
            this.point = point;
            this.count = count;
        }

        public PointF2 getPoint()
        {
            return point;
        }

        public int getCount()
        {
            return count;
        }
    }

    protected void trimStartEnds(StrokeItemCollection strokeItems, int count)
    {
        Iterator<StrokeItem> iterator = strokeItems.iterator();
        skipEntries(iterator, count);
    }

    protected void trimEndEnds(StrokeItemCollection strokeItems, int count)
    {
        Iterator<StrokeItem> iterator = strokeItems.descendingIterator();
        skipEntries(iterator, count);
    }

    /**
     * Removes up to count items in iteration order and stops early when the collection runs out;
     * zero or a negative count removes nothing.
     */
    private void skipEntries(Iterator<StrokeItem> iterator, int count)
    {
        int index = 0;

        while (iterator.hasNext() && index < count)
        {
            iterator.next();
            iterator.remove();
            index++;
        }
    }

    /**
     * Keeps the direction and sets the length, e.g. (3,4) to 10 gives factor 2 and (6,8); it
     * expects a non-zero vector.
     */
    public static PointF2 scaleVector(PointF2 vector, float scaledLen)
    {
        float vx = vector.getX();
        float vy = vector.getY();
        float scaleFactor = scaledLen / (float) Math.sqrt(vx * vx + vy * vy);
        return new PointF2(vector.getX() * scaleFactor, vector.getY() * scaleFactor);
    }

    /**
     * Solves ap1 + s(ap2-ap1) = bp1 + t(bp2-bp1) by Cramer's rule, with da and db as the
     * numerators of s and t. For (0,0)-(2,2) against (0,2)-(2,0): d=8, da=db=4, s=t=0.5, point
     * (1,1).
     */
    public static PointF2 segmentIntersection(PointF2 ap1, PointF2 ap2, PointF2 bp1, PointF2 bp2)
    {
        float d = (ap1.getX() - ap2.getX()) * (bp2.getY() - bp1.getY()) - (ap1.getY() - ap2.getY()) * (bp2.getX() - bp1.getX());
        float da = (ap1.getX() - bp1.getX()) * (bp2.getY() - bp1.getY()) - (ap1.getY() - bp1.getY()) * (bp2.getX() - bp1.getX());
        float db = (ap1.getX() - ap2.getX()) * (ap1.getY() - bp1.getY()) - (ap1.getY() - ap2.getY()) * (ap1.getX() - bp1.getX());

        // This also covers collinear segments, so overlapping ones give null.
        if (Math.abs(d) < 0.0001) // parallel
            return null;

        float s = da / d;
        float t = db / d;

        // Inclusive bounds count a touch at any end point as a crossing.
        if (0 <= s && s <= 1 && 0 <= t && t <= 1)
            return new PointF2(ap1.getX() + s * (ap2.getX() - ap1.getX()), ap1.getY() + s * (ap2.getY() - ap1.getY()));

        return null;
    }

    /**
     * Exchanges values rather than references, so every holder of either object sees the swap.
     */
    protected void swapPoints(PointF2 point1, PointF2 point2)
    {
        PointF2 tempPoint = new PointF2(point1.getX(), point1.getY());
        point1.setX(point2.getX());
        point1.setY(point2.getY());
        point2.setX(tempPoint.getX());
        point2.setY(tempPoint.getY());
    }
}
