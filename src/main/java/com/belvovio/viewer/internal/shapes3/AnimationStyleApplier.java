/*
 * Converts zoom-animation geometry between a ZoomBehavior element and a shape that is also a
 * PointBundle. applyBounds reads the element's from, to and by points into the shape's start, end
 * and control points. applyAnimationScale goes the other way and builds a new animScale element
 * from those points. Both methods also carry the zoom-contents value across as the shape's
 * priority.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationBehavior;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.ZoomBehavior;
import com.belvovio.viewer.internal.arrays2.FloatUtil;

class AnimationStyleApplier
{

    /**
     * Copies only the points the element defines, so a null from, to or by leaves the shape's
     * matching point unchanged. The shape must be a PointBundle, or the cast throws
     * ClassCastException.
     */
    public static void applyBounds(ShapeWeight shape, ZoomBehavior zoom)
    {
        if (zoom.getFrom() != null)
        {
            ((PointBundle)shape).copyStartPointTo(new FloatPoint(zoom.getFrom().getX(), zoom.getFrom().getY()));
        }

        if (zoom.getTo() != null)
        {
            ((PointBundle)shape).copyEndPointTo(new FloatPoint(zoom.getTo().getX(), zoom.getTo().getY()));
        }

        if (zoom.getBy() != null)
        {
            ((PointBundle)shape).copyControlPointTo(new FloatPoint(zoom.getBy().getX(), zoom.getBy().getY()));
        }
        shape.setPriority(zoom.getZoomContents());

    }

    public static void applyAnimationScale(ShapeWeight shape, ElementHolder.Factory factory, AnimationBehavior[] behavior)
    {
        ZoomBehavior zoom = (ZoomBehavior)factory.create("animScale").getElement();
        // The caller receives the new element's behavior through slot 0, so the array must have at
        // least one element.
        behavior[0] = zoom.getBehavior();

        // A point with a NaN in either coordinate counts as unset and adds no child. For example,
        // a shape whose end point has a NaN X gets only from and by entries.
        if (!FloatUtil.isNaN(((PointBundle)shape).getStartPoint().getX()) && !FloatUtil.isNaN(((PointBundle)shape).getStartPoint().getY()))
        {
            AnimationTimelineLoader.copyTimeRange(zoom.addFrom(), ((PointBundle)shape).getStartPoint().copy());
        }

        if (!FloatUtil.isNaN(((PointBundle)shape).getEndPoint().getX()) && !FloatUtil.isNaN(((PointBundle)shape).getEndPoint().getY()))
        {
            AnimationTimelineLoader.copyTimeRange(zoom.addTo(), ((PointBundle)shape).getEndPoint().copy());
        }

        if (!FloatUtil.isNaN(((PointBundle)shape).getControlPoint().getX()) && !FloatUtil.isNaN(((PointBundle)shape).getControlPoint().getY()))
        {
            AnimationTimelineLoader.copyTimeRange(zoom.addBy(), ((PointBundle)shape).getControlPoint().copy());
        }
        zoom.setZoomContents(shape.getPriority());

    }
}
