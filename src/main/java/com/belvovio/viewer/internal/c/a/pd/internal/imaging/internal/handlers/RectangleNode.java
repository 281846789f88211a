/*
 * Builds an elliptical clip from an interval item's size and angles. The ellipse fills a box at
 * the origin with the item's width and negative height, both converted to pixels. When the item is
 * enabled, only the slice between its start and end angles is used, closed through the ellipse
 * centre; otherwise the whole ellipse is used.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.ShapeConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CircularArc;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.BezierSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.mathutil.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.Interval;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;

/// <summary>
/// Clips to an ellipse, or to a closed slice of it when enabled.
/// </summary>
public class RectangleNode extends ClipNode
{
    @Override
    protected GraphicsPath2 buildPath(ObjectContext item, RenderContext context)
    {
        Interval arc = TypeHelper.cast(item, Interval.class);
        if (arc == null)
            return null;

        // radians to degrees
        float startAngle = (float)(arc.getStart() * 57.29577951308232);
        // The angles are in radians and are multiplied by 180/π, so a start of 0 and an end of π/2
        // give a start of 0° and a sweep of 90°.
        float sweepAngle = (float)(arc.getEnd() * 57.29577951308232) - startAngle;
        // A sweep below 0.1° in magnitude, such as when start and end are equal, becomes a full
        // 360° turn.
        if (MathHelper.abs(sweepAngle) < 0.1)
            sweepAngle = 360F;

        // The negative height makes the box run from y 0 down to minus the height.
        RectangleF2 bounds = new RectangleF2(0.0F, 0.0F, ShapeConverter.pointsToPixels(arc.getWidth()), -ShapeConverter.pointsToPixels(arc.getHeight()));
        if (arc.isEnabled())
            return createRotatedPath(bounds, startAngle, sweepAngle);

        return createRectPath(bounds);
    }

    private static GraphicsPath2 createRectPath(RectangleF2 bounds)
    {
        PathFigure2 figure = new PathFigure2();
        figure.addPathSegments(new CircularArc(GeometryConverter.toRectangle(bounds)));
        GraphicsPath2 path = new GraphicsPath2();
        path.addFigure(figure);
        return path;
    }

    private static GraphicsPath2 createRotatedPath(RectangleF2 bounds, float startAngle, float sweepAngle)
    {
        PathFigure2 figure = new PathFigure2();
        // With a negative height the centre has a negative y: a 100 by -50 box has its centre at
        // (50, -25).
        float centerX = bounds.getX() + bounds.getWidth() / 2.0F;
        float centerY = bounds.getY() + bounds.getHeight() / 2.0F;
        figure.addPathSegments(new CircularArc(GeometryConverter.toRectangle(bounds), startAngle, sweepAngle));

        PointF2 startPoint;
        // The arc start is the first point of the first segment, or the empty point when the arc
        // produced no segments.
        if (figure.getChildCount() > 0)
            startPoint = GeometryConverter.toPoint(((BezierSegment2)figure.getChild(0)).getPoints().getFirstPoint());
        else
            startPoint = PointF2.getEmpty();

        // The line from the centre to the arc start, together with closing the figure, turns the
        // arc into a pie slice.
        figure.addLine(GeometryConverter.toPointF(new PointF2(centerX, centerY)), GeometryConverter.toPointF(startPoint));
        figure.setClosed(true);
        GraphicsPath2 path = new GraphicsPath2();
        path.addFigure(figure);
        return path;
    }

    @Override
    public void finish(RenderContext context, ObjectContext item)
    {

    }

}
