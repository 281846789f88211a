/*
 * Holds path record data: position, size and clip bounds as owned objects that setters copy into,
 * plus counts, a name and point and type arrays held by reference. Changing the name to a
 * different one clears the types and point count.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records3;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

public final class PathData extends RecordBase
{

    /**
     * Final and owned here; setPosition writes into it via CloneTo, so getPosition always returns
     * the same object.
     */
    private final Point2 position = new Point2();
    private int pointCount;
    private int segmentCount;
    private final Rectangle2 size = new Rectangle2();
    private String name;
    private int[] points;
    private int[] types;
    /**
     * Starts from RectangleF2.getEmpty() and is then updated in place by setClipBounds.
     */
    private final RectangleF2 clipBounds = RectangleF2.getEmpty();

    public Point2 getPosition()
    {
        return position;
    }

    public void setPosition(Point2 value)
    {
        value.CloneTo(position);
    }

    public int getPointCount()
    {
        return pointCount;
    }

    public void setPointCount(int value)
    {
        pointCount = value;
    }

    public int getSegmentCount()
    {
        return segmentCount;
    }

    public void setSegmentCount(int value)
    {
        segmentCount = value;
    }

    public Rectangle2 getSize()
    {
        return size;
    }

    public void setSize(Rectangle2 value)
    {
        value.CloneTo(size);
    }

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        // comparison mode 3: invariant culture, ignoring case
        if (name != null && value != null && !StringUtils.isEqual(name, value, (short) 3))
        {
            // Clears only when an old and a new name both exist and differ under mode 3; setting
            // the first name, or setting null, keeps types and pointCount, and points and
            // segmentCount are never touched here.
            types = null;
            pointCount = 0;
        }

        name = value;
    }

    public final int[] getPoints()
    {
        return points;
    }

    public final void setPoints(int[] value)
    {
        // Stores the caller's array itself, so later edits by the caller show through getPoints.
        points = value;
    }

    public int[] getTypes()
    {
        return types;
    }

    public void setTypes(int[] value)
    {
        types = value;
    }

    public final RectangleF2 getClipBounds()
    {
        return clipBounds;
    }

    public final void setClipBounds(RectangleF2 value)
    {
        value.CloneTo(clipBounds);
    }
}
