/*
 * Builds a PostScript shading function for a region outlined by the Path2 points found under the
 * BezierPath children of a tree. The constructor collects those points and rescales them, together
 * with the start point, into the unit square of their bounding box. It then splits the outline
 * into a fan of triangles, each joining two neighbouring outline points to the start point. Each
 * triangle becomes a ShadingFunction over one shared wrapper of the gradient-stop function.
 * toPostScript emits a StitchingFunction built over all of them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.content;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.BezierPath;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Path2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextElement3;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.GradientStop2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class ShadingPattern implements PostScriptFunction2
{
    private TextElement3 tree;
    private PostScriptFunction2 mapper;
    private PostScriptFunction2 pattern;
    private PointF2[] points;
    private PointF2 startPoint = new PointF2();

    public ShadingPattern(GradientStop2[] gradientStops, TextElement3 tree, PointF2 startPoint)
    {
        this.tree = tree;
        this.mapper = new ShadingFunction2(gradientStops);
        startPoint.copyTo(this.startPoint);
        buildSegments();
    }

    /**
     * Returns the axis-aligned box of the points; null or empty input gives a default Rectangle2.
     * Starting the minimums at Float.MAX_VALUE and the maximums at -Float.MAX_VALUE lets the first
     * point set all four bounds.
     */
    private static Rectangle2 boundsOf(PointF2[] points)
    {
        if (null == points || 0 == points.length)
        {
            return new Rectangle2();
        }

        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;

        for (int i = 0; i < points.length; i++)
        {
            if (minX > points[i].getX())
            {
                minX = points[i].getX();
            }

            if (minY > points[i].getY())
            {
                minY = points[i].getY();
            }

            if (maxX < points[i].getX())
            {
                maxX = points[i].getX();
            }

            if (maxY < points[i].getY())
            {
                maxY = points[i].getY();
            }
        }

        return new Rectangle2(minX, minY, maxX - minX, maxY - minY);
    }

    /**
     * Uses the first point as the origin, and the edges first→second and first→third as the axes.
     * For example, (0,0), (1,0), (0,1) give axes (1,0) and (0,1).
     */
    private static ShadingFunction createTriangle(PostScriptFunction2 mapper, PointF2 firstPoint, PointF2 secondPoint, PointF2 thirdPoint)
    {
        return new ShadingFunction(
                mapper,
                firstPoint.copy(),
                new PointF2(secondPoint.getX() - firstPoint.getX(), secondPoint.getY() - firstPoint.getY()),
                new PointF2(thirdPoint.getX() - firstPoint.getX(), thirdPoint.getY() - firstPoint.getY())
        );
    }

    /**
     * Rescales the array in place and returns the same array. For example, with dx 10 and zoomX
     * 20, x=30 becomes 1 and x=10 becomes 0. The zoom values must be nonzero; a zero width or
     * height gives infinite or NaN coordinates.
     */
    private static PointF2[] normalize(PointF2[] points, double dx, double dy, double zoomX, double zoomY)
    {
        for (int i = 0; i < points.length; i++)
        {
            points[i].setX((float) ((points[i].getX() - dx) / zoomX));
            points[i].setY((float) ((points[i].getY() - dy) / zoomY));
        }

        return points;
    }

    @Override
    public String toPostScript()
    {
        // Without outline points there are no segments to stitch: the two inputs are popped and
        // 256 0 256 is left, the same result as when no segment covers the point.
        if (0 == this.points.length)
        {
            return " pop pop 256 0 256 ";
        }

        return pattern.toPostScript();
    }

    private void buildSegments()
    {
        PointF2 start = startPoint.copy();
        // The bounds come from the collected points, so the points are gathered before any
        // scaling.
        PointF2[] points = collectPoints();
        Rectangle2 boundsV2 = boundsOf(points);
        Rectangle2 bounds = boundsV2.toRectangle();

        Rectangle2 rect = bounds.toRectangle();

        this.points = normalize(points, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        // The start point gets the same offset and scale as the outline, so it keeps its place
        // relative to the outline inside the unit square.
        start.setX((start.getX() - rect.getX()) / rect.getWidth());
        start.setY((start.getY() - rect.getY()) / rect.getHeight());

        PostScriptFunction2[] segments = createSegments(this.points, start.copy());
        this.pattern = new StitchingFunction(segments);
    }

    /**
     * For n points this returns n functions. The first n-1 are triangles (p[i-1], start, p[i]) for
     * each neighbouring pair. The last is a closing triangle with p[0] as origin and p[n-1] as
     * third point. With only one point, the array holds just that closing triangle, whose two
     * outline corners are the same point.
     */
    private PostScriptFunction2[] createSegments(PointF2[] points, PointF2 start)
    {
        PointF2 first = new PointF2();
        PointF2 second = new PointF2();

        if (0 == points.length)
        {
            return new PostScriptFunction2[0];
        }

        points[0].copyTo(first);

        PostScriptFunction2[] segments = new PostScriptFunction2[points.length];

        // One wrapper is shared by every triangle.
        ShadingWrapper wrapper = new ShadingWrapper(this.mapper);
        for (int i = 1; i < points.length; i++)
        {
            points[i].copyTo(second);

            segments[i - 1] = createTriangle(wrapper, first.copy(), start.copy(), second.copy());
            second.copyTo(first);
        }

        points[points.length - 1].copyTo(first);
        points[0].copyTo(second);
        segments[segments.length - 1] = createTriangle(wrapper, second.copy(), start.copy(), first.copy());

        return segments;
    }

    /**
     * Only direct BezierPath children of the tree, and only their direct Path2 children, add
     * points. Points are appended in child order, and that order sets the order of the fan in
     * createSegments.
     */
    private PointF2[] collectPoints()
    {
        GenericList<PointF2> list = new GenericList<PointF2>();
        for (int i = 0; i < this.tree.getChildCount(); i++)
        {
            BezierPath path = TypeHelper.tryCast(this.tree.getChild(i), BezierPath.class);
            if (null != path)
            {
                for (int j = 0; j < path.getChildCount(); j++)
                {
                    Path2 p = TypeHelper.tryCast(path.getChild(j), Path2.class);
                    if (null != p)
                    {
                        list.addRange(p.getPoints());
                    }
                }
            }
        }

        return list.toArray(new PointF2[list.size()]);
    }
}
