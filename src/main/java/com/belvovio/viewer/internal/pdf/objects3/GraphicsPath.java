/*
 * Builds a path element out of polygons, lines, rectangles and Bézier curves, each added as a
 * child geometry through addGeometry after its coordinates are multiplied by 72, the point-unit
 * conversion. The static from* factories create an empty path, set the closed flag where they need
 * it and then call the matching add method. writeTo applies a matrix to every child in place, copy
 * clones every child into a new path, and accept wraps the base-class visit in the visitor's begin
 * and end calls. The origin is only stored here; none of the add methods read it.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.render.engine.pdf.platform.system.collections.IndexFinder;
import com.belvovio.viewer.internal.drawing.style.PointF2;
import com.belvovio.viewer.internal.drawing.style.RectangleF2;

/**
 * This class represents graphics path
 */
public class GraphicsPath extends Element2
{
    // / Indicates that the current figure is closed
    private boolean closed;

    // / Initial point
    private PointF2 origin;

    public boolean isClosed()
    {
        return closed;
    }

    public void setClosed(boolean value)
    {
        closed = value;
    }

    /**
     * Gets the initial point of this path
     */
    public PointF2 getOrigin()
    {
        return origin;
    }

    public void setOrigin(PointF2 value)
    {
        origin = value;
    }

    /**
     * Leaves closed false and origin null until set.
     */
    public GraphicsPath()
    {
    }

    public GraphicsPath(PointF2 origin)
    {
        this.origin = origin;
    }

    @Override
    public void accept(ElementVisitor visitor) throws Exception
    {
        // begin runs before the base class visits and end runs after it, so a visitor sees the
        // path open and close around whatever super.accept reports.
        visitor.begin(this);
        super.accept(visitor);
        visitor.end(this);
    }

    public static GraphicsPath fromPoints(PointF2[] points, boolean closed)
    {
        GraphicsPath path = new GraphicsPath();

        // The flag belongs to the path as a whole; addPolygon adds no closing point, so a triangle
        // stays three points.
        path.setClosed(closed);

        path.addPolygon(points);

        return path;
    }

    public static GraphicsPath fromLine(PointF2 point1, PointF2 point2)
    {
        GraphicsPath path = new GraphicsPath();

        // No flag is set here, so a line path keeps closed at its default false.
        path.addLine(point1, point2);

        return path;
    }

    public static GraphicsPath fromRectangle(RectangleF2 rectangle)
    {
        GraphicsPath path = new GraphicsPath();

        path.setClosed(true);

        path.addRectangle(rectangle);

        return path;
    }

    public static GraphicsPath fromBezier(PointF2[] points)
    {
        GraphicsPath path = new GraphicsPath();

        path.setClosed(false);

        path.addBezierCurves(points);

        return path;
    }

    public void addPolygon(PointF2[] points)
    {
        // Each point is copied with both coordinates scaled, e.g. (1, 0.5) becomes (72, 36); the
        // caller's points are not changed and all of them go into one geometry.
        PointF2[] scaledPoints = new PointF2[points.length];

        for (int i = 0; i < scaledPoints.length; i++)
        {
            scaledPoints[i] = new PointF2(
                    points[i].getX() * 72.0f,
                    points[i].getY() * 72.0f);
        }

        addGeometry(new PathGeometry2(scaledPoints));
    }

    public void addLine(PointF2 point1, PointF2 point2)
    {
        final PathGeometry2 geometry = new PathGeometry2();

        final PointF2 scaledPoint1 = new PointF2(point1.getX() * 72.0f, point1.getY() * 72.0f);
        final PointF2 scaledPoint2 = new PointF2(point2.getX() * 72.0f, point2.getY() * 72.0f);

        // Both scaled endpoints go into a single two-point geometry.
        IndexFinder.add(geometry.getPoints(), scaledPoint1);
        IndexFinder.add(geometry.getPoints(), scaledPoint2);

        addGeometry(geometry);
    }

    public void addRectangle(RectangleF2 rectangle)
    {
        PathGeometry2 geometry = new PathGeometry2();

        // Corners are added in the order top-left, top-right, bottom-right, bottom-left, as one
        // four-point geometry.
        IndexFinder.add(geometry.getPoints(),
                new PointF2(rectangle.getLeft() * 72, rectangle.getTop() * 72));
        IndexFinder.add(geometry.getPoints(),
                new PointF2(rectangle.getRight() * 72, rectangle.getTop() * 72));
        IndexFinder.add(geometry.getPoints(),
                new PointF2(rectangle.getRight() * 72, rectangle.getBottom() * 72));
        IndexFinder.add(geometry.getPoints(),
                new PointF2(rectangle.getLeft() * 72, rectangle.getBottom() * 72));

        addGeometry(geometry);
    }

    public void addRoundedRectangle(RectangleF2 rectangle, float radius)
    {
        PathGeometry2 geometry = new PathGeometry2();

        // Five points are added: left and right edges are inset by radius horizontally, and the
        // fifth point repeats the first so the list ends where it began; e.g. left 0, right 2 and
        // radius 0.25 give x values 18 and 126.
        IndexFinder.add(geometry.getPoints(),
                new PointF2((rectangle.getLeft() + radius) * 72, rectangle.getTop() * 72));
        IndexFinder.add(geometry.getPoints(),
                new PointF2((rectangle.getRight() - radius) * 72, rectangle.getTop() * 72));
        IndexFinder.add(geometry.getPoints(),
                new PointF2((rectangle.getRight() - radius) * 72, rectangle.getBottom() * 72));
        IndexFinder.add(geometry.getPoints(),
                new PointF2((rectangle.getLeft() + radius) * 72, rectangle.getBottom() * 72));
        IndexFinder.add(geometry.getPoints(),
                new PointF2((rectangle.getLeft() + radius) * 72, rectangle.getTop() * 72));

        addGeometry(geometry);
    }

    public void addBezierCurves(PointF2[] points)
    {
        PointF2[] scaledPoints = new PointF2[points.length];

        // Convert to point units
        for (int i = 0; i < points.length; i++)
        {
            scaledPoints[i] = new PointF2(
                    points[i].getX() * 72.0f,
                    points[i].getY() * 72.0f);
        }

        // Each curve takes four points, and the next starts at the previous one's last point, so 7
        // points give curves 0-3 and 3-6; fewer than 4 points give none, and points that cannot
        // complete a curve, as the last two of 6, are skipped.
        for (int i = 0, n = points.length; i < n - 3; i += 3)
        {
            addGeometry(new BezierPath(
                    scaledPoints[i],
                    scaledPoints[i + 1],
                    scaledPoints[i + 2],
                    scaledPoints[i + 3]));
        }
    }

    public void addPath(ArcToBezier path)
    {
        // Each segment from the arc conversion becomes its own BezierPath child; unlike the other
        // add methods, no 72 scaling is applied here.
        for (PathOperation segment : path.toBezierSegments())
        {
            addGeometry(new BezierPath(segment));
        }
    }

    public void writeTo(Matrix2 matrix)
    {
        for (int i = 0; i < getCount(); i++)
        {
            // Every child must be a TransformableElement, or the cast throws ClassCastException.
            TransformableElement element = (TransformableElement) getElement(i);
            element.transform(matrix);
        }
    }

    public GraphicsPath copy()
    {
        GraphicsPath path = new GraphicsPath();

        // Only the closed flag and clones of the children are carried into the copy.
        path.closed = this.closed;

        for (int i = 0; i < getCount(); i++)
        {
            // Every child must implement CloneableElement; clones are added in the same order as
            // the originals.
            CloneableElement element = (CloneableElement) getElement(i);
            path.addGeometry(element.cloneElement());
        }

        return path;
    }
}
