package com.belvovio.viewer.internal.c.a.i.internal.textlayout;

import com.belvovio.viewer.internal.c.a.i.internal.patterns.Transform;
import com.belvovio.viewer.internal.c.a.i.internal.svg.NodeCollector;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;

/**
 * Source of layout geometry for text runs.
 */
public interface LayoutSource
{

    /**
     * Gets the bounds.
     */
    RectF getBounds();

    /**
     * Gets the bounds.
     *
     * @param transform Transformation matrix.
     */
    RectF getBoundsAt(Transform transform);

    /**
     * Gets the clip bounds.
     */
    RectF getClipBounds();

    /**
     * Gets the clip bounds.
     *
     * @param transform Transformation matrix.
     */
    RectF getClipBoundsAt(Transform transform);

    /**
     * Gets the start point.
     */
    Transform getStartPoint();

    /**
     * Sets the start point.
     */
    void setStartPoint(Transform value);

    /**
     * Gets the end point.
     */
    Transform getEndPoint();

    /**
     * Gets the next point.
     */
    Transform getNextPoint();

    /**
     * Gets the extents.
     */
    RectF getExtents();

    /**
     * Gets the extents.
     *
     * @param transform Transformation matrix.
     */
    RectF getExtentsAt(Transform transform);

    /**
     * Gets value that indicates whether this source is closed.
     */
    boolean isClosed();

    /**
     * Sets value that indicates whether this source is closed.
     */
    void setClosed(boolean value);

    /**
     * Gets the paint.
     */
    NodeCollector getPaint();

    /**
     * Sets the paint.
     */
    void setPaint(NodeCollector value);

    /**
     * Determines whether the point is contained.
     */
    boolean containsPoint(FloatPoint point);

    /**
     * Tests the rectangle against this source.
     */
    boolean intersects(RectF rect);
}
